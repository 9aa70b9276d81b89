package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a running element: a formula over an input model without a window.
 */
public class XMLRunning extends ProvisioningSAXElement {

	public XMLRunning() {
		super(SimpleModelXMLElements.RUNNING_ELEMENT);
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).runningStart(getElement(), attributes);
	}
}
