/*
 * SAX handler for a create-or-update simple model request, registered under the request name of
 * CREATE_OR_UPDATE_SIMPLEMODEL_SERVICE. When the element starts, it casts the broker to
 * SimpleModelServiceProcessor, activates that service, then passes the same attributes to
 * objectStart and keyStart in that order. When the element ends, it runs executeCreateOrUpdate.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;

import org.xml.sax.Attributes;

public class XMLCreateOrUpdateSimpleModel extends ProvisioningSAXElement {

	public XMLCreateOrUpdateSimpleModel() {
	    super(SimpleModelServices.CREATE_OR_UPDATE_SIMPLEMODEL_SERVICE
	        .getRequest());

	  }

	  public void handleStart(ProvisioningSAXBroker broker,
	      Attributes attributes) {

	    SimpleModelServiceProcessor processor =
	      (SimpleModelServiceProcessor) broker;
	    processor.activateService(
	    		SimpleModelServices.CREATE_OR_UPDATE_SIMPLEMODEL_SERVICE,
	        attributes);
	    processor.objectStart(attributes);
	    processor.keyStart(attributes);

	  }

	  public void handleEnd(ProvisioningSAXBroker broker, String value) {

	    SimpleModelServiceProcessor processor = (SimpleModelServiceProcessor) broker;
	    processor.executeCreateOrUpdate();

	  }

}
