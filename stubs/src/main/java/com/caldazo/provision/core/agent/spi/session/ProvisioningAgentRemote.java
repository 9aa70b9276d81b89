/* Stand-in for the maker's provisioning framework: the remote (RMI) face of a provisioning agent. */
package com.caldazo.provision.core.agent.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A provisioning agent reached over RMI: it names the agents it serves and processes requests.
 */
public interface ProvisioningAgentRemote extends Remote {

    /**
     * @return the names of the agents served
     */
    String[] getProvisioningAgents(SecurityContext context) throws RemoteException;

    /**
     * Processes a request and returns its status with the response document.
     */
    ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context)
            throws ProvisionException, RemoteException;
}
