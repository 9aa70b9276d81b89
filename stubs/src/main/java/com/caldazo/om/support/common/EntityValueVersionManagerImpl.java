/* Stand-in for the maker's object-model framework: the version numbers of the entity values held
 * by a server process. */
package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Version number of each entity, by entity type and primary key; 0 until the first getNextVersion.
 */
public final class EntityValueVersionManagerImpl {

    private static final EntityValueVersionManagerImpl INSTANCE = new EntityValueVersionManagerImpl();

    private final Map<String, Long> versions = new HashMap<String, Long>();

    private EntityValueVersionManagerImpl() {
    }

    public static EntityValueVersionManagerImpl getEntityValueVersionManager() {
        return INSTANCE;
    }

    public synchronized long getCurrentVersion(EntityKey key) {
        Long version = versions.get(id(key));
        return version == null ? 0L : version.longValue();
    }

    /**
     * Advances the entity's version and returns the new one.
     */
    public synchronized long getNextVersion(EntityKey key) {
        long version = getCurrentVersion(key) + 1;
        versions.put(id(key), Long.valueOf(version));
        return version;
    }

    public synchronized void remove(EntityKey key) {
        versions.remove(id(key));
    }

    private static String id(EntityKey key) {
        return key.getEntityType() + "/" + key.getPrimaryKey();
    }
}
