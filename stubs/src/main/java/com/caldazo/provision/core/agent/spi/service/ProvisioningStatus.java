/* Stand-in for the maker's provisioning framework: the outcome of one request, with its response document. */
package com.caldazo.provision.core.agent.spi.service;

import java.io.Serializable;

/**
 * What an agent returns for a request: the response document (a <code>responses</code> element
 * holding one element per request element answered) and the number of successes and failures.
 */
public class ProvisioningStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String response;
    private final int successCount;
    private final int failureCount;

    public ProvisioningStatus(String response, int successCount, int failureCount) {
        this.response = response;
        this.successCount = successCount;
        this.failureCount = failureCount;
    }

    public String getResponse() {
        return response;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }
}
