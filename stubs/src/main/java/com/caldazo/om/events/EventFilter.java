/* Stand-in for the maker's object-model event framework: selects the events a subscriber
 * receives. */
package com.caldazo.om.events;

import java.io.Serializable;

/**
 * Selects events; also sent as the kind of an event (e.g. in the SLO change events).
 */
public interface EventFilter extends Serializable {

    /**
     * @return true if the event passes the filter
     */
    boolean accept(Event event);
}
