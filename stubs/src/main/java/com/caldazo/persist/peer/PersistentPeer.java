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
import java.util.Queue;
import java.util.regex.Pattern;

/**
 * Holds a connection with autocommit off until it is released. The user of the peer commits. The
 * peer hands its connection back to the server's pool when released, so that a result set read
 * after the release (e.g. by a remote iterator) stays open.
 */
public class PersistentPeer {

    private static final Pattern SELECT_UNIQUE = Pattern.compile("^(\\s*SELECT\\s+)UNIQUE\\b",
            Pattern.CASE_INSENSITIVE);

    private final Connection connection;

    private final Connection view;

    private final Queue<Connection> pool;

    private boolean released;

    /**
     * @param pool where release puts the connection
     */
    public PersistentPeer(Connection connection, Queue<Connection> pool) {
        this.connection = connection;
        this.pool = pool;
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
            if (released || connection.isClosed()) {
                throw new PersistenceException("The peer was released");
            }
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
        return view;
    }

    /**
     * Hands the connection back to the pool; work not committed is rolled back.
     */
    public void release() {
        try {
            if (!released && !connection.isClosed()) {
                released = true;
                connection.rollback();
                pool.add(connection);
            }
        } catch (SQLException e) {
            LoggingManager.getLogger(PersistentPeer.class).error(e);
        }
    }
}
