/*
 * Declares the CSV column names and, for each, its role in an SLO context and in a rule context,
 * plus an optional length limit. CSVMetadata looks up every entry of CSV_FIELDS in the loaded
 * relation to map names to column indexes.
 */
package com.ibm.sa.sqm.slo.csv.config;

public final class CSVConstants {

    public static final String SLO_NAME = "SLO_NAME";
    public static final String KQI_MODEL = "KQI_MODEL";
    public static final String ROLLUP_LEVEL = "ROLLUP_LEVEL";
    public static final String DIMENSION = "DIMENSION";
    public static final String AGGREGATION = "AGGREGATION";
    public static final String RULE_PRIORITY = "RULE_PRIORITY";
    /**
     * The constant name and its value differ, so this column is looked up as TAGS.
     */
    public static final String RULE_TAGS = "TAGS";
    public static final String WARNING = "WARNING";
    public static final String VIOLATION = "VIOLATION";
    public static final String AGGR_WARNING = "AGGR_WARNING";
    public static final String AGGR_VIOLATION = "AGGR_VIOLATION";
    public static final String RULE_NAME = "RULE_NAME";
    public static final String STATUS = "STATUS";
    public static final String DETAILS = "DETAILS";
    public static final String LINE_NUMBER = "LINE_NUMBER";

    /**
     * Role a column plays in one context; each Field holds one role for the SLO context and one
     * for the rule context.
     */
    public enum FIELD_TYPE {
        MANDATORY,OPTIONAL,INVALID,IGNORE;
    }

    /**
     * Array order does not fix column positions, because CSVMetadata gets each index from the
     * relation by name. Entries built without a length, such as RULE_PRIORITY and the three IGNORE
     * columns, get maxLength 0. Example: SLO_NAME is MANDATORY for SLOs, INVALID for rules, with
     * limit 128.
     */
    public static final Field[] CSV_FIELDS = {
            new Field(SLO_NAME, FIELD_TYPE.MANDATORY, FIELD_TYPE.INVALID,128),
            new Field(KQI_MODEL, FIELD_TYPE.MANDATORY, FIELD_TYPE.INVALID,50),
            new Field(ROLLUP_LEVEL, FIELD_TYPE.OPTIONAL, FIELD_TYPE.INVALID,128),
            new Field(DIMENSION, FIELD_TYPE.OPTIONAL,FIELD_TYPE.INVALID,64),
            new Field(AGGREGATION,FIELD_TYPE.OPTIONAL,FIELD_TYPE.INVALID,4000),
            new Field(RULE_PRIORITY, FIELD_TYPE.INVALID,FIELD_TYPE.MANDATORY),
            new Field(RULE_TAGS, FIELD_TYPE.INVALID,FIELD_TYPE.MANDATORY,4000),
            new Field(WARNING, FIELD_TYPE.INVALID,FIELD_TYPE.OPTIONAL,4000),
            new Field(VIOLATION, FIELD_TYPE.INVALID,FIELD_TYPE.OPTIONAL,4000),
            new Field(AGGR_WARNING, FIELD_TYPE.INVALID,FIELD_TYPE.OPTIONAL,4000),
            new Field(AGGR_VIOLATION, FIELD_TYPE.INVALID,FIELD_TYPE.OPTIONAL,4000),
            new Field(RULE_NAME, FIELD_TYPE.INVALID,FIELD_TYPE.OPTIONAL,128),
            new Field(STATUS, FIELD_TYPE.IGNORE,FIELD_TYPE.IGNORE),
            new Field(DETAILS, FIELD_TYPE.IGNORE,FIELD_TYPE.IGNORE),
            new Field(LINE_NUMBER, FIELD_TYPE.IGNORE,FIELD_TYPE.IGNORE)
    };



    public static final String CONFIG_PREFIX = "com.ibm.sa.sqm.slo.csv";

    public static final class Field {
        public String fieldName;
        public FIELD_TYPE sloContext;
        public FIELD_TYPE ruleContext;
        /**
         * Stays 0 when no limit is given, because the three-argument constructor passes 0.
         */
        public int maxLength = 0;

        public Field(String fieldName, FIELD_TYPE sloContext, FIELD_TYPE ruleContext) {
            this(fieldName, sloContext, ruleContext, 0);
        }

        public Field(String fieldName, FIELD_TYPE sloContext, FIELD_TYPE ruleContext, int maxLength) {
            this.fieldName  = fieldName;
            this.sloContext = sloContext;
            this.ruleContext = ruleContext;
            this.maxLength = maxLength;
        }
    }
}
