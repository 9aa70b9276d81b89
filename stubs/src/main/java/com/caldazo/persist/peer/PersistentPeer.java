/* Stand-in for the maker's persistence framework: one JDBC connection lent out by the server. The
 * connection turns Oracle's "SELECT UNIQUE" into "SELECT DISTINCT", which H2 lacks; all other SQL
 * runs as written. */
package com.caldazo.persist.peer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.persist.PersistenceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Pattern;

/**
 * Holds a connection with autocommit off until it is released. The user of the peer commits.
 */
public class PersistentPeer {

    private static final Pattern SELECT_UNIQUE = Pattern.compile("^(\\s*SELECT\\s+)UNIQUE\\b",
            Pattern.CASE_INSENSITIVE);

    private final Connection connection;

    private final Connection view;

    public PersistentPeer(Connection connection) {
        this.connection = connection;
        this.view = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    if (method.getName().startsWith("prepare") && args != null && args[0] instanceof String) {
                        args[0] = SELECT_UNIQUE.matcher((String) args[0]).replaceFirst("$1DISTINCT");
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * @return the connection
     * @throws PersistenceException if the peer was released
     */
    public Connection getConnection() throws PersistenceException {
        try {
            if (connection.isClosed()) {
                throw new PersistenceException("The peer was released");
            }
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
        return view;
    }

    /**
     * Closes the connection; work not committed is rolled back.
     */
    public void release() {
        try {
            if (!connection.isClosed()) {
                connection.rollback();
                connection.close();
            }
        } catch (SQLException e) {
            LoggingManager.getLogger(PersistentPeer.class).error(e);
        }
    }
}
