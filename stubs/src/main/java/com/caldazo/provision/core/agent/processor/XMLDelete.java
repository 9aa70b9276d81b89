/* Stand-in for the maker's provisioning framework: the handler of a delete request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Handles the request element of a delete service, as {@link XMLService} does.
 */
public class XMLDelete extends XMLService {

    public XMLDelete(ProvisioningService service) {
        super(service);
    }
}
