/*
 * Passes the body text of each details element to the response parser's detailsEnd, which files it
 * under the current rule or the SLO; the start tag does nothing.
 */
package com.ibm.sa.sqm.slo.csv.xml;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLDetails extends ProvisioningSAXElement{
	public XMLDetails(){
		super("details");
	}
	
	@Override
	 public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
    }
	 
	@Override
	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		XMLResponseParser processor = (XMLResponseParser)broker;
		processor.detailsEnd(value);
	}
}
