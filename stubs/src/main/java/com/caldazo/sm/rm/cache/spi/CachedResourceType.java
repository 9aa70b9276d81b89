/* Stand-in for the maker's resource manager: a resource type as read from table sa_res_restype,
 * with its rollup levels. */
package com.caldazo.sm.rm.cache.spi;

import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Serializable;

/**
 * A resource type with its base types (for a composite type), the roles of those and its levels.
 */
public class CachedResourceType implements ResourceTypeValue, Serializable {

    private static final long serialVersionUID = 1L;

    private final ResourceTypeKey key;

    private final String name;

    private final Type type;

    private CachedResourceType[] baseTypes = new CachedResourceType[0];

    private String[] roles = new String[0];

    private RollupLevel[] levels = new RollupLevel[0];

    public CachedResourceType(String pkuid, String name, Type type) {
        this.key = new ResourceTypeKey(pkuid);
        this.name = name;
        this.type = type;
    }

    public ResourceTypeKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isComposite() {
        return type == Type.COMPOSITE;
    }

    /**
     * @return the base types in dimension order, none for a simple type
     */
    public CachedResourceType[] getBaseTypes() {
        return baseTypes;
    }

    /**
     * @return the role of each base type, null where it has none
     */
    public String[] getRoles() {
        return roles;
    }

    /**
     * @return the levels, from the top down
     */
    public RollupLevel[] getLevels() {
        return levels;
    }

    /**
     * @return the level of this type with the id, or null
     */
    public RollupLevel findRollupLevel(Integer id) {
        for (RollupLevel l : levels) {
            if (id != null && l.getId() == id) {
                return l;
            }
        }
        return null;
    }

    /**
     * Sets the base types and their roles.
     */
    public void setBaseTypes(CachedResourceType[] baseTypes, String[] roles) {
        this.baseTypes = baseTypes;
        this.roles = roles;
    }

    /**
     * Sets the levels, sorted from the top down.
     */
    public void setLevels(RollupLevel[] levels) {
        this.levels = levels;
    }

    public String toString() {
        return name;
    }
}
