package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;

/**
 * The server side of the KQI model management session, bound in the registry: the session's
 * calls, the proxy that clients work with and the provisioning agents of simple and combined
 * models.
 */
public interface KqiModelMultiManagementSessionRemote
        extends KqiModelMultiManagementSession, SessionRemote, ProvisioningAgentRemote {
}
