/* Stand-in for the maker's provisioning framework: the handler of a search-update request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;

import org.xml.sax.Attributes;

/**
 * Handles the request element of a search-update service. The start tag activates the service and
 * starts an object from the element's attributes; the nested search element then reads the objects
 * it finds back into the processor (isReadingSearchResults() is true meanwhile), and each object
 * read is updated when it ends. The end tag ends the reading back.
 */
public class XMLSearchUpdate extends XMLService {

    public XMLSearchUpdate(ProvisioningService service) {
        super(service);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        AbstractServiceProcessor processor = (AbstractServiceProcessor) broker;
        processor.activateService(service, attributes);
        processor.searchContext = true;
        processor.objectStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
        ((AbstractServiceProcessor) broker).searchContext = false;
    }
}
