/*
 * Holds the element and attribute names of the SLO provisioning XML as string constants: service
 * elements, the rule container elements, and the attributes of SLOs and rules.
 */
package com.ibm.sa.sqm.slo.provision.processor;

public interface SLOXMLElements {
	
	//Services
	public static final String CREATE_SQM_SLO_ELEMENT="createSqmSlo";
	public static final String DELETE_SQM_SLO_ELEMENT="deleteSqmSlo";
	
	
	public static final String UPDATE_SQM_SLO_ELEMENT="updateSqmSlo";
	/**
	 * Also the element name that XMLCreateOrUpdateSqmSlo registers and that the response parser
	 * handles as a result element.
	 */
	public static final String CREATE_OR_UPDATE_SQM_SLO_ELEMENT="createOrUpdateSqmSlo";
	
	
	
	public static final String SEARCH_FOR_ALL_SQM_SLO_ELEMENT="searchForAllSqmSlos";
	public static final String SEARCH_FOR_ALL_SQM_SLO_BY_PACKAGE_ELEMENT="searchForAllSqmSlosByPackage";
	public static final String SEARCH_FOR_SQM_SLO_BY_NAME_ELEMENT="searchForSqmSloByName";
	
	
	//Object
	public static final String RULES_ELEMENT="rules";
	public static final String RULE_ELEMENT="rule";
	
	//Attributes
	public static final String NAME_ATTRIBUTE="name";
	/**
	 * These attribute names match those that makeCreateObject reads from the SLO element, where
	 * the processor writes them as literals rather than using these constants.
	 */
	public static final String KQI_MODEL_NAME_ATTRIBUTE="kqiModelName";
	public static final String DIMENSION_ATTRIBUTE="dimension";
	public static final String PACKAGE_ATTRIBUTE="package";
	public static final String ROLLUP_LEVEL="kqiRollupLevel";
	public static final String AGGREGATION_ALGORITHM_ATTRIBUTE="aggregationAlgorithm";
	public static final String TAGS_ATTRIBUTE="tags";
	/**
	 * makeSloRule parses this with Integer.parseInt, so a non-numeric value records a service
	 * error.
	 */
	public static final String PRIORITY_ATTRIBUTE="priority";
	
	public static final String VIOLATION_EXPRESSION_ATTRIBUTE="violationExpression";
	public static final String WARNING_EXPRESSION_ATTRIBUTE="warningExpression";
	public static final String AGGREGATE_WARNING_EXPRESSION_ATTRIBUTE="aggregateWarningExpression";
	public static final String AGGREGATE_VIOLATION_EXPRESSION_ATTRIBUTE="aggregateViolationExpression";
	
	public static final String SLO_ELEMENT = "sqmSlo";
	
}
