/* Stand-in for the maker's object-model framework: makes sessions that live in the caller's process. */
package com.caldazo.om.support.discovery;

import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Makes sessions that live in the caller's process rather than in the server (e.g. the
 * <code>Event</code> sessions over the JMS topic of a domain). {@link SessionLocatorImpl} asks
 * every factory named in <code>META-INF/services/com.caldazo.om.support.discovery.LocalSessionFactory</code>
 * before it looks in the RMI registry.
 */
public interface LocalSessionFactory {

    /**
     * @return the session, or null when this factory does not make sessions of that type
     */
    Object makeSession(String domain, String type, String instance) throws OMIllegalStateException;
}
