/* Stand-in for the maker's provisioning framework: a request sent by the broker to an agent. */
package com.caldazo.provision.core.spi;

import java.io.Serializable;

/**
 * A provisioning request: the agent that is to process it, the user that sends it and the request
 * document (XML whose top-level elements are the services to run).
 */
public class ProvisioningRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String agentName;
    private final String userName;
    private final String document;
    private boolean terminateOnFailure = false;

    public ProvisioningRequest(String agentName, String userName, String document) {
        this.agentName = agentName;
        this.userName = userName;
        this.document = document;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDocument() {
        return document;
    }

    /**
     * @return true when the agent is to stop the request at its first failure
     */
    public boolean isTerminateOnFailure() {
        return terminateOnFailure;
    }

    public void setTerminateOnFailure(boolean terminateOnFailure) {
        this.terminateOnFailure = terminateOnFailure;
    }
}
