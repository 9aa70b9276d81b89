/* Stand-in for the maker's session events: a listener of a session's events. */
package com.caldazo.service.spi.event;

/**
 * Told of a session's events, and of the session going up or down.
 */
public interface SessionEventCallback {

    void sessionUp();

    void sessionDown();

    void onEvent(SessionEvent event);
}
