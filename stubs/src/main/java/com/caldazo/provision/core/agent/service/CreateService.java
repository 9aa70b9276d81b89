/* Stand-in for the maker's provisioning framework: a create service. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A create service: makes a new object. Its ordinal is 0.
 */
public class CreateService extends ProvisioningService {

    public CreateService(String request) {
        super(0, request);
    }
}
