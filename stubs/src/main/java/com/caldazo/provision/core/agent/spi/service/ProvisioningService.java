/* Stand-in for the maker's provisioning framework: a service an agent offers, named by its request element. */
package com.caldazo.provision.core.agent.spi.service;

/**
 * A service of a provisioning agent: a number that the processor switches on and the name of the
 * request element that asks for it (the response element has the same name).
 */
public class ProvisioningService {

    private final int ordinal;
    private final String request;

    public ProvisioningService(int ordinal, String request) {
        this.ordinal = ordinal;
        this.request = request;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * @return the name of the request element
     */
    public String getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return request + "(" + ordinal + ")";
    }
}
