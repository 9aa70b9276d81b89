package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * This Service is used to add instantiation tags on a combined KQI model
 */
public class AddTagsService extends ProvisioningService {

    public AddTagsService() {
        super(CombinedModelServices.ADD_INSTANTIATION_TAGS_INT, "addCombinedKQIModelTags");
    }
}
