package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a simpleKQIModel element, the form in which search results are read back by a search
 * update or search delete: an object with its key.
 */
public class XMLSimpleKQIModel extends ProvisioningSAXElement {

	public XMLSimpleKQIModel() {
		super(SimpleModelXMLElements.SIMPLEMODEL_ELEMENT);
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).objectStart(attributes);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		((SimpleModelServiceProcessor) broker).objectEnd();
	}
}
