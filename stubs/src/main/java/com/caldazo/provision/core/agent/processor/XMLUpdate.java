/* Stand-in for the maker's provisioning framework: the handler of a update request element. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * Handles the request element of a update service, as {@link XMLService} does.
 */
public class XMLUpdate extends XMLService {

    public XMLUpdate(ProvisioningService service) {
        super(service);
    }
}
