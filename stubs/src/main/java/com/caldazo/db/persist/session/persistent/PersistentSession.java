/* Stand-in for the maker's persistence mapping layer: a session on one JDBC connection (autocommit off)
 * that runs the named queries of a mapping and saves mapped objects. */
package com.caldazo.db.persist.session.persistent;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.metadata.PersistentClassDescriptor;
import com.caldazo.db.persist.metadata.PersistentClassDescriptors;
import com.caldazo.db.persist.metadata.PersistentProperty;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.transaction.common.Transaction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds with named queries and saves objects of the mapped classes.
 */
public class PersistentSession {

    private final PersistentPeer peer;
    private final Connection connection;
    private final PersistentClassDescriptors descriptors;

    public PersistentSession(PersistentPeer peer, PersistentClassDescriptors descriptors)
        throws com.caldazo.persist.PersistenceException {
        this.peer = peer;
        this.connection = peer.getConnection();
        this.descriptors = descriptors;
    }

    public ResultSet find(Class<?> c, String queryName) throws PersistenceException {
        return find(c, queryName, null);
    }

    /**
     * Runs a named query of the class. Each {@code ?} takes the next parameter; a Collection
     * parameter becomes a list {@code ?,?,...} of its elements. The caller closes the result set
     * and its statement.
     */
    public ResultSet find(Class<?> c, String queryName, Object[] params) throws PersistenceException {
        String sql = descriptor(c).getQuery(queryName);
        if (sql == null) {
            throw new PersistenceException("no query " + queryName + " for " + c.getName());
        }
        StringBuilder b = new StringBuilder();
        List<Object> values = new ArrayList<>();
        boolean quoted = false;
        int next = 0;
        for (char ch : sql.toCharArray()) {
            quoted ^= ch == '\'';
            if (ch != '?' || quoted) {
                b.append(ch);
                continue;
            }
            Object p = params[next++];
            if (p instanceof Collection) {
                Collection<?> list = (Collection<?>) p;
                b.append(list.isEmpty() ? "NULL" : "?" + ",?".repeat(list.size() - 1));
                values.addAll(list);
            } else {
                b.append('?');
                values.add(p);
            }
        }
        try {
            PreparedStatement ps = prepare(b.toString(), values);
            return ps.executeQuery();
        } catch (SQLException e) {
            throw new PersistenceException(queryName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Inserts the object as a row of its table, with id in the id column.
     */
    public void save(Object o, long id) throws PersistenceException {
        PersistentClassDescriptor d = descriptor(o.getClass());
        StringBuilder columns = new StringBuilder(d.getIdColumn());
        List<Object> values = new ArrayList<>();
        values.add(id);
        try {
            for (PersistentProperty p : d.getProperties()) {
                if (!p.getColumn().equalsIgnoreCase(d.getIdColumn())) {
                    columns.append(", ").append(p.getColumn());
                    values.add(p.get(o));
                }
            }
            String sql = "INSERT INTO " + d.getRelation().getName() + " (" + columns + ") VALUES (?"
                + ", ?".repeat(values.size() - 1) + ")";
            try (PreparedStatement ps = prepare(sql, values)) {
                ps.executeUpdate();
            }
        } catch (Exception e) {
            throw new PersistenceException("save of " + o + ": " + e.getMessage(), e);
        }
    }

    public Transaction beginTransaction() {
        return new Transaction(connection);
    }

    /**
     * Releases the connection; work not committed is rolled back.
     */
    public void close() {
        peer.release();
    }

    private PreparedStatement prepare(String sql, List<Object> values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            ps.setObject(i + 1, values.get(i));
        }
        return ps;
    }

    private PersistentClassDescriptor descriptor(Class<?> c) throws PersistenceException {
        PersistentClassDescriptor d = descriptors.lookupClassDescriptor(c);
        if (d == null) {
            throw new PersistenceException("class not mapped: " + c.getName());
        }
        return d;
    }
}
