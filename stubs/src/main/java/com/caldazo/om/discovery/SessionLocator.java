/* Stand-in for the maker's object-model framework: finds a session by domain, type and instance. */
package com.caldazo.om.discovery;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

/**
 * Finds the session of a domain (e.g. <code>KqiModel</code>), of a type (e.g.
 * <code>Management</code>) and of an instance (e.g. <code>DEFAULT</code>).
 */
public interface SessionLocator {

    /**
     * @return the session, ready for use in the caller's process
     * @throws ObjectNotFoundException when no such session is offered
     * @throws OMIllegalStateException when the sessions cannot be reached
     * @throws OMIllegalArgumentException when a name is missing
     */
    Object lookupSession(String domain, String type, String instance)
            throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException;
}
