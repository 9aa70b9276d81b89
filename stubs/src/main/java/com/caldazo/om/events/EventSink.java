/* Stand-in for the maker's object-model event framework: where a server fires its events. */
package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Sends events to the listeners of a domain.
 */
public interface EventSink {

    /**
     * Sends the event, as an event of the given type.
     */
    void fireEvent(String eventType, Event event) throws OMIllegalStateException, OMIllegalArgumentException;
}
