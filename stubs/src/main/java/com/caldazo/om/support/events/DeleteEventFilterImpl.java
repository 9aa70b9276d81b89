/* Stand-in for the maker's object-model event framework: the filter of the "Delete" events. */
package com.caldazo.om.support.events;

/**
 * Accepts the "Delete" events.
 */
public class DeleteEventFilterImpl extends EventTypeFilter {

    private static final long serialVersionUID = 1L;

    public DeleteEventFilterImpl() {
        super("Delete");
    }
}
