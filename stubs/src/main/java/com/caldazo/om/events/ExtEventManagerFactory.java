/* Stand-in for the maker's object-model event framework: hands out the event manager of a
 * domain. */
package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Factory of event managers, one per domain.
 */
public interface ExtEventManagerFactory {

    /**
     * The manager of the domain, able to send and to receive.
     */
    EventManager getEventManager(String domain) throws OMIllegalStateException, OMIllegalArgumentException;

    /**
     * The manager of the domain, able to send if initSender and to receive if initReceiver.
     */
    EventManager getEventManager(String domain, boolean initSender, boolean initReceiver)
            throws OMIllegalStateException, OMIllegalArgumentException;
}
