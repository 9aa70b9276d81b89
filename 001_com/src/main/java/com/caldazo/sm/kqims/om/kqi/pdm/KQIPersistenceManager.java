package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.server.PersistentServer;

/**
 * The persistence of the KQI and KQI model data of a server: its persistence session hands out
 * the persistent server, on the database that the sqm.db.* settings name when it is asked for.
 */
public final class KQIPersistenceManager {

    private final PersistenceSession session = new PersistenceSession();

    private KQIPersistenceManager() {
    }

    /**
     * @param serverDN the server's DN
     * @return the manager of that server
     */
    public static KQIPersistenceManager getPersistenceManager(String serverDN) {
        return new KQIPersistenceManager();
    }

    public PersistenceSession getPersistenceSession() {
        return session;
    }

    /**
     * The session through which the data is reached.
     */
    public static final class PersistenceSession {

        /** @return a PersistentServer */
        public Object getServer() {
            return new PersistentServer();
        }
    }
}
