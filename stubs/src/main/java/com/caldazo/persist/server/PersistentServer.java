/* Stand-in for the maker's persistence framework: the database of the server, reached through JDBC
 * at the URL of the setting sqm.db.url (user sqm.db.user, password sqm.db.password). */
package com.caldazo.persist.server;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.peer.PersistentPeer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands out peers, each holding a JDBC connection with autocommit off.
 */
public class PersistentServer {

    /** The JDBC URL used when sqm.db.url is not set. */
    public static final String DEFAULT_URL = "jdbc:h2:tcp://localhost:9092/sqm;MODE=Oracle";

    private final String url;

    private final String user;

    private final String password;

    /** The connections of released peers, per URL and user, lent out again. */
    private static final Map<String, Queue<Connection>> IDLE = new ConcurrentHashMap<String, Queue<Connection>>();

    private final Queue<Connection> idle;

    /**
     * A server on the database that the settings name.
     */
    public PersistentServer() {
        this(System.getProperty("sqm.db.url", DEFAULT_URL), System.getProperty("sqm.db.user", "sa"),
                System.getProperty("sqm.db.password", ""));
    }

    public PersistentServer(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.idle = IDLE.computeIfAbsent(url + " " + user, k -> new ConcurrentLinkedQueue<Connection>());
    }

    /**
     * @return a peer with an idle or a new connection; release it when done
     * @throws PersistenceException if the database cannot be reached
     */
    public PersistentPeer getPersistentPeer() throws PersistenceException {
        try {
            Connection c = idle.poll();
            if (c == null || !c.isValid(5)) {
                c = DriverManager.getConnection(url, user, password);
                c.setAutoCommit(false);
            }
            return new PersistentPeer(c, idle);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot connect to " + url, e);
        }
    }
}
