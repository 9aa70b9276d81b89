/*
 * Hands each parameter start tag and its attributes to the SimpleModelServiceProcessor's
 * parameterStart; this class does nothing at the parameter's end tag.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a parameter element of a kqi element.
 */
public class XMLParameter extends ProvisioningSAXElement {

	public XMLParameter() {
		super(SimpleModelXMLElements.PARAMETER_ELEMENT);
	}

	/**
	 * The broker must be a SimpleModelServiceProcessor, or the cast throws ClassCastException.
	 */
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).parameterStart(getElement(), attributes);
	}
}
