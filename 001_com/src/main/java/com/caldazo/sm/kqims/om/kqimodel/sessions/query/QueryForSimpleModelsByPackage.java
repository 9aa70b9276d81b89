package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

/**
 * Query for the simple KQI models of a package.
 */
public class QueryForSimpleModelsByPackage extends KMQueryValue {
    private static final long serialVersionUID = -6090735546049611431L;

    public QueryForSimpleModelsByPackage() {
        super("SimpleKqiModel");
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
