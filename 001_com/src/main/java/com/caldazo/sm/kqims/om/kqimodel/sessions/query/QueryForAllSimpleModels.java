package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

/**
 * Query for every simple KQI model.
 */
public class QueryForAllSimpleModels extends KMQueryValue {
    private static final long serialVersionUID = 4410693327447915310L;

    public QueryForAllSimpleModels() {
        super("SimpleKqiModel");
    }
}
