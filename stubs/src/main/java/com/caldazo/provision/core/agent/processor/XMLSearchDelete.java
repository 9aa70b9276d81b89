/* Stand-in for the maker's provisioning framework: the handler of a search-delete request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Handles the request element of a search-delete service as {@link XMLSearchUpdate} does; each
 * object that the nested search reads back is deleted when it ends.
 */
public class XMLSearchDelete extends XMLSearchUpdate {

    public XMLSearchDelete(ProvisioningService service) {
        super(service);
    }
}
