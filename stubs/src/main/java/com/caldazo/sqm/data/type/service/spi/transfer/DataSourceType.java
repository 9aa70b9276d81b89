/* Stand-in for the maker's data source service: one data source type, a name that KQI models give in datasourceType. */
package com.caldazo.sqm.data.type.service.spi.transfer;

import java.io.Serializable;

/**
 * A data source type.
 */
public class DataSourceType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public DataSourceType(String name) {
        this.name = name;
    }

    /**
     * @return the name of the type
     */
    public String getName() {
        return name;
    }
}
