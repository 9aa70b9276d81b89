package com.caldazo.sm.kqims.common.interfaces;

/**
 * The data source type(s) a simple KQI model reads from. Its string form (toString) is what the
 * model stores.
 */
public interface DataSourceType {

    /**
     * @return the data source type name, or the comma-separated names of several
     */
    String getName();
}
