package com.ibm.sa.sqm.slo.service.spi.event;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;

public class SLOChangeSender extends JMSPublisherConnection {
	
	/** The instance. */
	private static SLOChangeSender instance;

	private SLOChangeSender() throws JMSConnectionException {
		super("slochange");
	}
	
	/**
	 * Inits the instance.
	 * 
	 * @return the SLO change sender
	 * @throws JMSConnectionException 
	 */
	public static SLOChangeSender initInstance() throws JMSConnectionException {
		instance = new SLOChangeSender();
		return instance;
	}

	/**
	 * Gets the singleton instance of this class. 
	 * 
	 * @return the instance
	 */
	public static SLOChangeSender getInstance() {
		return instance;
	}
	
	/**
	 * Sends the given SLO change data. 
	 * 
	 * @param event the event
	 * @throws JMSConnectionException 
	 */
	public void send(SLOChangeEvent event) throws JMSConnectionException {
		super.publishObjectMessage(event);
	}

}
