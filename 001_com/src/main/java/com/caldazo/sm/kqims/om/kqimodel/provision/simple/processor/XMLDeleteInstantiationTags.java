package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;

/**
 * Parses the request element that removes instantiation tags from a model, as
 * XMLAddInstantiationTags does for adding them.
 */
public class XMLDeleteInstantiationTags extends XMLAddInstantiationTags {

	public XMLDeleteInstantiationTags() {
		super(SimpleModelServices.DELETE_TAGS_SERVICE);
	}

	/**
	 * @param service the tags service of another agent, whose request names the element
	 */
	public XMLDeleteInstantiationTags(ProvisioningService service) {
		super(service);
	}
}
