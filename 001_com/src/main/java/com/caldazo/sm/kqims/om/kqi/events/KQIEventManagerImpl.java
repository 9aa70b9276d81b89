package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.concurrent.Queue;
import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.events.FlushableEventSink;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.events.JMSEventManagerImpl;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Message;

/**
 * Simple implementation of an EventManager implemented as a singleton. This implementation simply stores the event
 * managers in a Map and ensures that getEventManager(String) always returns the stored event manager of the same name.
 */
public final class KQIEventManagerImpl extends JMSEventManagerImpl implements FlushableEventSink
{

    /**
     * Shared by every manager. While it is set, fireEvent, flushEvents and onMessage all bypass
     * JMS, and managers built afterwards open no JMS connections.
     */
    private static FlushableEventSink customEventPublisher = null;
    /**
     * Singleton instance.
     */
    private static volatile ExtEventManagerFactory instance = null;

    /**
     * Constructor. Protected to prevent instance generation.
     */
    protected KQIEventManagerImpl()
    {
        // Used only by getInstance. It creates the per-domain map but sets no entity, listeners or
        // connections.
        super.eventManagers = new Hashtable();
    }

    protected KQIEventManagerImpl(final String domain) throws OMIllegalStateException
    {
        this(domain, true, true);
    }

    /**
     * Constructor only to be used by getEventManager(String).
     * 
     * @param initSender
     * @param initReceiver
     * @throws OMIllegalStateException
     */
    protected KQIEventManagerImpl(final String domain, final boolean initSender, final boolean initReceiver)
                                                                                                                               throws OMIllegalStateException
    {
        super.entity = domain;
        super.listeners = new Vector();

        // A manager created while a sink is set keeps no publisher, subscriber or batch queue,
        // even if the sink is later cleared.
        if (customEventPublisher == null)
        {
            // We only want to init the jms
            // topic connections if there is not a custom publisher set.
            try
            {
                if (initSender)
                {
                    // now initialise JMS Connection
                    super.jmsPublisherConnection = new JMSPublisherConnection(domain);

                    // initialise the sender
                    super.initSender();
                }

                // if required, initialise the receiver
                if (initReceiver)
                    super.jmsSubscriberConnection = new JMSSubscriberConnection(domain, null, this);

                // If a JMS connection fails, the constructor throws, so getEventManager caches
                // nothing for that domain.
                super.batchQueue = new Queue();
            }
            catch (JMSConnectionException e)
            {
                // a publisher already opened is closed again
                if (super.jmsPublisherConnection != null)
                {
                    try
                    {
                        super.jmsPublisherConnection.shutdown();
                    }
                    catch (JMSConnectionException ignored)
                    {
                    }
                }
                throw new OMIllegalStateException(e.getMessage());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.events.ExtEventManagerFactory#getEventManager(java.lang.String)
     */
    public final EventManager getEventManager(final String domain) throws OMIllegalStateException, OMIllegalArgumentException
    {
        return getEventManager(domain, true, true);
    }

    /**
     * Get the event manager associated with a particular domain. All calls to this method with the same domain name
     * always return the same <code>EventManager</code> instance.
     * <p>
     * 
     * @param domain
     *            domain name.
     * @return the requested Event Manager.
     * @throws OMIllegalStateException
     *             if no Event Manager can be obtained.
     * @throws OMIllegalArgumentException
     *             if the domain name is invalid.
     */
    public final synchronized EventManager getEventManager(final String domain, final boolean initSender, final boolean initReceiver)
                                                                                                                         throws OMIllegalStateException,
                                                                                                                         OMIllegalArgumentException
    {
        // The init flags only take effect on the first request for a domain. Later calls return
        // the cached manager whatever flags they pass.
        EventManager eventManager = (EventManager) this.eventManagers.get(domain);

        if (null == eventManager)
        {
            eventManager = new KQIEventManagerImpl(domain, initSender, initReceiver);
            this.eventManagers.put(domain, eventManager);
        }

        return eventManager;
    }

    /**
     * Get the ExtEventManagerFactory singleton instance. Only a single instance of this type is ever returned. Successive
     * invocations of this method always return the same instance of ExtEventManagerFactory.
     * <p>
     * 
     * @return The singleton instance of ExtEventManagerFactory; never <code>null</code>.
     */
    public static ExtEventManagerFactory getInstance()
    {
        // Lazily creates the single factory; the second check stops two threads that both saw null
        // from each creating one.
        if (KQIEventManagerImpl.instance == null)
            synchronized (KQIEventManagerImpl.class)
            {
                if (KQIEventManagerImpl.instance == null)
                    KQIEventManagerImpl.instance = new KQIEventManagerImpl();
            }

        return KQIEventManagerImpl.instance;
    }

    @Override
    public void fireEvent(final String eventType, final Event event) throws OMIllegalStateException
    {
        if (customEventPublisher == null)
        {
            super.fireEvent(eventType, event);
        }
        else
        {
            try
            {
                customEventPublisher.fireEvent(eventType, event);
            }
            catch (final OMIllegalArgumentException ex)
            {
                // A sink rejecting the event is only printed, and the caller sees no failure.
                ex.printStackTrace();
            }
        }
    }

    public void flushEvents() throws OMIllegalStateException
    {
        // Flushing applies only to the custom sink; on the JMS path this does nothing.
        if (customEventPublisher == null)
            return;
        customEventPublisher.flushEvents();
    }

    /**
     * Call before any manager is created to avoid opening JMS connections. Passing null sends
     * fireEvent back to the JMS path.
     */
    public static void setEventSink(final FlushableEventSink eventEncoder)
    {
        KQIEventManagerImpl.customEventPublisher = eventEncoder;
    }

    @Override
    public void onMessage(final Message message)
    {
        // Incoming JMS messages are dropped while a custom sink is set.
        if (customEventPublisher == null)
            super.onMessage(message);
    }
}
