/* Stand-in for the maker's SLA manager: the "sla.drilldown" service, reading the assessments of
   clause elements from table slm_clause_assessment. */
package com.caldazo.slm.sla.drilldown.historical.service.session;

import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the assessments of the database that the settings name, ordered by their start.
 */
public class SLAHistoricalDrilldown implements SLAHistoricalDrilldownLocal {

    private static final String SELECT = "SELECT a.starttime, a.endtime, a.clauselevel, a.kqivalue, a.accuracy,"
            + " a.weight, a.warnthr, a.violthr FROM slm_clause_assessment a, slm_sla_element e"
            + " WHERE a.element_fk = e.id AND e.clause_fk = ? AND e.id = ? AND ";

    private final PersistentServer server = new PersistentServer();

    public ClauseAssessmentIterator getLatestAssessmentResultForClause(long clauseId, long elementId)
            throws OMException {
        return read(SELECT + "a.starttime = (SELECT MAX(starttime) FROM slm_clause_assessment WHERE element_fk = ?)"
                + " ORDER BY a.starttime", clauseId, elementId, elementId);
    }

    public ClauseAssessmentIterator getAssessmentResultsForClause(long start, long end, long clauseId,
            long elementId) throws OMException {
        return read(SELECT + "a.starttime >= ? AND a.starttime < ? ORDER BY a.starttime", clauseId, elementId,
                new Timestamp(start), new Timestamp(end));
    }

    private ClauseAssessmentIterator read(String sql, Object... args) throws OMException {
        final List<ClauseAssessmentValue> values = new ArrayList<ClauseAssessmentValue>();
        PersistentPeer peer = null;
        try {
            peer = server.getPersistentPeer();
            try (PreparedStatement st = peer.getConnection().prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) {
                    st.setObject(i + 1, args[i]);
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    values.add(new ClauseAssessmentValue(rs.getTimestamp(1), rs.getTimestamp(2), rs.getInt(3),
                            rs.getObject(4, Double.class), rs.getObject(5, Float.class),
                            rs.getObject(6, Double.class), rs.getObject(7, Double.class),
                            rs.getObject(8, Double.class)));
                }
            }
        } catch (Exception e) {
            throw new OMException(e);
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
        return new ClauseAssessmentIterator() {
            private int next;

            public ClauseAssessmentValue[] getNext(int howMany) {
                int end = Math.min(values.size(), next + howMany);
                ClauseAssessmentValue[] batch = values.subList(next, end).toArray(new ClauseAssessmentValue[0]);
                next = end;
                return batch;
            }

            public void release() {
            }
        };
    }
}
