/*
 * Names of the XML elements and attributes used in simple KQI model provisioning requests, added
 * to those inherited from KQIModelXMLElements. Several values match the literals RequestGenerator
 * writes, such as timeAggregation, groupAggregation, historical, running, kqi and kpi.
 * XMLTimeAggregation and XMLGroupAggregation register under TIMEAGGR_ELEMENT and
 * GROUPAGGR_ELEMENT, so a changed value must change on both the writing and the parsing side.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;

/**
 * Interface containing XML element/attribute names 
 */
public interface SimpleModelXMLElements extends KQIModelXMLElements {

	  // Element and attributes names of SimpleModels
	public static final String SIMPLEMODEL_ELEMENT = "simpleKQIModel";
	/**
	 * Written only on create requests, where they carry the persisted, promoted and kpi flags.
	 */
	public static final String ISPERSISTED_ATTRIBUTE = "isPersisted";
	public static final String ISPROMOTED_ATTRIBUTE = "isPromoted";
	public static final String ISKPI_ATTRIBUTE = "isKpi";
	public static final String TIMEAGGR_ELEMENT = "timeAggregation";
	public static final String GROUPAGGR_ELEMENT = "groupAggregation";
	public static final String HISTORICAL_ELEMENT = "historical";
	public static final String RUNNING_ELEMENT = "running";
	public static final String INPUT_ATTRIBUTE = "input";
	public static final String WINDOW_ATTRIBUTE = "window";
	public static final String WINDOWTYPE_ATTRIBUTE = "windowType";
	/**
	 * The step and offset of a time aggregation window, written as formatted durations alongside
	 * window.
	 */
	public static final String WINDOWSTEP_ATTRIBUTE = "step";
	public static final String WINDOWOFFSET_ATTRIBUTE = "offset";
	/**
	 * Carried one-based in requests; the generator adds one to the stored index before writing it.
	 */
	public static final String DIMENSION_ATTRIBUTE = "dimension";
	/**
	 * Time slice of a historical or running element; the generator writes it only when it is
	 * positive.
	 */
	public static final String TIMESLICE_ATTRIBUTE = "timeslice";
	public static final String FORMULA_ATTRIBUTE = "formula";
	public static final String WEIGHTFORMULA_ATTRIBUTE = "weightFormula";
	public static final String PACKAGE_ATTRIBUTE = "package";
  public static final String KQI_ELEMENT = "kqi";
  public static final String EXPRESSION_ATTRIBUTE = "expression";
	public static final String WEIGHT_ATTRIBUTE = "weight";
	public static final String PARAMETER_ELEMENT = "parameter";
	/**
	 * Attributes of a parameter element; in an Expression kqi each parameter has all three, while
	 * in a predefined kqi it has only the name.
	 */
	public static final String VARIABLENAME_ATTRIBUTE = "name";
	public static final String VARIABLEMODEL_ATTRIBUTE = "model";
	public static final String VARIABLEAGGR_ATTRIBUTE = "aggregate";
  public static final String KPI_ELEMENT = "kpi";
  public static final String CONTEXTNAME_ATTRIBUTE = "contextName";
  public static final String PROCESSBLOCK_ATTRIBUTE = "processBlock";
  public static final String ACCURACY_ATTRIBUTE = "accuracy";
  public static final String RESOURCEVARIABLE_ATTRIBUTE = "resourceVariable";
  
  public static final String DATASOURCETYPE_ATTRIBUTE = "datasourceType";

  // Element Names for KQI processing
  public static final String CREATE_SIMPLEMODEL_ELEMENT = "createSimpleKQIModel";
  public static final String CREATE_OR_UPDATE_SIMPLEMODEL_ELEMENT = "createOrUpdateSimpleKQIModel";
  public static final String DELETE_SIMPLEMODEL_ELEMENT = "deleteSimpleKQIModel";
  public static final String UPDATE_SIMPLEMODEL_ELEMENT = "updateSimpleKQIModel";
  public static final String SEARCH_DELETE_SIMPLEMODEL_ELEMENT = "searchDeleteSimpleKQIModels";
  public static final String SEARCH_UPDATE_SIMPLEMODEL_ELEMENT = "searchUpdateSimpleKQIModels";
  public static final String SEARCH_FOR_ALL_SIMPLEMODEL_ELEMENT = "searchForAllSimpleKQIModels";
  public static final String SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_ELEMENT = "searchForSimpleKQIModelsByCategory";
  public static final String SEARCH_FOR_SIMPLEMODEL_BY_RT_ELEMENT = "searchForSimpleKQIModelsByRT";
  public static final String SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_ELEMENT = "searchForSimpleKQIModelsByTemplate";
  public static final String SEARCH_FOR_SIMPLEMODEL_BY_PACKAGE_ELEMENT = "searchForSimpleKQIModelsByPackage";
  
  public static final String ADD_INSTANTIATION_TAGS_ELEMENT = "addSimpleKQIModelTags";
  public static final String DELETE_INSTANTIATION_TAGS_ELEMENT = "deleteSimpleKQIModelTags";
  /**
   * Attribute on historical and running elements that holds the hmdl type from the persistence
   * info; the constant's name differs from its value.
   */
  public static final String HMDL_TYPE = "persist";
  
	}
