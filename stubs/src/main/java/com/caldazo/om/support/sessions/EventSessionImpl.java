/* Stand-in for the maker's object-model session framework: the "Event" session of a domain, a
 * local object over the domain's JMS topic, so that listeners stay in the caller's process. */
package com.caldazo.om.support.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

/**
 * Event session of one domain (e.g. "KqiModel"): subscriptions receive the events fired on the
 * domain's event manager by any process connected to the broker.
 */
public class EventSessionImpl extends GenericSession implements EventSession {

    private static final long serialVersionUID = 1L;

    private static final String[] FILTER_TYPES = { "Create", "Update", "Delete" };

    /**
     * @param domain the event domain, e.g. "KqiModel"; nothing connects before the first subscribe
     */
    public EventSessionImpl(String domain) {
        super("Event", domain);
    }

    public String[] getFilterTypes() {
        return FILTER_TYPES.clone();
    }

    public EventFilter makeEventFilter(String filterType) throws OMIllegalArgumentException {
        if ("Create".equals(filterType)) {
            return new CreateEventFilterImpl();
        }
        if ("Update".equals(filterType)) {
            return new UpdateEventFilterImpl();
        }
        if ("Delete".equals(filterType)) {
            return new DeleteEventFilterImpl();
        }
        throw new OMIllegalArgumentException("Unknown event filter type " + filterType);
    }

    public Subscription subscribe(EventFilter filter, EventListener listener)
            throws OMIllegalStateException, OMIllegalArgumentException {
        return new EventManagerFactoryImpl().getEventManager(getEntityType(), false, true)
                .subscribe(filter, listener);
    }
}
