/* Stand-in for the maker's provisioning framework: a delete service. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A delete service: removes the object named by its key. Its ordinal is 1.
 */
public class DeleteService extends ProvisioningService {

    public DeleteService(String request) {
        super(1, request);
    }
}
