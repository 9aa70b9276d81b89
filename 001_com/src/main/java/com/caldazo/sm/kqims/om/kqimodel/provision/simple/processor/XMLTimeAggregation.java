/*
 * SAX handler for the timeAggregation element that passes the element's attributes to
 * timeAggregationStart on the SimpleModelServiceProcessor broker when the element starts; nothing
 * is done when it ends.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Defines a class <code>XMLTimeAggregation</code>, this class specifies operation
 * for parsing Xml File.
 */
public class XMLTimeAggregation extends ProvisioningSAXElement {

	public XMLTimeAggregation() {
		super(SimpleModelXMLElements.TIMEAGGR_ELEMENT);
  }

  public void handleStart(ProvisioningSAXBroker broker,
      Attributes attributes) {

    SimpleModelServiceProcessor processor =
      (SimpleModelServiceProcessor) broker;
    processor.timeAggregationStart(attributes);

  }
}
