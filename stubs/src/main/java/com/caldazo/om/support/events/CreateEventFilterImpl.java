/* Stand-in for the maker's object-model event framework: the filter of the "Create" events. */
package com.caldazo.om.support.events;

/**
 * Accepts the "Create" events.
 */
public class CreateEventFilterImpl extends EventTypeFilter {

    private static final long serialVersionUID = 1L;

    public CreateEventFilterImpl() {
        super("Create");
    }
}
