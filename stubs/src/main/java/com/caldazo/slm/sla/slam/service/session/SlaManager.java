/* Stand-in for the maker's SLA manager: the "sla.management" service, reading the SLAs from the
   tables slm_sla, slm_sla_clause, slm_sla_element and slm_sla_element_resource. */
package com.caldazo.slm.sla.slam.service.session;

import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.sm.rm.cache.RTCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the SLAs of the database that the settings name, each whole: clauses, elements (with the
 * rollup level of RTCache) and resources.
 */
public class SlaManager implements SlaManagementLocal {

    private final PersistentServer server = new PersistentServer();

    public EntityValueIterator getSlas(SlaFilter filter, SlaView view) throws OMException {
        StringBuilder sql = new StringBuilder("SELECT id, customer, lifecycle FROM slm_sla WHERE 1 = 1");
        List<String> values = new ArrayList<String>();
        for (FilterItem item : filter.getItems()) {
            for (Map.Entry<SlaFilter.SlaFilterCriteria, String> c : item.getCriteria().entrySet()) {
                sql.append(" AND ").append(c.getKey().getColumn()).append(" = ?");
                values.add(c.getValue());
            }
        }
        final List<Sla> slas = new ArrayList<Sla>();
        PersistentPeer peer = null;
        try {
            peer = server.getPersistentPeer();
            Connection c = peer.getConnection();
            try (PreparedStatement st = c.prepareStatement(sql.append(" ORDER BY id").toString())) {
                for (int i = 0; i < values.size(); i++) {
                    st.setString(i + 1, values.get(i));
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    if (filter.getScope().contains(rs.getString(3))) {
                        slas.add(new Sla(rs.getLong(1), rs.getString(2), readClauses(c, rs.getLong(1))));
                    }
                }
            }
        } catch (Exception e) {
            throw new OMException(e);
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
        return new EntityValueIterator() {
            private int next;

            public EntityValue[] getNext(int howMany) {
                int end = Math.min(slas.size(), next + howMany);
                EntityValue[] batch = slas.subList(next, end).toArray(new EntityValue[0]);
                next = end;
                return batch;
            }

            public void release() {
            }
        };
    }

    private List<Clause> readClauses(Connection c, long sla) throws SQLException {
        List<Clause> clauses = new ArrayList<Clause>();
        try (PreparedStatement st = c.prepareStatement(
                "SELECT id, name, kqimodel FROM slm_sla_clause WHERE sla_fk = ? ORDER BY id")) {
            st.setLong(1, sla);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                clauses.add(new Clause(rs.getLong(1), rs.getString(2), rs.getString(3), readElements(c, rs.getLong(1))));
            }
        }
        return clauses;
    }

    private List<ClauseElement> readElements(Connection c, long clause) throws SQLException {
        List<ClauseElement> elements = new ArrayList<ClauseElement>();
        try (PreparedStatement st = c.prepareStatement(
                "SELECT id, rolluplevel FROM slm_sla_element WHERE clause_fk = ? ORDER BY id");
                PreparedStatement res = c.prepareStatement(
                "SELECT name FROM slm_sla_element_resource WHERE element_fk = ? ORDER BY pos")) {
            st.setLong(1, clause);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                List<SlaResource> resources = new ArrayList<SlaResource>();
                res.setLong(1, rs.getLong(1));
                ResultSet names = res.executeQuery();
                while (names.next()) {
                    resources.add(new SlaResource(names.getString(1)));
                }
                Integer level = (Integer) rs.getObject(2, Integer.class);
                elements.add(new ClauseElement(rs.getLong(1), RTCache.getInstance().getRollupLevel(level),
                        resources.toArray(new SlaResource[0])));
            }
        }
        return elements;
    }
}
