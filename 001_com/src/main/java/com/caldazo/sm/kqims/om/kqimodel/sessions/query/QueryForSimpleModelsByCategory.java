package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

/**
 * Query for the simple KQI models of a category.
 */
public class QueryForSimpleModelsByCategory extends KMQueryValue {
    private static final long serialVersionUID = 2286436207751931845L;

    public QueryForSimpleModelsByCategory() {
        super("SimpleKqiModel");
    }

    /** The category is compared as models store it: upper case, trimmed. */
    public void setCategory(String category) {
        this.category = category == null ? null : category.toUpperCase().trim();
    }
}
