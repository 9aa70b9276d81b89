/* Stand-in for the maker's resource manager: the cache of resource types and rollup levels, read
 * from the tables sa_res_restype and sa_res_rolluplevel (stubs resource sql/stubs-schema.sql) of
 * the database of the setting sqm.db.url. */
package com.caldazo.sm.rm.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.common.EntityKey;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.util.FastTokenizer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Holds all resource types and rollup levels. They are read at the first lookup, again when the
 * database setting has changed, and again when a lookup finds nothing.
 */
public final class RTCache {

    private static final RTCache INSTANCE = new RTCache();

    /** The resource types by pkuid and by name, and the levels by id. */
    private Map<String, CachedResourceType> byId;

    private Map<String, CachedResourceType> byName;

    private Map<Integer, RollupLevel> levels;

    private Map<Integer, CachedResourceType> typeOfLevel;

    private String loadedFrom;

    private RTCache() {
    }

    public static RTCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the resource type of the name, or null
     */
    public CachedResourceType getResourceType(String name) {
        return find(c -> c.byName.get(name));
    }

    /**
     * @return the resource type of the key, whose primary key is the type's pkuid, or null
     */
    public CachedResourceType getResourceType(EntityKey key) {
        return key == null ? null : getResourceTypeById(String.valueOf(key.getPrimaryKey()));
    }

    /**
     * @return the resource type of the pkuid, or null
     */
    public CachedResourceType getResourceTypeById(String pkuid) {
        return find(c -> c.byId.get(pkuid));
    }

    /**
     * @return the resource type that has the level, or null
     */
    public CachedResourceType getResourceTypeByLevel(Integer levelId) {
        return find(c -> c.typeOfLevel.get(levelId));
    }

    /**
     * @return the rollup level of the id, or null
     */
    public RollupLevel getRollupLevel(Integer id) {
        return id == null ? null : find(c -> c.levels.get(id));
    }

    /**
     * @return the names of all resource types
     */
    public synchronized Collection<String> getTypeNames() {
        load(false);
        return new ArrayList<String>(byName.keySet());
    }

    private synchronized <T> T find(Function<RTCache, T> lookup) {
        load(false);
        T found = lookup.apply(this);
        if (found == null) {
            load(true);
            found = lookup.apply(this);
        }
        return found;
    }

    private void load(boolean again) {
        String url = System.getProperty("sqm.db.url", PersistentServer.DEFAULT_URL);
        if (!again && byId != null && url.equals(loadedFrom)) {
            return;
        }
        byId = new LinkedHashMap<String, CachedResourceType>();
        byName = new LinkedHashMap<String, CachedResourceType>();
        levels = new HashMap<Integer, RollupLevel>();
        typeOfLevel = new HashMap<Integer, CachedResourceType>();
        loadedFrom = url;
        PersistentPeer peer = null;
        try {
            peer = new PersistentServer().getPersistentPeer();
            Connection c = peer.getConnection();
            try (Statement st = c.createStatement()) {
                Map<String, String[]> bases = new HashMap<String, String[]>();
                ResultSet rs = st.executeQuery(
                        "SELECT pkuid, userlabel, composite, basetypes, roles FROM sa_res_restype ORDER BY userlabel");
                while (rs.next()) {
                    CachedResourceType t = new CachedResourceType(rs.getString(1), rs.getString(2),
                            "Y".equals(rs.getString(3)) ? ResourceTypeValue.Type.COMPOSITE : ResourceTypeValue.Type.SIMPLE);
                    byId.put(rs.getString(1), t);
                    byName.put(t.getName(), t);
                    bases.put(rs.getString(1), new String[] { rs.getString(4), rs.getString(5) });
                }
                for (Map.Entry<String, String[]> e : bases.entrySet()) {
                    List<String> ids = split(e.getValue()[0]);
                    List<String> roles = split(e.getValue()[1]);
                    CachedResourceType[] types = new CachedResourceType[ids.size()];
                    String[] r = new String[ids.size()];
                    for (int i = 0; i < types.length; i++) {
                        types[i] = byId.get(ids.get(i).trim());
                        r[i] = i < roles.size() && roles.get(i).length() > 0 ? roles.get(i) : null;
                    }
                    byId.get(e.getKey()).setBaseTypes(types, r);
                }
                loadLevels(st);
            }
        } catch (Exception e) {
            LoggingManager.getLogger(RTCache.class).error(e);
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
    }

    /**
     * Reads the levels; those of simple types first, since composite levels are made of them.
     */
    private void loadLevels(Statement st) throws Exception {
        ResultSet rs = st.executeQuery("SELECT id, name, displaylabel, restype_fk, levelno, baselevels"
                + " FROM sa_res_rolluplevel ORDER BY CASE WHEN baselevels IS NULL THEN 0 ELSE 1 END, restype_fk, levelno");
        Map<String, List<RollupLevel>> perType = new HashMap<String, List<RollupLevel>>();
        while (rs.next()) {
            List<String> ids = split(rs.getString(6));
            RollupLevel[] base = null;
            if (!ids.isEmpty()) {
                base = new RollupLevel[ids.size()];
                for (int i = 0; i < base.length; i++) {
                    base[i] = levels.get(Integer.valueOf(ids.get(i).trim()));
                }
            }
            RollupLevel l = new RollupLevel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
                    rs.getInt(5), base);
            levels.put(l.getId(), l);
            perType.computeIfAbsent(rs.getString(4), k -> new ArrayList<RollupLevel>()).add(l);
        }
        for (Map.Entry<String, List<RollupLevel>> e : perType.entrySet()) {
            CachedResourceType t = byId.get(e.getKey());
            if (t != null) {
                RollupLevel[] sorted = e.getValue().toArray(new RollupLevel[0]);
                java.util.Arrays.sort(sorted);
                t.setLevels(sorted);
                for (RollupLevel l : sorted) {
                    typeOfLevel.put(l.getId(), t);
                }
            }
        }
    }

    private static List<String> split(String list) {
        return list == null ? new ArrayList<String>() : new FastTokenizer(",").parse(list);
    }
}
