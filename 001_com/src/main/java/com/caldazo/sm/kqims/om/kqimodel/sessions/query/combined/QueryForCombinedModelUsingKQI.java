package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * Query for the combined KQI models whose computation has a parameter of a given model.
 */
public class QueryForCombinedModelUsingKQI extends KMQueryValue {
    private static final long serialVersionUID = 7124982653418062219L;

    public QueryForCombinedModelUsingKQI() {
        super("CombinedKqiModel");
    }

    /** The name of the model that the computations use. */
    public void setKqiUsedInComputation(String modelName) {
        this.kqiUsedInComputation = modelName;
    }
}
