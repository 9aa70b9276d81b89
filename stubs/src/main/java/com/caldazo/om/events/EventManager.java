/* Stand-in for the maker's object-model event framework: the events of one domain. */
package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The events of one domain: the sink that sends them, and the subscriptions that receive them.
 */
public interface EventManager {

    EventSink getEventSink() throws OMIllegalStateException;

    /**
     * Delivers to the listener every event of the domain that the filter accepts (every event
     * when the filter is null).
     */
    Subscription subscribe(EventFilter filter, EventListener listener) throws OMIllegalStateException;
}
