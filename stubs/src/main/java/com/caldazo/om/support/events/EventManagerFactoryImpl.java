/* Stand-in for the maker's object-model event framework: the factory of the JMS event managers,
 * one per domain in the process. */
package com.caldazo.om.support.events;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Every instance hands out the same manager for a domain; a manager asked later for a sender or
 * a receiver it lacks opens it then.
 */
public class EventManagerFactoryImpl extends JMSEventManagerImpl {

    private static final Hashtable<String, EventManager> MANAGERS = new Hashtable<String, EventManager>();

    public EventManagerFactoryImpl() {
        eventManagers = MANAGERS;
    }

    private EventManagerFactoryImpl(String domain) {
        entity = domain;
        listeners = new Vector<>();
    }

    public EventManager getEventManager(String domain) throws OMIllegalStateException, OMIllegalArgumentException {
        return getEventManager(domain, true, true);
    }

    public EventManager getEventManager(String domain, boolean initSender, boolean initReceiver)
            throws OMIllegalStateException, OMIllegalArgumentException {
        if (domain == null || domain.length() == 0) {
            throw new OMIllegalArgumentException("An event domain must be given");
        }
        synchronized (MANAGERS) {
            EventManagerFactoryImpl manager = (EventManagerFactoryImpl) MANAGERS.get(domain);
            if (manager == null) {
                manager = new EventManagerFactoryImpl(domain);
            }
            try {
                if (initSender) {
                    manager.initSender();
                }
                if (initReceiver) {
                    manager.initReceiver();
                }
            } catch (JMSConnectionException e) {
                throw new OMIllegalStateException(e.getMessage());
            }
            MANAGERS.put(domain, manager);
            return manager;
        }
    }
}
