/* Stand-in for the maker's provisioning framework: the handler of a service's request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Handles the request element of a service whose element is the object itself. Start tag:
 * activateService, objectStart and, when the element has a <code>name</code> attribute, keyStart
 * (otherwise a nested <code>key</code> element gives the key). End tag: objectEnd, then serviceEnd.
 */
public class XMLService extends ProvisioningSAXElement {

    protected final ProvisioningService service;

    public XMLService(ProvisioningService service) {
        super(service.getRequest());
        this.service = service;
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        AbstractServiceProcessor processor = (AbstractServiceProcessor) broker;
        processor.activateService(service, attributes);
        processor.objectStart(attributes);
        if (attributes.getValue("name") != null) {
            processor.keyStart(attributes);
        }
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
        AbstractServiceProcessor processor = (AbstractServiceProcessor) broker;
        processor.objectEnd();
        processor.serviceEnd();
    }
}
