/* Stand-in for the maker's provisioning framework: publishes provisioning agents in the RMI registry. */
package com.caldazo.provision.core.agent.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The agent that the broker reaches for one agent name: an RMI object that hands each request to
 * the session serving that agent (which runs its processor). The server binds one per agent name
 * of a session as <code>Provisioning/Agent/&lt;agent name&gt;</code>, the name that the broker
 * looks up through the session locator.
 */
public class ProvisioningAgentServer extends UnicastRemoteObject implements ProvisioningAgentRemote {

    private static final long serialVersionUID = 1L;

    /** Session domain of the agents. */
    public static final String DOMAIN = "Provisioning";

    /** Session type of the agents. */
    public static final String TYPE = "Agent";

    private final String agentName;
    private final ProvisioningAgentRemote session;

    public ProvisioningAgentServer(String agentName, ProvisioningAgentRemote session) throws RemoteException {
        super();
        this.agentName = agentName;
        this.session = session;
    }

    public String[] getProvisioningAgents(SecurityContext context) {
        return new String[] { agentName };
    }

    public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context)
            throws ProvisionException, RemoteException {
        if (!agentName.equals(request.getAgentName())) {
            throw new ProvisionException("Agent " + agentName + " got a request for " + request.getAgentName());
        }
        return session.provision(request, context);
    }
}
