package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Parses a kpi element: the model is a KPI read from a context, process block and expression.
 */
public class XMLKPI extends ProvisioningSAXElement {

	public XMLKPI() {
		super(SimpleModelXMLElements.KPI_ELEMENT);
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
		((SimpleModelServiceProcessor) broker).kpiStart(getElement(), attributes);
	}
}
