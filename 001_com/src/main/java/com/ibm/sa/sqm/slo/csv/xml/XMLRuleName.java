/*
 * Passes each ruleName element's body text to the response parser's ruleNameEnd, which sets the
 * rule that later details are filed under; the start tag does nothing.
 */
package com.ibm.sa.sqm.slo.csv.xml;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLRuleName extends ProvisioningSAXElement {
	public XMLRuleName(){
		super("ruleName");
	}
	
	@Override
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
	}
	
	@Override
	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		XMLResponseParser processor = (XMLResponseParser)broker;
		processor.ruleNameEnd(value);
	}
}
