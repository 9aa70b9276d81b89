/*
 * Maps the createOrUpdateSqmSlo element to its provisioning service and drives the processor
 * through one create-or-update. The start tag's attributes feed three processor steps in order,
 * and the end tag triggers validation and creation through objectEnd.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.ibm.sa.sqm.slo.provision.processor.service.SloServices;

import org.xml.sax.Attributes;

/**
 * Handle the XML for the <b>CreateOrUpdateSLO</b> service.
 */
public class XMLCreateOrUpdateSqmSlo extends ProvisioningSAXElement {
	

    protected ProvisioningService service = null;
    
    
    
    public XMLCreateOrUpdateSqmSlo()
    {
        super(SLOXMLElements.CREATE_OR_UPDATE_SQM_SLO_ELEMENT);
        service = SloServices.CREATE_OR_UPDATE_SQM_SLO_SERVICE;
    }
    
    
    
    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        SLOServiceProcessor processor = (SLOServiceProcessor)broker;
        // Activation has to come first, because objectStart and keyStart branch on the active
        // service's ordinal.
        processor.activateService(service, attributes);
        processor.objectStart(attributes);
        processor.keyStart(attributes);
    }
    
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
        SLOServiceProcessor processor = (SLOServiceProcessor)broker;
        processor.objectEnd();
    }
}
