/* Stand-in for the maker's provisioning framework: a search service, with its own search number. */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A search service: its ordinal is 3; the search type tells the processor which search to run.
 */
public class SearchService extends ProvisioningService {

    private final int searchType;

    public SearchService(String request, int searchType) {
        super(3, request);
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }
}
