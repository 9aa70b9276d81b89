package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a historical element: a formula over an input model with a window.
 */
public class XMLHistorical extends ProvisioningSAXElement {

	public XMLHistorical() {
		super(SimpleModelXMLElements.HISTORICAL_ELEMENT);
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).historicalStart(getElement(), attributes);
	}
}
