/*
 * Holds the distinct int keys, 104 to 127, that the CSV classes pass to CTLogger trace and error
 * calls to pick a log message.
 */
package com.ibm.sa.sqm.slo.csv;

/**
 * Unique message keys for the CSV log messages.
 *
 */
public final class MessageKeys
{

	/** Message key for Initialisation failed*/
	public static final int INITFAILED = 104;
	
	public static final int CSV_INVALID_ENCODING = 105;
	
	public static final int CSV_INVALID_SEPARATOR = 106;
	
	public static final int CSV_INVALID_QUOTE = 107;
	
	public static final int CSV_NO_RELATION = 108;
	
	public static final int FIELD_NOT_DEFINED = 109;
	
	/**
	 * CSVParser uses this when the file is missing, is a directory or cannot be read.
	 */
	public static final int CSV_FILE_NOT_FOUND = 110;
	
	public static final int PARSING_FILE = 111;

	public static final int CSV_PARSING_ERROR = 112;

	public static final int CSV_IO_ERROR = 113;

	/**
	 * Logged at trace level for a header column that matches no field; that column is then
	 * skipped.
	 */
	public static final int IGNORING_FIELD =  114;

	/**
	 * Logged for each field value that fails conversion; parsing stops only when exitOnFail is
	 * set.
	 */
	public static final int CSV_PARSER_TYPE_ERROR  = 115;

	public static final int CSV_WRITING_ERROR = 116;

	public static final int OVERWRITING_TEMP= 117;

	public static final int PERMISSIONS_ERROR= 118;

	public static final int PARSING_ROW= 119;

	public static final int UNEXPECTED_ROW= 120;

	public static final int DUPLICATE_SLO_NAME= 121;

	public static final int MISSING_FIELD= 122;

	public static final int UNEXPECTED_FIELD= 123;

	public static final int INVALID_PRIORITY= 124;

	public static final int SLO_NAME_TOO_LONG= 125;

	public static final int RULE_NAME_TOO_LONG= 126;

	public static final int FIELD_VALUE_TOO_LONG= 127;

}
