/* Stand-in for the maker's session events: an entity created (1), updated (2) or removed (3). */
package com.caldazo.service.spi.event;

/**
 * An event of a session: its type and the entity value it concerns.
 */
public class SessionEvent {

    private final int eventType;
    private final Object entityValue;

    public SessionEvent(int eventType, Object entityValue) {
        this.eventType = eventType;
        this.entityValue = entityValue;
    }

    /** @return 1 created, 2 updated, 3 removed */
    public int getEventType() {
        return eventType;
    }

    public Object getEntityValue() {
        return entityValue;
    }
}
