/* Stand-in for the maker's data source service: the "ds.type" session, over the table sa_datasource_type. */
package com.caldazo.sqm.data.type.service.session;

import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.spi.transfer.DataSourceType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data source types from the database that the settings name.
 */
public class DSTManager implements DSTManagerLocal {

    private static final String SELECT_ALL = "SELECT name FROM sa_datasource_type ORDER BY name";

    private final PersistentServer server = new PersistentServer();

    public List searchForAllDataSourceTypes() throws DataSourceException {
        List<DataSourceType> types = new ArrayList<DataSourceType>();
        PersistentPeer peer = null;
        try {
            peer = server.getPersistentPeer();
            try (PreparedStatement st = peer.getConnection().prepareStatement(SELECT_ALL);
                    ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    types.add(new DataSourceType(rs.getString(1)));
                }
            }
        } catch (Exception e) {
            throw new DataSourceException(e);
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
        return types;
    }
}
