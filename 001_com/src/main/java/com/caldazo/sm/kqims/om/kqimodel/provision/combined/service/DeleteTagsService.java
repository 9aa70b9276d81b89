package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * This Service is used to delete instantiation tags on a combined KQI model
 */
public class DeleteTagsService extends ProvisioningService {

    public DeleteTagsService() {
        super(CombinedModelServices.DELETE_INSTANTIATION_TAGS_INT, "deleteCombinedKQIModelTags");
    }
}
