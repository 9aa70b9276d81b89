/* Stand-in for the maker's object-model event framework: receives the events of a subscription. */
package com.caldazo.om.events;

/**
 * Receives events in packages: startPackage, then event for each event, then endPackage.
 */
public interface EventListener {

    void startPackage();

    void event(Event event);

    void endPackage();
}
