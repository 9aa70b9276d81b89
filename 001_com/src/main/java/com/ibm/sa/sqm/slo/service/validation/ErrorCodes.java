/*
 * Defines the integer codes for SLO validation problems and turns a code into its localized
 * message text. The codes are grouped by range: 0 to 19 for record fields, 100s for rule sets and
 * tags, 200s for warning and violation expressions, 300s for single rule fields, 1000s for general
 * row problems and 2000 for the database connection. readErrorString looks the code up in one
 * resource bundle, and the overload with parameters formats that text with MessageFormat.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.util.LocalResource;

import java.text.MessageFormat;

/*
 * Error codes used when validating SLOService records.
 */
public class ErrorCodes {
	/* General record level errors */
	public static final int UNEXPECTED_ERROR = 0;
	public static final int NO_SLO_NAME = 1;
	public static final int INVALID_SLO_NAME = 2;
	public static final int DUPLICATE_SLO_NAME = 3;
	public static final int NO_KQIMODEL = 4;
	public static final int INVALID_KQIMODEL = 5;
	public static final int NO_AGGR_ALGORITHM = 6;
	public static final int INVALID_AGGR_ALGORITHM = 7;
	public static final int NO_ROLLUP_LEVEL = 8;
	public static final int INVALID_ROLLUP_LEVEL = 9;
	public static final int NO_DIMENSION = 10;
	public static final int INVALID_DIMENSION = 11;
    public static final int NO_DIMENSION_SHOULD_BE_SPECIFIED = 12;
    public static final int NO_AGG_ALGORITHM_SHOULD_BE_SPECIFIED = 13;
    public static final int NO_AGG_WARNING_SHOULD_BE_SPECIFIED = 14;
    public static final int NO_AGG_VIOLATION_SHOULD_BE_SPECIFIED = 15;
	public static final int INVALID_PACKAGE_NAME = 16;
	public static final int HAS_DIM_AND_NONE = 19;

	/* rule level errors */
	public static final int NO_RULES = 100;
	public static final int TOO_MANY_RULES = 101;
	public static final int INCONSISTENT_RULE_TAGS = 102;
	public static final int NO_TAGS = 103;
	public static final int INVALID_TAG = 104;
	public static final int INCONSISTENT_RULE_PRIORITIES = 105;
	public static final int TOO_MANY_WILDCARD_TAGS = 106;
	public static final int DUPLICATE_TAGS = 107;
	public static final int DUPLICATE_RULE_PRIORITY = 108;
	public static final int TAGS_TOO_LONG = 109;
	public static final int DUPLICATE_TAGS_WITHIN_RULE = 110;
    

	/* rule expression errors */
	public static final int NO_EXPR = 200;
	public static final int INVALID_WARNING_EXPR = 201;
	public static final int INVALID_VIOLATION_EXPR = 202;
	public static final int INVALID_EXPR = 203;
	public static final int NO_AGGR_EXPR = 204;
	public static final int INVALID_AGGR_WARNING_EXPR = 205;
	public static final int INVALID_AGGR_VIOLATION_EXPR = 206;
	public static final int INVALID_AGGR_EXPR = 207;
	public static final int WARNING_EXPR_TOO_LONG = 208;
	public static final int VIOLATION_EXPR_TOO_LONG = 209;
	public static final int AGGR_WARNING_EXPR_TOO_LONG = 210;
	public static final int AGGR_VIOLATION_EXPR_TOO_LONG = 211;

	/* rule fields level errors */
	public static final int NO_PRIORITY = 300;
	public static final int INVALID_PRIORITY = 301;
	public static final int INVALID_RULE_NAME = 302;
	public static final int INVALID_TAGS = 303;
	public static final int RULE_NAME_TOO_LONG = 305;
	public static final int RULE_NAME_NOT_UNIQUE = 306;

	/* general errors */
	public static final int RULE_NOT_EXPECTED = 1003;

	public static final int INVALID_ROW = 1000;
    public static final int MISSING_FIELD = 1001;
    public static final int UNEXPECTED_FIELD = 1002;


	/* Database errors */
	public static final int NO_CONNECTION = 2000;

       
 	/* The name of the resource that has all the message codes and their
	 * associated *nationalized* strings
	 */
	private static final String RESOURCE_BUNDLE = "sqm/slo/validation" ;

	/**
	 * Created once when the class loads and shared by every lookup, so all messages come from the
	 * same bundle.
	 */
	private static LocalResource bundle = new LocalResource(RESOURCE_BUNDLE);

	/**
	 * Private so the class only serves as a holder of constants and static lookups.
	 */
	private ErrorCodes() {
	}

	/* Returns an error string for the specified code 
	 */
	public static String readErrorString(int errorCode) {
		// The bundle key is the code written as plain decimal text; for example, DUPLICATE_TAGS
		// (107) is looked up as "107".
		String str = bundle.loadString(Integer.toString(errorCode));
		// A missing key and an empty entry are both handled the same way: the caller gets a fixed
		// English fallback that includes the code, never null.
		if (str == null || str.length() == 0) {
			str = "Failed to load the SLO error message for code: "
					+ errorCode;
		}
		return str;
	}

	/**
	 * The text, or the fallback, is passed through MessageFormat, so {0}, {1}, and so on are
	 * replaced by the matching entries of params, and single quotes in the text follow
	 * MessageFormat quoting rules.
	 */
	public static String readErrorString(int errorCode, Object[] params) {
		return MessageFormat.format(readErrorString(errorCode), params);
	}
}
