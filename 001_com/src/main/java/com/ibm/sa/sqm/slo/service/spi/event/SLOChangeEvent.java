package com.ibm.sa.sqm.slo.service.spi.event;

import com.caldazo.om.events.EventFilter;
import com.ibm.sa.sqm.slo.service.Slo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SLOChangeEvent implements Externalizable {
	private EventFilter eventType;
	
	/** The data source type. */
	private String dataSourceType;
	
	/** The SLO */
    private Slo slo;
    
    /**
     * Gets the event type.
     * 
     * @return the event type
     */
    public EventFilter getEventType() {
        return eventType;
    }
    
    /**
     * Sets the  event type.
     * 
     * @param eventType the event type
     */
    public void setEventType(EventFilter eventType) {
        this.eventType = eventType;
    }

    /**
     * Gets the SLO.
     * 
     * @return the slo
     */
    public Slo getSlo() {
        return slo;
    }
    
    /**
     * Sets the SLO.
     * 
     * @param slo the slo to set
     */
    public void setSlo(Slo slo) {
        this.slo = slo;
    }

    /**
     * Gets the data source type.
     * 
     * @return the data source type
     */
    public String getDataSourceType() {
        return dataSourceType;
    }
    
    
    /**
     * Sets  the data source type.
     * 
     * @param dataSourceType the data source type
     */
    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    /* 
     * (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	eventType = (EventFilter)in.readObject();
    	dataSourceType = in.readUTF();
    	if("".equals(dataSourceType)) {
    		dataSourceType = null;
    	}
        slo = new Slo();
        slo.readExternal(in);       
    }

    /* 
     * (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeObject(eventType);
    	out.writeUTF(dataSourceType == null ? "" : dataSourceType);
        slo.writeExternal(out);
    }
}
