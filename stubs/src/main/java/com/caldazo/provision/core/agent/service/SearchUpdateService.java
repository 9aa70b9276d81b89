/* Stand-in for the maker's provisioning framework: a search-update service. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A search-update service: changes every object that its nested search finds. Its ordinal is 5.
 */
public class SearchUpdateService extends ProvisioningService {

    public SearchUpdateService(String request) {
        super(5, request);
    }
}
