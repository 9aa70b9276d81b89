package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;

import org.xml.sax.Attributes;

/**
 * Parses the request element that adds instantiation tags to a model: the start tag activates the
 * service and starts the object and its key, the instantiationTags inside give the tags, and the
 * end tag queues the service.
 */
public class XMLAddInstantiationTags extends ProvisioningSAXElement {

	private final ProvisioningService service;

	public XMLAddInstantiationTags() {
		this(SimpleModelServices.ADD_TAGS_SERVICE);
	}

	/**
	 * @param service the tags service of another agent, whose request names the element
	 */
	public XMLAddInstantiationTags(ProvisioningService service) {
		super(service.getRequest());
		this.service = service;
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		KQIModelServiceProcessor processor = (KQIModelServiceProcessor) broker;
		processor.activateService(service, attributes);
		processor.objectStart(attributes);
		processor.keyStart(attributes);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		KQIModelServiceProcessor processor = (KQIModelServiceProcessor) broker;
		processor.objectEnd();
		processor.serviceEnd();
	}
}
