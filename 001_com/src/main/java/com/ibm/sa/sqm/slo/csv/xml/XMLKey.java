package com.ibm.sa.sqm.slo.csv.xml;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Only the start tag matters here. The key's name attribute becomes the SLO name of the current
 * result, so a result element must already be open.
 */
public class XMLKey extends ProvisioningSAXElement {
	
	/**
	 * Handles the <i>key</i> element of a response.
	 */
	public XMLKey()
	{
		super("key");	
	}
	
	/**
	 * Handle a <i>key</i> start service tag.
	 *  
	 * @param broker the response parser.
	 * @param attributes the service tag attributes.
	 */
	@Override
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		XMLResponseParser processor = (XMLResponseParser)broker;
		processor.keyStart(attributes);
	}
	
	/**
	 * Handle a <i>key</i> end service tag.
	 *  
	 * @param broker the response parser.
	 * @param value the <i>key</i> body.
	 */
	@Override
	public void handleEnd(ProvisioningSAXBroker broker, String value) {
	}
}
