/* Stand-in for the maker's object-model event framework: the event a server fills in and fires. */
package com.caldazo.om.support.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;

import java.util.Date;

/**
 * Plain serializable event.
 */
public class EventImpl implements Event {

    private static final long serialVersionUID = 1L;

    private String eventType;
    private String serverDN;
    private Date eventTime;
    private EntityValue entityValue;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getServerDN() {
        return serverDN;
    }

    public void setServerDN(String serverDN) {
        this.serverDN = serverDN;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public EntityValue getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }
}
