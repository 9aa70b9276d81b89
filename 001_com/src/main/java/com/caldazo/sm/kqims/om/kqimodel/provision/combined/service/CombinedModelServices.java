package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;

/**
 * Interface for services that relate to CombinedKQIModel
 * 
 */
public interface CombinedModelServices {

	/**
	 * Search operation for all CombinedKQIModels.
	 */
	public static final int SEARCH_FOR_ALL_COMBINEDMODELS_INT = 800;
	
    /*
     * Search for combined KQI models by category.
     */
    public static final int SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_INT = 801;
    
    /*
     * Search for combined KQI models by Resource Type(RT).
     */
    public static final int SEARCH_FOR_COMBINEDMODEL_BY_RT_INT = 802;
    
    /*
     * Search for combined KQI models by KQI Package.
     */
    public static final int SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_INT = 803;
    
    /**
     * Add instantiation tags.
     */
    public static final int ADD_INSTANTIATION_TAGS_INT = 805;
    
    /**
     * Delete instantiation tags.
     */
    public static final int DELETE_INSTANTIATION_TAGS_INT = 806;

    /**
     * Create or Update combined model.
     */
    public static final int CREATE_OR_UPDATE_COMBINED_MODEL_INT = 807;

    
	/**
	 * Service to search for and delete combined KQI models.
	 */
	public static final SearchDeleteService SEARCH_DELETE_COMBINEDMODEL_SERVICE = new SearchDeleteService(
			"searchDeleteCombinedKQIModels");
	/**
	 * Service to search for a combined KQI model using an update object.
	 */
	public static final SearchUpdateService SEARCH_UPDATE_COMBINEDMODEL_SERVICE = new SearchUpdateService(
			"searchUpdateCombinedKQIModels");
	/**
	 * Service to create a combined KQI model.
	 */
	public static final CreateService CREATE_COMBINEDMODEL_SERVICE = new CreateService(
			"createCombinedKQIModel");
	/**
	 * Service to delete a combined KQI model.
	 */
	public static final DeleteService DELETE_COMBINEDMODEL_SERVICE = new DeleteService(
			"deleteCombinedKQIModel");
	/**
	 * Service to update a combined KQI model.
	 */
	public static final UpdateService UPDATE_COMBINEDMODEL_SERVICE = new UpdateService(
			"updateCombinedKQIModel");
	
	/**
	 * Service to search for all existing combined KQI models.
	 */
	public static final SearchService SEARCH_FOR_ALL_COMBINEDMODEL_SERVICE = new SearchService(
			"searchForAllCombinedKQIModels", 
			SEARCH_FOR_ALL_COMBINEDMODELS_INT);

	/**
	 * Service to search for combined KQI models based on category.
	 */
	public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_SERVICE = new SearchService(
			"searchForCombinedKQIModelsByCategory", 
			SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_INT);

    /**
     * Service to search for combined KQI models based on Resource Type.
     */
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_RT_SERVICE = 
    	new SearchService("searchForCombinedKQIModelsByRT", 
    			SEARCH_FOR_COMBINEDMODEL_BY_RT_INT);

    /**
     * Service to search for combined KQI models based on package name.
     */
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_SERVICE = 
    	new SearchService("searchForCombinedKQIModelsByPackage", 
    			SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_INT);
	
    /**
     * Service to add tags on combined KQI model.
     */
    public static final AddTagsService ADD_TAGS_SERVICE = 
    	new AddTagsService();
    
    /**
     * Service to delete tags on combined KQI model.
     */
    public static final DeleteTagsService DELETE_TAGS_SERVICE = 
    	new DeleteTagsService();

    /**
     * Service to create or update combined KQI models.
     */
    public static final CreateOrUpdateCombinedModelService CREATE_OR_UPDATE_COMBINED_MODEL_SERVICE = 
    	new CreateOrUpdateCombinedModelService();

}
