/*
 * Handles the create-or-update combined model element during SAX parsing. On the start tag it
 * activates the create-or-update service and opens the object and its key from the tag's
 * attributes; on the end tag it runs the create-or-update for what was gathered in between.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.service.CombinedModelServices;

import org.xml.sax.Attributes;

public class XMLCreateOrUpdateCombinedModel extends ProvisioningSAXElement {

	public XMLCreateOrUpdateCombinedModel() {
		super(CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_SERVICE.getRequest());
	}
	
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		//Activate the create-or-update service and start the object and its key
		CombinedModelServiceProcessor processor = (CombinedModelServiceProcessor)broker;
		processor.activateService(CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_SERVICE,attributes);
		processor.objectStart(attributes);
		processor.keyStart(attributes);
	}
	
	/**
	 * The element's text data is not used; only the end tag matters.
	 */
	public void handleEnd(ProvisioningSAXBroker broker, String data) {
		CombinedModelServiceProcessor processor = (CombinedModelServiceProcessor)broker;
		processor.executeCreateOrUpdate();
	}
}
