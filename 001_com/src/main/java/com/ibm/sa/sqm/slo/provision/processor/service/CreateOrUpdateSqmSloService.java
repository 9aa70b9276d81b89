/*
 * Defines the createOrUpdateSqmSlo provisioning service, registered under
 * SloServices.CREATE_OR_UPDATE_SQM_SLO_INT, which is 900.
 */
package com.ibm.sa.sqm.slo.provision.processor.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

public class CreateOrUpdateSqmSloService extends ProvisioningService {

	public CreateOrUpdateSqmSloService() {
		super(SloServices.CREATE_OR_UPDATE_SQM_SLO_INT, "createOrUpdateSqmSlo");

	}

}
