/* Stand-in for the maker's object-model session framework: makes the "Event" session of a domain
 * in the caller's process. */
package com.caldazo.om.support.sessions;

import com.caldazo.om.support.discovery.LocalSessionFactory;

/**
 * Hands the session locator an {@link EventSessionImpl} for every session of type "Event" (e.g.
 * "KqiModel"/"Event"/"DEFAULT"), whatever the instance.
 */
public class EventSessionFactory implements LocalSessionFactory {

    public Object makeSession(String domain, String type, String instance) {
        return "Event".equals(type) ? new EventSessionImpl(domain) : null;
    }
}
