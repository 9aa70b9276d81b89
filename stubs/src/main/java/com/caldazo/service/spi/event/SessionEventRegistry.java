/* Stand-in for the maker's session events: the in-process registry of listeners per topic. */
package com.caldazo.service.spi.event;

/**
 * Registrations of callbacks on topics. No session of these parts fires session events, so a
 * registration is not kept.
 */
public class SessionEventRegistry {

    /**
     * @param flags the kinds of event wanted
     */
    public void register(String topic, SessionEventCallback callback, int flags) {
    }

    public void unregister(String topic, SessionEventCallback callback, int flags) {
    }
}
