/*
 * Holds the integer codes and the shared service instances for SLO provisioning. Element handlers
 * such as XMLDeleteSqmSlo take their service from here, so every parse uses the same instance of
 * each service.
 */
package com.ibm.sa.sqm.slo.provision.processor.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;

public interface SloServices {

	/**
	 * One code per operation. The three search services and CreateOrUpdateSqmSloService are built
	 * with these codes. The create, delete and update services below take only an element name.
	 */
	public static final int CREATE_OR_UPDATE_SQM_SLO_INT = 900;
	public static final int DELETE_SQM_SLO_INT = 901;
	public static final int SEARCH_FOR_ALL_SQM_SLOs_INT = 902;
	public static final int SEARCH_FOR_ALL_SQM_SLOs_BY_PACKAGE_INT = 903;
	public static final int SEARCH_FOR_SQM_SLO_BY_NAME_INT = 904;

	public static final CreateService CREATE_SQM_SLO_SERVICE = new CreateService(
			"createSqmSlo");

	public static final DeleteService DELETE_SQM_SLO_SERVICE = new DeleteService(
			"deleteSqmSlo");

	public static final SearchService SEARCH_FOR_ALL_SQM_SLOs_SERVICE = new SearchService(
			"searchForAllSqmSlos", SEARCH_FOR_ALL_SQM_SLOs_INT);

	public static final SearchService SEARCH_FOR_ALL_SQM_SLOs_BY_PACKAGE_SERVICE = new SearchService(
			"searchForAllSqmSlosByPackage", SEARCH_FOR_ALL_SQM_SLOs_BY_PACKAGE_INT);
	
	public static final SearchService SEARCH_FOR_SQM_SLO_BY_NAME_SERVICE = new SearchService(
			"searchForSqmSloByName", SEARCH_FOR_SQM_SLO_BY_NAME_INT);

	public static final SearchUpdateService UPDATE_SQM_SLO_SERVICE = new SearchUpdateService(
			"updateSqmSlo");

	/**
	 * Its constructor reads CREATE_OR_UPDATE_SQM_SLO_INT. That is a compile-time constant, so the
	 * order of static initialisation cannot leave it unset.
	 */
	public static final CreateOrUpdateSqmSloService CREATE_OR_UPDATE_SQM_SLO_SERVICE = new CreateOrUpdateSqmSloService();
}
