package com.caldazo.sm.kqims.om.kqimodel.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;

/**
 * A service read from a request and queued until its batch runs: the service, the name of the
 * model it acts on and, for services that carry one, the model read from the request.
 */
public class PendingService {

    private final ProvisioningService service;

    private KqiModelContent construct = null;

    private String name = null;

    public PendingService(ProvisioningService service) {
        this.service = service;
    }

    public ProvisioningService getService() {
        return service;
    }

    /**
     * @return the ordinal of the service, which the processors switch on
     */
    public int getServiceType() {
        return service.getOrdinal();
    }

    public KqiModelContent getConstruct() {
        return construct;
    }

    public void setConstruct(KqiModelContent construct) {
        this.construct = construct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
