package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * This Service is used to trigger the create or update combined KQI model operation  
 *
 */
public class CreateOrUpdateCombinedModelService extends ProvisioningService
{
    /**
     * Constructor
     */
    public CreateOrUpdateCombinedModelService()
    {
        // Passes operation code 807 from CombinedModelServices, where each operation code has a
        // distinct value.
        super(CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_INT, "createOrUpdateCombinedKQIModel");
    }
}
