/*
 * Holds the element and attribute names used in combined KQI model provisioning documents, and
 * extends KQIModelXMLElements so that implementers see both sets of names. The request generator
 * opens the create, update and delete request elements by these names and nests the instant or
 * periodic computation elements and their parameter children under them. The interface fields are
 * implicitly public, static and final.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;

public interface CombinedModelXMLElements extends KQIModelXMLElements {

	public static final String COMBINEDMODEL_ELEMENT = "combinedKQIModel";
	/**
	 * Written on the request element itself, next to name, category and unit.
	 */
	public static final String TIMEOUT_ATTRIBUTE = "timeout";
	/**
	 * Exactly one of these two computation elements is nested in a create or update request,
	 * chosen by the calculation method.
	 */
	public static final String INSTANTCOMP_ELEMENT = "instantComputation";
	public static final String PERIODICCOMP_ELEMENT = "periodicComputation";
	public static final String PACKAGE_ATTRIBUTE = "package";
	public static final String DEFAULTVALUE_ATTRIBUTE="defaultValue";
	/**
	 * Child of a computation element, one per computation parameter; the PARAMETER_ names below
	 * are its attributes.
	 */
	public static final String COMBINED_PARAMETER_ELEMENT = "parameter";
	public static final String PARAMETER_NAME_ATTRIBUTE = "name";
	public static final String PARAMETER_MODEL_ATTRIBUTE = "model";
	public static final String PARAMETER_WEIGHT_ATTRIBUTE = "weight";
	public static final String PARAMETER_ROLLUP_ATTRIBUTE = "rollup";
	/**
	 * Written only on parameters under periodicComputation.
	 */
	public static final String PARAMETER_TEMPORAL_AGG_ATTRIBUTE = "temporalAggregation";
	public static final String PARAMETER_RESOURCE_AGG_ATTRIBUTE = "resourceAggregation";
	/**
	 * Written with the value "true" on weight parameters and left out on the others.
	 */
	public static final String PARAMETER_IS_WEIGHT = "isWeight";
	public static final String FORMULA_ATTRIBUTE = "formula";
	public static final String WEIGHT_FORMULA_ATTRIBUTE = "weightFormula";
	/**
	 * Periodicity, its unit and window size are written only for window types that are not
	 * to-date.
	 */
	public static final String PERIODICITY_ATTRIBUTE = "periodicity";
	public static final String PERIODICITYUNIT_ATTRIBUTE = "periodicityUnit";
	public static final String WINDOWSIZE_ATTRIBUTE = "windowSize";
	public static final String WINDOWTYPE_ATTRIBUTE = "windowType";
	
	/**
	 * Provision information
	 */
	public static final String CREATE_COMBINEDMODEL_ELEMENT = "createCombinedKQIModel";
	public static final String CREATE_OR_UPDATE_COMBINEDMODEL_ELEMENT = "createOrUpdateCombinedKQIModel";
	public static final String DELETE_COMBINEDMODEL_ELEMENT = "deleteCombinedKQIModel";
	public static final String UPDATE_COMBINEDMODEL_ELEMENT = "updateCombinedKQIModel";
	public static final String SEARCH_FOR_ALL_COMBINEDMODEL_ELEMENT= "searchForAllCombinedKQIModels";
	public static final String SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_ELEMENT = "searchForCombinedKQIModelsByBreakdownResource";
	public static final String SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_ELEMENT= "searchForCombinedKQIModelsByCategory";
	public static final String SEARCH_FOR_COMBINEDMODEL_BY_RT_ELEMENT= "searchForCombinedKQIModelsByRT";
	public static final String SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_ELEMENT= "searchForCombinedKQIModelsByPackage";
	public static final String SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_ELEMENT= "searchForCombinedKQIModelsByTemplate";
	
	public static final String SEARCH_DELETE_COMBINEDMODEL_ELEMENT="searchDeleteCombinedKQIModels";
	public static final String SEARCH_UPDATE_COMBINEDMODEL_ELEMENT="searchUpdateCombinedKQIModels";
	
	/**
	 * Root element names for adding and removing instantiation tags, apart from the
	 * instantiationTags child written in create and update requests.
	 */
	public static final String ADD_INSTANTIATION_TAGS_ELEMENT = "addCombinedKQIModelTags";
	public static final String DELETE_INSTANTIATION_TAGS_ELEMENT = "deleteCombinedKQIModelTags";
	
}
