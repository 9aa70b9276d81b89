package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * Query for the combined KQI models of a category.
 */
public class QueryForCombinedModelsByCategory extends KMQueryValue {
    private static final long serialVersionUID = 5391027781926574410L;

    public QueryForCombinedModelsByCategory() {
        super("CombinedKqiModel");
    }

    /** The category is compared as models store it: upper case, trimmed. */
    public void setCategory(String category) {
        this.category = category == null ? null : category.toUpperCase().trim();
    }
}
