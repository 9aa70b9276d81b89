/* Stand-in for the maker's object-model session framework: the session through which a client
 * subscribes to the events of a domain. */
package com.caldazo.om.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Event session of a domain ("Event" session type).
 */
public interface EventSession extends Session {

    /**
     * @return the filter types that {@link #makeEventFilter(String)} accepts
     */
    String[] getFilterTypes();

    EventFilter makeEventFilter(String filterType) throws OMIllegalArgumentException;

    /**
     * Delivers to the listener, in this process, the domain's events that the filter accepts.
     */
    Subscription subscribe(EventFilter filter, EventListener listener)
            throws OMIllegalStateException, OMIllegalArgumentException;
}
