/* Stand-in for the maker's session events: hands out the process's session event registry. */
package com.caldazo.service.event;

import com.caldazo.service.spi.event.SessionEventRegistry;

/**
 * Gives the one session event registry of this process.
 */
public final class SessionEventRegistrar {

    private static final SessionEventRegistry REGISTRY = new SessionEventRegistry();

    private SessionEventRegistrar() {
    }

    public static SessionEventRegistry getSessionEventRegistry() {
        return REGISTRY;
    }
}
