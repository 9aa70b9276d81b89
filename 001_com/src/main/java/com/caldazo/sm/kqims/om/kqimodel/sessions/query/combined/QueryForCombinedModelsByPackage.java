/*
 * Fixes the entity type to CombinedKqiModel; setting a package name adds an equality test on the
 * PACKAGENAME column.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * Query for the combined KQI models of a package.
 */
public class QueryForCombinedModelsByPackage extends KMQueryValue {
    private static final long serialVersionUID = 1946305228893374155L;

    public QueryForCombinedModelsByPackage() {
        super("CombinedKqiModel");
    }

    /**
     * Unlike the category queries, the name is stored as given, with no case folding or trimming;
     * null removes the condition.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
