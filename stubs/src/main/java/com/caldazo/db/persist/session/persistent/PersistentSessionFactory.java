/* Stand-in for the maker's persistence mapping layer: makes sessions on the database a session file
 * names, through the persistent server stand-in. */
package com.caldazo.db.persist.session.persistent;

import com.caldazo.db.persist.metadata.PersistentClassDescriptors;
import com.caldazo.db.persist.session.SessionException;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;

/**
 * Makes sessions, each on its own connection with autocommit off.
 */
public class PersistentSessionFactory {

    private final PersistentServer server;
    private final PersistentClassDescriptors descriptors;

    public PersistentSessionFactory(String url, String user, String password,
                                    PersistentClassDescriptors descriptors) {
        this.server = new PersistentServer(url, user, password);
        this.descriptors = descriptors;
    }

    /**
     * @return a peer holding a connection to the session's database, autocommit off
     */
    public PersistentPeer connect() throws SessionException {
        try {
            return server.getPersistentPeer();
        } catch (PersistenceException e) {
            throw new SessionException(e.getMessage(), e);
        }
    }

    public PersistentSession makeSession() throws SessionException {
        PersistentPeer peer = connect();
        try {
            return new PersistentSession(peer, descriptors);
        } catch (PersistenceException e) {
            throw new SessionException(e.getMessage(), e);
        }
    }
}
