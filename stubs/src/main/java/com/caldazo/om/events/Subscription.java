/* Stand-in for the maker's object-model event framework: a listener's subscription to the events
 * of a domain. */
package com.caldazo.om.events;

/**
 * A subscription made through {@link EventManager#subscribe(EventFilter, EventListener)}.
 */
public interface Subscription {
}
