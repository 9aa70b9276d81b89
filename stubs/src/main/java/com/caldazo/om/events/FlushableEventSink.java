/* Stand-in for the maker's object-model event framework: an event sink that may hold events back
 * until flushed. */
package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * An event sink whose held-back events are sent by {@link #flushEvents()}.
 */
public interface FlushableEventSink extends EventSink {

    void flushEvents() throws OMIllegalStateException;
}
