/*
 * Holds the XML attribute and element names used to read and write KQI model definitions, kept as
 * constants so every class spells each name the same way. Interface fields are implicitly public,
 * static and final, so callers read them through the interface name, as the search factory does
 * when it looks up the category and resource type search parameters.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

public interface KQIModelXMLElements
{

    public static final String MODELNAME_ATTRIBUTE = "name";
    public static final String RESOURCETYPE_ATTRIBUTE = "resourceType";
    public static final String ROLLUPLEVEL_ATTRIBUTE = "rollup";
    /**
     * Also used as the search parameter key for category searches, which reject a missing or blank
     * value.
     */
    public static final String CATEGORY_ATTRIBUTE = "category";
    public static final String DISPLAYLABEL_ATTRIBUTE = "displayLabel";
    public static final String DESCRIPTION_ATTRIBUTE = "description";
    public static final String CREATOR_ATTRIBUTE = "creator";
    public static final String CREATION_DATE_ATTRIBUTE = "creationDate";

    /**
     * Shares the string "rollup" with ROLLUPLEVEL_ATTRIBUTE, so whether a name is an element or an
     * attribute decides which one applies.
     */
    public static final String ROLLUP_ELEMENT = "rollup";
    public static final String RLEVEL_ELEMENT = "rollupLevel";
    public static final String SQLVALUE_ELEMENT = "sqlvalue";
    public static final String SQLWEIGHT_ELEMENT = "sqlweight";
    public static final String VALUE_ELEMENT = "value";
    public static final String WEIGHT_ELEMENT = "weight";
    public static final String ROLLUP_TYPE_ATTR = "type";
    public static final String ROLLUP_DRLD_ATTR = "drilldown";
    public static final String ROLLUP_ORDER_ATTR = "order";

    public static final String DEFAULTVALUE_ATTRIBUTE = "defaultValue";
    public static final String UNIT_ATTRIBUTE = "unit";
    public static final String WEIGHT_UNIT_ATTRIBUTE = "weightUnit";
    public static final String AGGREGATE_ATTRIBUTE = "aggregate";
    public static final String TEMPLATEMODELNAME_ATTRIBUTE = "templateModelName";

    public static final String TAGS_ELEMENT = "instantiationTags";
    public static final String TAG_ELEMENT = "instantiationTag";
    /**
     * Equals MODELNAME_ATTRIBUTE; only its place on a tag element tells them apart.
     */
    public static final String TAGNAME_ATTRIBUTE = "name";
    public static final String TAGS_ATTRIBUTE = "tags";

    public static final String CONTRACTINFO_ELEMENT = "thresholdInfo";
    public static final String VIOLATIONTHRESHOLD_ATTRIBUTE = "violationThreshold";
    public static final String WARNINGTHRESHOLD_ATTRIBUTE = "warningThreshold";
    public static final String WARNINGTHRESHOLDVALUE_ATTRIBUTE = "warningThresholdValue";
    public static final String OPERATOR_ATTRIBUTE = "operator";

}
