/* Stand-in for the maker's persistence mapping layer: makes sessions on the database a session file names. */
package com.caldazo.db.persist.session.persistent;

import com.caldazo.db.persist.metadata.PersistentClassDescriptors;
import com.caldazo.db.persist.session.SessionException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Makes sessions, each on its own connection with autocommit off.
 */
public class PersistentSessionFactory {

    private final String url;
    private final String user;
    private final String password;
    private final PersistentClassDescriptors descriptors;

    public PersistentSessionFactory(String url, String user, String password,
                                    PersistentClassDescriptors descriptors) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.descriptors = descriptors;
    }

    /**
     * @return a connection to the session's database, autocommit off
     */
    public Connection connect() throws SessionException {
        try {
            Connection c = DriverManager.getConnection(url, user, password);
            c.setAutoCommit(false);
            return c;
        } catch (SQLException e) {
            throw new SessionException(url + ": " + e.getMessage(), e);
        }
    }

    public PersistentSession makeSession() throws SessionException {
        return new PersistentSession(connect(), descriptors);
    }
}
