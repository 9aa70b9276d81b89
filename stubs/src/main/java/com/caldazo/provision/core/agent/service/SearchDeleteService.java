/* Stand-in for the maker's provisioning framework: a search-delete service. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A search-delete service: removes every object that its nested search finds. Its ordinal is 4.
 */
public class SearchDeleteService extends ProvisioningService {

    public SearchDeleteService(String request) {
        super(4, request);
    }
}
