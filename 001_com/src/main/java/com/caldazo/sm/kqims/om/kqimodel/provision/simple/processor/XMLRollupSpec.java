/*
 * SAX handler for the rollup element that builds a RollupFormula from the element's attributes
 * when it starts and hands it, with the attributes, to the KQIModelServiceProcessor broker; it
 * calls rollupSpecEnd when the element closes.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;

import org.xml.sax.Attributes;

public class XMLRollupSpec extends ProvisioningSAXElement {

	public XMLRollupSpec() {
	    super("rollup"); //$NON-NLS-1$
	  }

	  public void handleEnd(ProvisioningSAXBroker broker, String value) {

	    KQIModelServiceProcessor proc = (KQIModelServiceProcessor) broker;
	    proc.rollupSpecEnd();

	  }

	  public void handleStart(ProvisioningSAXBroker broker,
	      Attributes attributes) {

	    KQIModelServiceProcessor proc = (KQIModelServiceProcessor) broker;
	    String type = attributes.getValue("type"); //$NON-NLS-1$
	    String dr = attributes.getValue("drilldown"); //$NON-NLS-1$

	    RollupFormula formula = new RollupFormula();

	    formula.setOrder(RollupFormula.Order.fromString(attributes
	        .getValue("order"))); //$NON-NLS-1$

	    // Drilldown is on only for "Y" in either case; a missing attribute gives false.
	    formula.setWithDrilldown("Y".equalsIgnoreCase(dr)); //$NON-NLS-1$

	    if (type != null) {
	      // An explicit type is upper-cased and must name a RollupFormula.Type constant, or
	      // valueOf throws IllegalArgumentException; without one, simple model processors default
	      // to ADAPTER and other processors to COMBINER.
	      formula.setType(RollupFormula.Type.valueOf(type.toUpperCase()));
	    }
	    else {
	      formula.setType(proc instanceof SimpleModelServiceProcessor
	          ? RollupFormula.Type.ADAPTER
	          : RollupFormula.Type.COMBINER);
	    }

	    proc.rollupSpecStart(formula, attributes);
	  }

}
