/*
 * Fixes the entity type to CombinedKqiModel and sets no attribute, so the query matches every
 * combined model, both in SQL and in validateForExactMatch.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * Query for every combined KQI model.
 */
public class QueryForAllCombinedModels extends KMQueryValue {
    private static final long serialVersionUID = -4984467209113437620L;

    public QueryForAllCombinedModels() {
        super("CombinedKqiModel");
    }
}
