/* Stand-in for the maker's provisioning framework: the handler of a search request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Handles the element of a search: the start tag gives the search parameters (its attributes) and
 * makes the search, the end tag runs it (see AbstractServiceProcessor.searchStart / searchEnd).
 */
public class XMLSearch extends ProvisioningSAXElement {

    protected final SearchService service;

    public XMLSearch(SearchService service) {
        super(service.getRequest());
        this.service = service;
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        ((AbstractServiceProcessor) broker).searchStart(service, attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
        ((AbstractServiceProcessor) broker).searchEnd();
    }
}
