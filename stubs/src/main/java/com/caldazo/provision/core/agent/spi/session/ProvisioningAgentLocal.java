/* Stand-in for the maker's provisioning framework: the local face of a provisioning agent. */
package com.caldazo.provision.core.agent.spi.session;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;

/**
 * A provisioning agent in the caller's process (a session proxy over a remote agent).
 */
public interface ProvisioningAgentLocal {

    /**
     * @return the names of the agents served
     */
    String[] getProvisioningAgents() throws ProvisionException;

    /**
     * Processes a request and returns its status with the response document.
     */
    ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException;
}
