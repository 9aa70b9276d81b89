/* Stand-in for the maker's provisioning framework: the outcome of one request, with its response document. */
package com.caldazo.provision.core.agent.spi.service;

import java.io.Serializable;

/**
 * What an agent returns for a request: the response document (a <code>responses</code> element
 * holding one element per request element answered), the number of successes and failures, and
 * whether processing stopped early.
 */
public class ProvisioningStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String response;
    private final int successCount;
    private final int failureCount;
    private final boolean terminated;

    public ProvisioningStatus(String response, int successCount, int failureCount, boolean terminated) {
        this.response = response;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.terminated = terminated;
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

    /**
     * @return true when the agent stopped at a failure before reading the whole request
     */
    public boolean isTerminated() {
        return terminated;
    }

    @Override
    public String toString() {
        return successCount + " succeeded, " + failureCount + " failed" + (terminated ? ", terminated" : "");
    }
}
