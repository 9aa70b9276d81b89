/* Stand-in for the maker's object-model event framework: the filter that accepts the events of
 * one type. */
package com.caldazo.om.support.events;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Accepts the events whose type is the filter's type.
 */
public abstract class EventTypeFilter implements EventFilter {

    private static final long serialVersionUID = 1L;

    private final String eventType;

    protected EventTypeFilter(String eventType) {
        this.eventType = eventType;
    }

    public boolean accept(Event event) {
        try {
            return eventType.equals(event.getEventType());
        } catch (OMIllegalStateException e) {
            return false;
        }
    }

    /**
     * @return the event type, e.g. "Create"
     */
    public String toString() {
        return eventType;
    }
}
