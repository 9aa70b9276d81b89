/* Stand-in for the maker's object-model event framework: the filter of the "Update" events. */
package com.caldazo.om.support.events;

/**
 * Accepts the "Update" events.
 */
public class UpdateEventFilterImpl extends EventTypeFilter {

    private static final long serialVersionUID = 1L;

    public UpdateEventFilterImpl() {
        super("Update");
    }
}
