/*
 * Maps the rules element, which wraps the rule elements, to sloRulesStart and sloRulesEnd on the
 * processor. Attributes and element text are ignored, and the broker must be a
 * SLOServiceProcessor.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLSloRules extends ProvisioningSAXElement {

	public XMLSloRules() {

		super("rules");

	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.sloRulesStart();
	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {

		SLOServiceProcessor sp = (SLOServiceProcessor) broker;
		sp.sloRulesEnd();
	}
}
