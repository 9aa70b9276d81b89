package com.ibm.sa.sqm.slo.service.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentValue;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sloassessment value factory
 * 
 */
public class SloAssessmentValueFactory  {

    /**
     * Shared by all calls; getValue logs SQL failures here instead of throwing them.
     */
    private static final CTLogger logger = LoggingManager.getLogger(SloAssessmentValueFactory.class);

    private SloAssessmentValueFactory() {}

    /**
     * Reads one assessment row by column position, so the query must keep this column order.
     * Columns 4 and 5 are new state then old state, and the KQI value is column 6. If reading
     * fails, the error is logged and null is returned rather than a partly filled value.
     */
    public static final SloAssessmentValue getValue(ResultSet row) {
        SloAssessmentValue value = new SloAssessmentValue();
        try {
            value.setResourceName(row.getString(1));
            value.setStartInterval(row.getTimestamp(2));
            value.setEndInterval(row.getTimestamp(3));
            value.setKqiValue(new Double(row.getDouble(6)));
            value.setOldState(new Integer(row.getInt(5)));
            value.setNewState(new Integer(row.getInt(4)));
            value.setWeightValue(new Double(row.getDouble(7)));
            value.setAccuracy(row.getFloat(8));
            double d = row.getDouble(9);
            // getDouble returns 0 for SQL NULL, so wasNull is what keeps a missing threshold unset
            // instead of 0. Columns 1 to 8 are not checked this way.
            if (!row.wasNull())
                value.setWarnThr(d);
            d = row.getDouble(10);
            if (!row.wasNull())
                value.setViolThr(d);
        } catch (SQLException e) {
            logger.error(e);
            value = null;
        }
        return value;
    }

}
