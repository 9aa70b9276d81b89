package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

/**
 * Query for the combined KQI models of a resource type.
 */
public class QueryForCombinedModelsByRT extends KMQueryValue {
    private static final long serialVersionUID = -3702868190664214722L;

    public QueryForCombinedModelsByRT() {
        super("CombinedKqiModel");
    }

    /** Models whose resource type has this key. */
    public void setResourceTypeKey(ResourceTypeKey key) {
        this.resourceTypeFk = key == null ? null : String.valueOf(key.getPrimaryKey());
    }
}
