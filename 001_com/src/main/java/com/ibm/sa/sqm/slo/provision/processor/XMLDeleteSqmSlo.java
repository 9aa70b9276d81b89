/*
 * Handles the deleteSqmSlo element during a provisioning SAX parse. On start it passes the delete
 * service and the element's attributes to the processor, then opens an object; on end it closes
 * that object.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.ibm.sa.sqm.slo.provision.processor.service.SloServices;

import org.xml.sax.Attributes;

public class XMLDeleteSqmSlo extends ProvisioningSAXElement {

	
	/**
	 * Set by default to the shared delete service from SloServices. Because the field is protected
	 * and not final, a subclass can replace it.
	 */
	protected ProvisioningService service = SloServices.DELETE_SQM_SLO_SERVICE;

	public XMLDeleteSqmSlo() {
		super("deleteSqmSlo");
	}
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		// activateService runs before objectStart, so the service is handed over before the object
		// begins. The broker must be a SLOServiceProcessor, or the cast throws ClassCastException.
		sp.activateService(service, attributes);	
		sp.objectStart(attributes);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.objectEnd();
	}
}
