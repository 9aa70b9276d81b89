/* Stand-in for the maker's data source service: the failure of a data source call. */
package com.caldazo.sqm.data;

/**
 * Thrown when the data source service fails.
 */
public class DataSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSourceException(Throwable cause) {
        super(cause);
    }
}
