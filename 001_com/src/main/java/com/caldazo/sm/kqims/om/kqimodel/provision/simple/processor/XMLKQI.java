package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a kqi element: an expression, or a formula and weight formula, over the parameters
 * that follow.
 */
public class XMLKQI extends ProvisioningSAXElement {

	public XMLKQI() {
		super(SimpleModelXMLElements.KQI_ELEMENT);
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).kqiStart(getElement(), attributes);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		((SimpleModelServiceProcessor) broker).kqiEnd();
	}
}
