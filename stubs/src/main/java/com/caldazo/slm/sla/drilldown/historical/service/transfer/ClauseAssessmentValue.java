/* Stand-in for the maker's SLA manager: the assessment of a clause element over an interval (a
   row of table slm_clause_assessment). */
package com.caldazo.slm.sla.drilldown.historical.service.transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * The clause level (0 clear, 10 warning, 20 violation) of an element over an interval, with the
 * KQI value, its accuracy and weight, and the thresholds it was assessed against.
 */
public class ClauseAssessmentValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date startTime;

    private final Date endTime;

    private final int newClauseLevel;

    private final Double kqiValue;

    private final Float snapshotAccuracy;

    private final Double weight;

    private final Double warningThreshold;

    private final Double violationThreshold;

    public ClauseAssessmentValue(Date startTime, Date endTime, int newClauseLevel, Double kqiValue,
            Float snapshotAccuracy, Double weight, Double warningThreshold, Double violationThreshold) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.newClauseLevel = newClauseLevel;
        this.kqiValue = kqiValue;
        this.snapshotAccuracy = snapshotAccuracy;
        this.weight = weight;
        this.warningThreshold = warningThreshold;
        this.violationThreshold = violationThreshold;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getNewClauseLevel() {
        return newClauseLevel;
    }

    public Double getKQIValue() {
        return kqiValue;
    }

    public Float getSnapshotAccuracy() {
        return snapshotAccuracy;
    }

    public Double getWeight() {
        return weight;
    }

    /**
     * @return the warning threshold, or null
     */
    public Double getWarningThreshold() {
        return warningThreshold;
    }

    /**
     * @return the violation threshold, or null
     */
    public Double getViolationThreshold() {
        return violationThreshold;
    }
}
