package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

/**
 * The query type that the management session lists for queries of KQI models by data source
 * type.
 */
public class KMDataSourceTypeQueryValue extends KMQueryValue {
    private static final long serialVersionUID = -1402437716318021374L;

    /** The query type of this query. */
    public static final String QUERYTYPE = KMDataSourceTypeQueryValue.class.getName();
}
