/* Stand-in for the maker's provisioning framework: the handler of a create request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Handles the request element of a create service, as {@link XMLService} does.
 */
public class XMLCreate extends XMLService {

    public XMLCreate(ProvisioningService service) {
        super(service);
    }
}
