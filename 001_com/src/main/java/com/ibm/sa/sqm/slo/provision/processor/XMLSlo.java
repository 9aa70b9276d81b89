/*
 * Maps the sqmSlo element to the processor's objectStart call, passing the start tag's attributes,
 * and to its objectEnd call. The broker must be a SLOServiceProcessor, or the cast fails.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLSlo extends ProvisioningSAXElement {

	public XMLSlo() {

		super("sqmSlo");

	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.objectStart(attributes);

	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.objectEnd();

	}

}
