package com.ibm.sa.sqm.slo.csv.xml;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Registered once per service response element. The start tag opens a new result from its result
 * attribute, and the end tag stores it under its SLO name.
 */
public class XMLResult extends ProvisioningSAXElement{

	/**
	 * Handles the result element of a service response.
	 * @param element the name of the XML element.
	 */
	public XMLResult(String element)
	{
		super(element);
	}
	
	/**
	 * Handle an <i>element</i> start service tag.
	 *  
	 * @param broker the response parser.
	 * @param attributes the service tag attributes.
	 */
	@Override
	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		XMLResponseParser processor = (XMLResponseParser)broker;
		processor.resultStart( attributes );
    }
	 
	/**
	 * Handle an <i>element</i> end service tag.
	 *  
	 * @param broker the response parser.
	 * @param value the <i>element</i> body.
	 */
	@Override
	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		XMLResponseParser processor = (XMLResponseParser)broker;
		processor.resultEnd();
	}
}
