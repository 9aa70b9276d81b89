/* Stand-in for the maker's object-model event framework: the event manager of a domain over JMS.
 * Events go out as ObjectMessages on the domain's topic (com.caldazo.jms over ActiveMQ); those
 * received are handed to the subscribed listeners in packages. */
package com.caldazo.om.support.events;

import com.caldazo.concurrent.Queue;
import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Event manager of one domain (entity), and its own sink. Subclasses are also the factory of the
 * managers (eventManagers, keyed by domain).
 */
public abstract class JMSEventManagerImpl implements EventManager, ExtEventManagerFactory, EventSink,
        MessageListener {

    private static final CTLogger trace = LoggingManager.getLogger(JMSEventManagerImpl.class);

    /** The managers handed out by the factory, keyed by domain. */
    protected Hashtable<String, EventManager> eventManagers;
    /** The domain; also the name of the JMS topic. */
    protected String entity;
    /** The subscriptions, each a filter and a listener. */
    protected Vector<Subscription> listeners;
    protected JMSPublisherConnection jmsPublisherConnection;
    protected JMSSubscriberConnection jmsSubscriberConnection;
    /** Received events waiting to be handed to the listeners, as one package per batch. */
    protected Queue batchQueue;

    private Thread dispatcher;

    /**
     * Opens the publisher of the domain, if not yet open, and makes it ready to send.
     */
    protected void initSender() throws JMSConnectionException {
        if (jmsPublisherConnection == null) {
            jmsPublisherConnection = new JMSPublisherConnection(entity);
        }
        jmsPublisherConnection.initSender();
    }

    /**
     * Subscribes this manager to the domain's topic, if not yet done.
     */
    protected synchronized void initReceiver() throws JMSConnectionException {
        if (batchQueue == null) {
            batchQueue = new Queue();
        }
        if (jmsSubscriberConnection == null) {
            jmsSubscriberConnection = new JMSSubscriberConnection(entity, null, this);
        }
    }

    public EventSink getEventSink() {
        return this;
    }

    /**
     * Publishes the event, typed eventType, on the domain's topic.
     */
    public void fireEvent(String eventType, Event event) throws OMIllegalStateException {
        if (jmsPublisherConnection == null) {
            throw new OMIllegalStateException("No event sender for the domain " + entity);
        }
        event.setEventType(eventType);
        try {
            jmsPublisherConnection.publishObjectMessage(event);
        } catch (JMSConnectionException e) {
            throw new OMIllegalStateException(e.getMessage());
        }
    }

    public Subscription subscribe(EventFilter filter, EventListener listener) throws OMIllegalStateException {
        try {
            initReceiver();
        } catch (JMSConnectionException e) {
            throw new OMIllegalStateException(e.getMessage());
        }
        Subscription subscription = new ListenerSubscription(filter, listener);
        listeners.add(subscription);
        return subscription;
    }

    /**
     * Queues a received event for the listeners (or hands it over at once while there is no
     * queue).
     */
    public void onMessage(Message message) {
        try {
            Event event = (Event) ((ObjectMessage) message).getObject();
            if (batchQueue == null) {
                deliver(Collections.<Object>singletonList(event));
                return;
            }
            batchQueue.put(event);
            startDispatcher();
        } catch (Exception e) {
            trace.error(e);
        }
    }

    private synchronized void startDispatcher() {
        if (dispatcher != null) {
            return;
        }
        dispatcher = new Thread("events-" + entity) {
            public void run() {
                try {
                    while (true) {
                        deliver(batchQueue.takeAll());
                    }
                } catch (InterruptedException e) {
                    // the process is stopping
                }
            }
        };
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    /**
     * Hands each listener the events that its filter accepts, as one package.
     */
    private void deliver(List<Object> events) {
        for (Object o : listeners.toArray()) {
            ListenerSubscription s = (ListenerSubscription) o;
            List<Event> accepted = new ArrayList<Event>();
            for (Object e : events) {
                if (s.filter == null || s.filter.accept((Event) e)) {
                    accepted.add((Event) e);
                }
            }
            if (accepted.isEmpty()) {
                continue;
            }
            try {
                s.listener.startPackage();
                for (Event e : accepted) {
                    s.listener.event(e);
                }
                s.listener.endPackage();
            } catch (RuntimeException e) {
                trace.error(e);
            }
        }
    }

    /**
     * A filter and the listener it feeds.
     */
    private static final class ListenerSubscription implements Subscription {
        final EventFilter filter;
        final EventListener listener;

        ListenerSubscription(EventFilter filter, EventListener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }
}
