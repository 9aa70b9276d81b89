/*
 * SAX handler for the groupAggregation element that passes the element's attributes to
 * groupAggregate on the SimpleModelServiceProcessor broker when the element starts; it defines no
 * end handling, and a broker of any other type fails the cast.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Defines a class <code>XMLGroupAggregation</code>, this class specifies operation
 * for parsing Xml File.
 */
public class XMLGroupAggregation extends ProvisioningSAXElement {

	public XMLGroupAggregation() {
		super(SimpleModelXMLElements.GROUPAGGR_ELEMENT);
	  }

	  public void handleStart(ProvisioningSAXBroker broker,
	      Attributes attributes) {

	    SimpleModelServiceProcessor processor =
	      (SimpleModelServiceProcessor) broker;
	    processor.groupAggregate(attributes);

	  }
}
