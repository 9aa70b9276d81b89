/* Stand-in for the maker's data source service: the local session over the data source types. */
package com.caldazo.sqm.data.type.service.session;

import com.caldazo.sqm.data.DataSourceException;

import java.util.List;

/**
 * The data source type service, handed out by the session registrar as "ds.type".
 */
public interface DSTManagerLocal {

    /**
     * @return every data source type, a list of DataSourceType
     */
    List searchForAllDataSourceTypes() throws DataSourceException;
}
