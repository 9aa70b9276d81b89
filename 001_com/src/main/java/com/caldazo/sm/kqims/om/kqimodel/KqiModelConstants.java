package com.caldazo.sm.kqims.om.kqimodel;

/**
 * Property names passed to registerProperty and isPopulated and used with the persistence stores.
 * Setters and merge must use the same string.
 */
public interface KqiModelConstants {

    /**
     * This is used to store the unit not set in the database if it is null.
     */
    public static final Integer WEIGHT_UNIT_NOT_SET = new Integer(-1);

    /**
     * Constants for getter/setters, searchfor the names (somehow convenience if
     * they are the same...)
     */
    public static final String MODELNAME = "MODELNAME";
    /**
     * Most values equal their constant names; the exceptions are noted below.
     */
    public static final String CATEGORY = "CATEGORY";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LABEL = "LABEL";
    public static final String AGGREGATE = "AGGREGATE";
    public static final String WARNINGLEVEL = "WARNINGLEVEL";
    public static final String WARNINGTHRESHOLD = "WARNINGTHRESHOLD";
    public static final String DEFAULTVALUE = "DEFAULTVALUE";
    public static final String OPERATOR = "OPERATOR";
    public static final String VIOLATIONTHRESHOLD = "VIOLATIONTHRESHOLD";
    public static final String RESOURCETYPE = "RESOURCETYPE";
    public static final String RESOURCETYPE_FK = "RESOURCETYPE_FK";
    public static final String UNIT = "UNIT";
    public static final String WEIGHTUNIT = "WEIGHTUNIT";
    public static final String CONTRACTABLE = "CONTRACTABLE";
    public static final String COMBINABLE = "COMBINABLE";
    public static final String SUMMARISATIONPOLICY = "SUMMARISATIONPOLICY";
    public static final String REPORTINFO = "REPORTINFO";
    public static final String VIOLATIONTEXT = "VIOLATIONTEXT";

    public static final String ACCURACYINFO = "ACCURACYINFO";

    public static final String VERSIONINFO = "VERSIONINFO";

    public static final String DATAPRECISION = "DATAPRECISION";

    public static final String COMPUTATION = "COMPUTATION";

    public static final String ROLLUPCOMPUTATION = "ROLLUPCOMPUTATION";

    public static final String ROLLUPID = "ROLLUPID";

    public static final String PERIODICITYUNIT = "PERIODICITYUNIT";

    public static final String PERIODICITY = "PERIODICITY";

    /**
     * The timeout attribute of a model.
     */
    public static final String TIMEOUT = "TIMEOUT";

    /**
     * The window size of a periodic observation KQI.
     */
    public static final String WINDOWSIZE = "WINDOWSIZE";

    /**
     * The step size of a periodic observation KQI.
     */
    public static final String WINDOWSTEP = "TIMESTEP";
    /**
     * WINDOWSTEP maps to "TIMESTEP" and WINDOWOFFSET to "STARTOFFSET", so search by value, not by
     * constant name.
     */
    public static final String WINDOWOFFSET = "STARTOFFSET";

    // This numeric attribute stores an ordinal integer value representing the
    // window type
    public static final String WINDOWTYPE = "WINDOWTYPE";

    /**
     * CombinedKqiModelContent.isKpi always returns false.
     */
    public static final String KPI = "KPI";

    /**
     * This attribute is used for getting/setting the tag list to
     * persistence stores.
     */
    public final static String TAGLIST = "TAGLIST";

    public final static String TEMPLATEMODELNAME = "TEMPLATEMODELNAME";

    public final static String PACKAGE_NAME = "PACKAGENAME";

    /**
     * Lower case, unlike the other property names.
     */
    public final static String PKUID = "pkuid";
    
    
    /**
     * This constant stores the maximum number of characters allowed in the package name.
     */
    public final static int MAX_PACKAGE_LENGTH = 32;

    /**
     * This string is used for store the datasource types on one row in the
     * table.
     */
    public final static String DATASOURCETYPE_SEPARATOR_STR = ",";

    /**
     * Distinct codes 1 to 5. Changing one changes what any reader of these constants takes that
     * code to mean.
     */
    public final static byte TYPE_OBJECT  = 1;
    public final static byte TYPE_STRING  = 2;
    public final static byte TYPE_INT     = 3;
    public final static byte TYPE_BOOLEAN = 4;
    public final static byte TYPE_DOUBLE  = 5;


}
