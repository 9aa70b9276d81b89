/* Stand-in for the maker's object-model utilities: prints an event about an entity value in
 * readable form. */
package com.caldazo.om.support.util;

import com.caldazo.om.events.Event;

import java.io.PrintStream;

/**
 * Decoder of the events of one kind of entity value.
 */
public interface OmEntityValueEventDecoder {

    /**
     * Prints the event to the stream.
     */
    void decodeEvent(PrintStream outStream, Event event);
}
