package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

/**
 * Query for the simple KQI models of a resource type.
 */
public class QueryForSimpleModelsByRT extends KMQueryValue {
    private static final long serialVersionUID = 8371565104327263210L;

    public QueryForSimpleModelsByRT() {
        super("SimpleKqiModel");
    }

    /** Models whose resource type has this key. */
    public void setResourceTypeKey(ResourceTypeKey key) {
        this.resourceTypeFk = key == null ? null : String.valueOf(key.getPrimaryKey());
    }
}
