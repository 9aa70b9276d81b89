/* Stand-in for the maker's category manager: categories kept in table sa_category (stubs-schema.sql),
 * one row per DN, read and written in the caller's process through the persistent server stand-in. */
package com.caldazo.service.category.server;

import com.caldazo.service.OMException;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Gives the category manager.
 */
public final class CategoryManagerFactory implements CategoryManagementRemote {

    private static final CategoryManagerFactory MANAGER = new CategoryManagerFactory();

    private CategoryManagerFactory() {
    }

    public static CategoryManagementRemote getCategoryManager() {
        return MANAGER;
    }

    public String getCategoryDN(EntityKey key) throws OMException {
        // A key whose primary key is not a Number fails with a ClassCastException rather than an
        // OMException.
        Object id = key == null ? null : key.getPrimaryKey();
        return id == null ? null
            : (String) query("SELECT DN FROM SA_CATEGORY WHERE ID = ?", ((Number) id).longValue());
    }

    public EntityKey lookupCategory(String dn) throws OMException {
        return key(query("SELECT ID FROM SA_CATEGORY WHERE DN = ?", dn));
    }

    /**
     * It inserts without first looking the DN up, so any duplicate check rests on the SA_CATEGORY
     * table; every failure comes back as an OMException.
     */
    public EntityKey createCategory(String dn) throws OMException {
        PersistentPeer peer = peer();
        try (PreparedStatement ps = peer.getConnection().prepareStatement(
                 "INSERT INTO SA_CATEGORY (DN) VALUES (?)", new String[] {"ID"})) {
            ps.setString(1, dn);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                peer.getConnection().commit();
                return key(rs.getLong(1));
            }
        } catch (Exception e) {
            throw new OMException(e);
        } finally {
            peer.release();
        }
    }

    private static EntityKey key(Object id) {
        if (id == null) {
            return null;
        }
        GenericEntityKey key = new GenericEntityKey();
        key.setPrimaryKey(((Number) id).longValue());
        return key;
    }

    private static Object query(String sql, Object param) throws OMException {
        PersistentPeer peer = peer();
        try (PreparedStatement ps = peer.getConnection().prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (Exception e) {
            throw new OMException(e);
        } finally {
            peer.release();
        }
    }

    /** A peer on the database of the settings sqm.db.url, sqm.db.user and sqm.db.password. */
    private static PersistentPeer peer() throws OMException {
        try {
            // Each call makes a new peer, and the method that asked for it releases it in its
            // finally block.
            return new PersistentServer().getPersistentPeer();
        } catch (PersistenceException e) {
            throw new OMException(e);
        }
    }
}
