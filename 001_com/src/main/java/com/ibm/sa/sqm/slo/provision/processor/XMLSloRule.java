/*
 * Maps each rule element to the processor's sloRuleStart call, passing that element's attributes,
 * and to its sloRuleEnd call. The element text given to handleEnd is not used, and a broker of any
 * other type fails the cast.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLSloRule extends ProvisioningSAXElement {

	public XMLSloRule() {

		super("rule");

	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.sloRuleStart(attributes);
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.sloRuleEnd();
	}
}
