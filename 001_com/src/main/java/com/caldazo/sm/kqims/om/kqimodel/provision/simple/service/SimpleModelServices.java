package com.caldazo.sm.kqims.om.kqimodel.provision.simple.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The services of the simple KQI model agent, named by their request elements. The search types
 * (700-703) and the ordinals of the tag and create-or-update services (705-707) are the numbers
 * SimpleModelServiceProcessor switches on.
 */
public interface SimpleModelServices {

    public static final CreateService CREATE_SIMPLEMODEL_SERVICE = new CreateService("createSimpleKQIModel");

    public static final DeleteService DELETE_SIMPLEMODEL_SERVICE = new DeleteService("deleteSimpleKQIModel");

    public static final UpdateService UPDATE_SIMPLEMODEL_SERVICE = new UpdateService("updateSimpleKQIModel");

    public static final SearchDeleteService SEARCH_DELETE_SIMPLEMODEL_SERVICE = new SearchDeleteService(
            "searchDeleteSimpleKQIModels");

    public static final SearchUpdateService SEARCH_UPDATE_SIMPLEMODEL_SERVICE = new SearchUpdateService(
            "searchUpdateSimpleKQIModels");

    public static final SearchService SEARCH_FOR_ALL_SIMPLEMODEL_SERVICE = new SearchService(
            "searchForAllSimpleKQIModels", 700);

    public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_SERVICE = new SearchService(
            "searchForSimpleKQIModelsByCategory", 701);

    public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_RT_SERVICE = new SearchService(
            "searchForSimpleKQIModelsByRT", 702);

    public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_PACKAGE_SERVICE = new SearchService(
            "searchForSimpleKQIModelsByPackage", 703);

    /**
     * Adds instantiation tags to a model.
     */
    public static final ProvisioningService ADD_TAGS_SERVICE = new ProvisioningService(705, "addSimpleKQIModelTags");

    /**
     * Removes instantiation tags from a model.
     */
    public static final ProvisioningService DELETE_TAGS_SERVICE = new ProvisioningService(706,
            "deleteSimpleKQIModelTags");

    /**
     * Creates a model, or updates it when it exists.
     */
    public static final ProvisioningService CREATE_OR_UPDATE_SIMPLEMODEL_SERVICE = new ProvisioningService(707,
            "createOrUpdateSimpleKQIModel");
}
