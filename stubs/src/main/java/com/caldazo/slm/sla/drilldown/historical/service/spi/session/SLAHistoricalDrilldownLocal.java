/* Stand-in for the maker's SLA manager: the historical drilldown session ("sla.drilldown"). */
package com.caldazo.slm.sla.drilldown.historical.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;

/**
 * The assessments of the elements of SLA clauses, oldest first.
 */
public interface SLAHistoricalDrilldownLocal {

    /**
     * @return the assessments of the element of the clause that start last
     */
    ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId, long elementId) throws OMException;

    /**
     * @return the assessments of the element of the clause that start from start (ms) and before
     *         end (ms)
     */
    ClauseAssessmentIterator getAssessmentResultsForClause(long start, long end, long clauseId, long elementId)
            throws OMException;
}
