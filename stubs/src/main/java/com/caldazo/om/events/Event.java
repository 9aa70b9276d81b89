/* Stand-in for the maker's object-model event framework: an event about one entity value, sent
 * to the listeners of a domain. */
package com.caldazo.om.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;
import java.util.Date;

/**
 * An event: its type (e.g. "Create", "Update", "Delete"), the server that sent it, when, and the
 * entity value it is about. Events travel as JMS ObjectMessages, hence Serializable.
 */
public interface Event extends Serializable {

    String getEventType() throws OMIllegalStateException;

    void setEventType(String eventType);

    String getServerDN() throws OMIllegalStateException;

    void setServerDN(String serverDN);

    Date getEventTime() throws OMIllegalStateException;

    void setEventTime(Date eventTime);

    EntityValue getEntityValue() throws OMIllegalStateException;

    void setEntityValue(EntityValue entityValue);
}
