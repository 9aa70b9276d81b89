/* Stand-in for the maker's object-model session framework: makes the "Event" sessions, which live
 * in the caller's process, for the session locator. */
package com.caldazo.om.support.sessions;

import com.caldazo.om.support.discovery.LocalSessionFactory;

/**
 * Hands the session locator an {@link EventSessionImpl} for every lookup of type "Event" (e.g.
 * KqiModel/Event/DEFAULT); named in META-INF/services.
 */
public class EventSessionFactory implements LocalSessionFactory {

    public Object makeSession(String domain, String type, String instance) {
        return "Event".equals(type) ? new EventSessionImpl(domain) : null;
    }
}
