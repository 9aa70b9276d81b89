/*
 * Writes a create, update or delete request for a combined KQI model into a provisioning document
 * as nested elements. Each public method passes an operation code to process. process checks the
 * required fields, opens the matching request element and writes the header attributes. It then
 * writes optional threshold info, the instantiation tags, and either an instant or a periodic
 * computation element whose parameter children come from appendComputationComponents. A delete
 * stops after the name attribute. Failures while unmarshalling the tags or the computation, or
 * while writing parameters, are rethrown as ProvisionException.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelXMLElements;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

import org.xml.sax.SAXException;

public class CombinedModelRequestGenerator {
	
	static final Integer ZERO = Integer.valueOf(0);
	/**
	 * Operation codes passed to process; they choose the root element name, which checks run and
	 * which attributes are written.
	 */
	private final int create = 0;
	private final int delete = 1;
	private final int update = 2;
	/**
	 * 
	 * CombinedModel Request generator constructor
	 *
	 * 
	 */                                  
	public CombinedModelRequestGenerator() {
	}
	
	public void generateCreateRequest(CombinedKQIModelData combinedKQIModelData,ProvisionableElement document) throws ProvisionException, SAXException {
		process(combinedKQIModelData,create,document);
	}
	
	public void generateDeleteRequest(CombinedKQIModelData combinedKQIModelData,ProvisionableElement document) throws ProvisionException, SAXException {
		process(combinedKQIModelData,delete,document);
	}
	
	public void generateUpdateRequest(CombinedKQIModelData combinedKQIModelData,ProvisionableElement document) throws ProvisionException, SAXException {
		process(combinedKQIModelData,update,document);
	}
	
	/**
	 * The checks at the top throw before anything is written to the document; the later window
	 * type and periodicity checks throw after the request and computation elements have already
	 * been started.
	 */
	private void process(CombinedKQIModelData combinedKQIModelData,int command,ProvisionableElement document) throws ProvisionException, SAXException{
		Object value = null;
		// A name made only of spaces, such as "  ", counts as missing because its trimmed length
		// is 0.
		if (combinedKQIModelData.getModelName() == null || combinedKQIModelData.getModelName().trim().length() == 0)
			throw new ProvisionException("No model name specified");
		
		// Only create enforces these fields; an update writes whichever of them are present.
		if(command==create){
			if (combinedKQIModelData.getResourceTypeName() == null || combinedKQIModelData.getResourceTypeName().trim().length() == 0)
				throw new ProvisionException("No resource type name specified");
			
			if (combinedKQIModelData.getCategory() == null || combinedKQIModelData.getCategory().trim().length() == 0) {
				throw new ProvisionException("No category specified");
			}
			if (combinedKQIModelData.getUnit()== null) {
				throw new ProvisionException("No unit specified");
			}
			if (combinedKQIModelData.getCalculationMethod() == null) {
				throw new ProvisionException("No calculation method specified");
			}
			if (combinedKQIModelData.getComputation() == null) {
				throw new ProvisionException("No computation specified");
			}
			
		}
		CombinedComputation comp = null;
		/*
		 * Start the request element matching the requested operation
		 */
		
		ProvisionableElement requestElement=null;
		if(command==create){
			requestElement = document.startElement(CombinedModelXMLElements.CREATE_COMBINEDMODEL_ELEMENT);
		}else if(command==delete){
			requestElement = document.startElement(CombinedModelXMLElements.DELETE_COMBINEDMODEL_ELEMENT);
		}else if(command==update){
			requestElement = document.startElement(CombinedModelXMLElements.UPDATE_COMBINEDMODEL_ELEMENT);
		}
		/*
		 * Generate all the header based on the data passed in
		 */
		value = combinedKQIModelData.getModelName();
		// The name is the only attribute a delete request carries, so the element is closed
		// straight after it.
		requestElement.attribute("name",value.toString());
		if(command==delete){
			requestElement.endElement();
			return;
		}
		value = combinedKQIModelData.getLabel();
		if (value != null)
			requestElement.attribute("displayLabel",value.toString());
		// resourceType is sent only on create; an update never writes it, even when the data holds
		// one.
		if(command==create){
			value = combinedKQIModelData.getResourceTypeName();
			if (value != null)
				requestElement.attribute("resourceType",value.toString());
		}
		value = combinedKQIModelData.getDescription();
		if (value != null)
			requestElement.attribute("description",value.toString());
		/*
		 * Set the category
		 */
		value = combinedKQIModelData.getCategory();
		if (value != null)
			requestElement.attribute("category",value.toString());
		/*
		 * Set the unit
		 */
		value = combinedKQIModelData.getUnit();
		KqiUnitTypes unit = null;
		if (value != null) {
			// The stored unit is turned into an int through its string form and mapped by
			// KqiUnitTypes; the attribute holds the enum's text, not the number.
			unit = KqiUnitTypes.getUnitType(new Integer(value.toString()).intValue());
			requestElement.attribute("unit",unit.toString());
		}
		
		/*
		 * If weight unit is not set, set it to NOT_SET
		 */
		value = combinedKQIModelData.getWeightUnit();
		// A missing weight unit is replaced by WEIGHT_UNIT_NOT_SET, so create and update requests
		// always carry a weightUnit attribute.
		if (value == null) {
			value = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
		}
		
		WeightUnit wu = null;
		if (value != null) {
			wu = WeightUnit.getInstance();
			// The value must be an Integer for this cast; WeightUnit maps the code to the name
			// that is written.
			requestElement.attribute("weightUnit",wu.getUnitName(((Integer)value).intValue()));
		}

		/*
		 * Set the aggregate value
		 */
		value = combinedKQIModelData.getAggregate();
		if (value != null){
			requestElement.attribute("aggregate",value.toString());
		}
		
		/*
		 * Set the timeout value
		 */
		value = combinedKQIModelData.getTimeout();
		if (value != null)
			requestElement.attribute(CombinedModelXMLElements.TIMEOUT_ATTRIBUTE,value.toString());
		/*
		 * Set the threshold Info
		 */
		if(combinedKQIModelData.getContractable()!=null && combinedKQIModelData.getContractable()){
			ProvisionableElement thresholdInfo = requestElement.startElement("thresholdInfo");
			value = combinedKQIModelData.getViolationThreshold();
			if (value != null)
				thresholdInfo.attribute("violationThreshold", value.toString());
			
			// The warning level goes into warningThreshold and the warning threshold into
			// warningThresholdValue.
			value = combinedKQIModelData.getWarningLevel();
			if (value != null)
				thresholdInfo.attribute("warningThreshold", value.toString());
			value = combinedKQIModelData.getWarningThreshold();
			if (value != null)
				thresholdInfo.attribute("warningThresholdValue", value.toString());
			// The operator attribute is always present in the threshold block; an absent operator
			// is written as KqiOperatorTypes.INVALID.
			KqiOperatorTypes operator=null;
			value = combinedKQIModelData.getOperator();
			if (value != null) {
				int operatorInt = new Integer(value.toString()).intValue();
				operator=KqiOperatorTypes.getOperatorType(operatorInt);
			}else{
				operator=KqiOperatorTypes.INVALID;
			}
			thresholdInfo.attribute("operator", operator.toString());
			thresholdInfo.endElement();
		}
		if (combinedKQIModelData.getTagList() != null) {
			TagList tagList = null;
			try {
				// The tag list is held as a marshalled string; only its KQIINSTANTIATION tags are
				// written, each as an empty instantiationTag child named by the tag. With two
				// tags, instantiationTags gets two children; with none it is still written, but
				// empty.
				tagList = (TagList)new TagList().unmarshal(combinedKQIModelData.getTagList());
				
				ProvisionableElement kqiInstantationTagsElement = requestElement.startElement("instantiationTags");
				String tagValues[] = tagList.getTags(TagEnum.KQIINSTANTIATION);
	            for (int i = 0; i < tagValues.length; ++i) {
	            	ProvisionableElement kqiInstantationTagElement = kqiInstantationTagsElement.startElement("instantiationTag");
	            	kqiInstantationTagElement.attribute("name", tagValues[i]);
					/*
					 * There is no value to store, just a tag
					 */
	            	kqiInstantationTagElement.endElement();
				}
	            kqiInstantationTagsElement.endElement();
			} catch (Exception e) {
				// SAXExceptions from writing the tag elements are wrapped here along with
				// unmarshalling errors.
				throw new ProvisionException(e);
			}

		}
		/*
		 * Generate the Computation related information now
		 */
		value = combinedKQIModelData.getComputation();
		try {
			// The unmarshalled computation supplies the formula, the weight formula and the
			// parameters for both branches below.
			comp = (CombinedComputation)new CombinedComputation().unmarshal(value.toString());
		} catch (Exception e) {
			throw new ProvisionException(e);
		}
		
		/*
		 * If it is an instant KQIModel
		 */
		if (combinedKQIModelData.getCalculationMethod().equals(CalculationMethod.Instant)) {
			ProvisionableElement instantComputation = requestElement.startElement(CombinedModelXMLElements.INSTANTCOMP_ELEMENT);
			value = comp.getFormula();
			if (value != null)
				instantComputation.attribute(CombinedModelXMLElements.FORMULA_ATTRIBUTE, value.toString());
			value = comp.getWeightFormula();
			if(value != null)
				instantComputation.attribute(CombinedModelXMLElements.WEIGHT_FORMULA_ATTRIBUTE, value.toString());
			/*
			 * Add Parameter collection data
			 */
			try {
				// A parameter that cannot be written fails the request, as the other parts do.
				appendComputationComponents(instantComputation,comp,false);
			} catch (Exception e) {
				throw new ProvisionException(e);
			}
			
			instantComputation.endElement();
		} else {
			/*
			 * generate Temporal Computation
			 */
			ProvisionableElement periodicComputation = requestElement.startElement(CombinedModelXMLElements.PERIODICCOMP_ELEMENT);
			value = comp.getFormula();
			if (value != null)
				periodicComputation.attribute(CombinedModelXMLElements.FORMULA_ATTRIBUTE, value.toString());
			value = combinedKQIModelData.getWindowType();
			if (value == null)
				throw new ProvisionException("No window type specified for the periodic model " + combinedKQIModelData.getModelName());
			WindowType wtype = WindowType.getWindowType(combinedKQIModelData.getWindowType().intValue());
			periodicComputation.attribute(CombinedModelXMLElements.WINDOWTYPE_ATTRIBUTE,wtype.getKey());
			// To-date window types skip periodicity, periodicity unit and window size; any other
			// window type requires all three and fails on the first one missing.
			if (!wtype.isToDate()) {
				value = combinedKQIModelData.getPeriodicity();
				if (value == null)
					throw new ProvisionException("No periodiciy specified for the periodic model " + combinedKQIModelData.getModelName());
				periodicComputation.attribute(CombinedModelXMLElements.PERIODICITY_ATTRIBUTE,value.toString());
				value = combinedKQIModelData.getPeriodicityUnit();
				if (value == null)
					throw new ProvisionException("No periodicity specified for the periodic model " + combinedKQIModelData.getModelName());
				// The stored unit is parsed as an int and written as the name KqiPeriodicityUnits
				// gives for it.
				periodicComputation.attribute(CombinedModelXMLElements.PERIODICITYUNIT_ATTRIBUTE,KqiPeriodicityUnits.getPeriodicityUnit(Integer.parseInt(value.toString())).toString());
				value = combinedKQIModelData.getWindowSize();
				if (value == null)
					throw new ProvisionException("No window size specified for the pperiodic model " + combinedKQIModelData.getModelName());
				periodicComputation.attribute(CombinedModelXMLElements.WINDOWSIZE_ATTRIBUTE,value.toString());
			}
			/*
			 * Generate weight information if applicable
			 */
			
			value = comp.getWeightFormula();
			if(value != null){
				periodicComputation.attribute(CombinedModelXMLElements.WEIGHT_FORMULA_ATTRIBUTE, value.toString());
			}
			try {
				// true makes each parameter also carry its temporal aggregation, which the instant
				// branch leaves out.
				appendComputationComponents(periodicComputation,comp,true);
			} catch (Exception e) {
				throw new ProvisionException(e);
			}
			periodicComputation.endElement();
		}
		
		requestElement.endElement();

	}

	/**
	 * Writes one parameter child per ComputationParameter, in array order. Name, model, weight and
	 * resource aggregation are always written; temporal aggregation is written only when
	 * isTemporal is true, and isWeight="true" only for weight parameters, otherwise it is omitted.
	 * For two parameters where only the second is a weight, both children are written and only the
	 * second carries isWeight.
	 */
	private void appendComputationComponents(ProvisionableElement computationElement,CombinedComputation comp,boolean isTemporal) throws SAXException {
		
		ComputationParameter[] params = comp.getParameters();
		for (int i = 0; i < params.length; i++) {
			/*
			 * Generate Component information
			 */
			ProvisionableElement component = computationElement.startElement(CombinedModelXMLElements.COMBINED_PARAMETER_ELEMENT);
			component.attribute(CombinedModelXMLElements.PARAMETER_NAME_ATTRIBUTE, params[i].getName());
			component.attribute(CombinedModelXMLElements.PARAMETER_MODEL_ATTRIBUTE, params[i].getModelName());
			// Appending to "" gives the string form of the weight whatever its type.
			component.attribute(CombinedModelXMLElements.PARAMETER_WEIGHT_ATTRIBUTE, params[i].getParameterWeight()+"");
			component.attribute(CombinedModelXMLElements.PARAMETER_RESOURCE_AGG_ATTRIBUTE, params[i].getResourceAggregation().toString());

			if(isTemporal){
				component.attribute(CombinedModelXMLElements.PARAMETER_TEMPORAL_AGG_ATTRIBUTE, params[i].getTemporalAggregation().toString());
			}

			if(params[i].isWeightAttribute()){
				component.attribute(CombinedModelXMLElements.PARAMETER_IS_WEIGHT, Boolean.TRUE.toString());
			}
			component.endElement();
		}
	}


}
