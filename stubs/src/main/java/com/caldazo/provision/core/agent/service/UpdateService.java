/* Stand-in for the maker's provisioning framework: an update service. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * An update service: changes the object named by its key. Its ordinal is 2.
 */
public class UpdateService extends ProvisioningService {

    public UpdateService(String request) {
        super(2, request);
    }
}
