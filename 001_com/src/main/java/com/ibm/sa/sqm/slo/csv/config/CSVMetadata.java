/*
 * Holds process-wide CSV settings and column layout, built once when the class loads. The private
 * constructor reads the sqmslo configuration for locale, encoding, separator, quote and flags,
 * then loads the field types and the csv.xml relation. Last, it maps every name in
 * CSVConstants.CSV_FIELDS to its relation index. The other methods answer index, name, type and
 * conversion questions by delegating to that relation. Because the instance is created in a static
 * initializer, any configuration or resource error surfaces as a failure to initialize the class.
 */
package com.ibm.sa.sqm.slo.csv.config;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.xml.TypeXMLBroker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.xml.sax.util.XMLReader;
import com.ibm.icu.charset.CharsetICU;
import com.ibm.icu.util.ULocale;
import com.ibm.sa.sqm.slo.csv.MessageKeys;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CSVMetadata {

    protected static final CTLogger LOGGER = LoggingManager.getLogger(CSVMetadata.class);
    protected Relation relation;
    private static final String CSV_RELATION = "resources/com/ibm/sa/sqm/slo/csv/csv.xml";
    private static final String TYPES = "resources/com/ibm/sa/sqm/slo/csv/types.xml";

    private int
            sloNameIdx = -1,
            kqiModelIdx = -1,
            rollupLevelIdx = -1,
            dimensionIdx = -1,
            aggregationIdx = -1,
            rulePriorityIdx = -1,
            tagIdx = -1,
            warningIdx = -1,
            violationIdx = -1,
            aggrWarningIdx = -1,
            aggrViolationIdx = -1,
            ruleNameIdx = -1,
            statusIdx = -1,
            detailsIdx = -1,
            lineNumberIdx = -1;



    public static final String DEFAULT_SEPARATOR = ",";
    public static final String DEFAULT_QUOTE = "\"";


    private char separator;
    private char quote;
    private ULocale locale = null;
    private Charset encoding = null;
    private PropertiesHelper properties;
    private boolean renameFiles;
    private boolean failOnCsvError = true;
    private boolean validateCsv = false;

    /**
     * Maps each column name to its relation index; buildMapping fills it for exactly the names in
     * CSV_FIELDS.
     */
    private Map<String,Integer> fieldMap = new HashMap<String, Integer>();



    /**
     * Created eagerly during class initialization, so an exception in the constructor makes the
     * class unusable for the rest of the run.
     */
    private static CSVMetadata INSTANCE = new CSVMetadata();

    public static CSVMetadata getInstance() {
        return INSTANCE;
    }

    private CSVMetadata() {
        super();
        try
        {
            ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration cfg = (URLPropertiesConfiguration) cfgManager.lookup("service/dom", "sqmslo");
            properties = new PropertiesHelper( cfg.getProperties(),CSVConstants.CONFIG_PREFIX);
            // Both flags default to true when the property is missing.
            renameFiles = properties.getBoolean("com.ibm.sa.sqm.slo.csv.renamefiles",true);
            failOnCsvError = properties.getBoolean("com.ibm.sa.sqm.slo.csv.failoncsverror",true);
            String localeString = properties.getString("com.ibm.sa.sqm.slo.csv.locale",null);
            // With no locale property the default ICU locale is used; otherwise the string is
            // passed to ULocale as given.
            if( localeString == null )
                locale = ULocale.getDefault();
            else
                locale = new ULocale(localeString);


            String encodingStr = properties.getString("com.ibm.sa.sqm.slo.csv.encoding",  "UTF-8");
            // The default is UTF-8; a name ICU does not support stops initialization with a logged
            // error message.
            if( encodingStr == null || !CharsetICU.isSupported(encodingStr))
                throw new RuntimeException(  LOGGER.error(MessageKeys.CSV_INVALID_ENCODING, new Object[]{encodingStr}) );
            encoding = CharsetICU.forName(encodingStr);
            String separator = properties.getString("com.ibm.sa.sqm.slo.csv.separator", DEFAULT_SEPARATOR );
            if( separator != null )
            {
                // The separator must be exactly one character: ";" is accepted and "||" is
                // rejected. A null value leaves the field at char 0.
                if( separator.length() != 1)
                    throw new RuntimeException (LOGGER.error(MessageKeys.CSV_INVALID_SEPARATOR, new Object[]{separator} ) );
                this.separator = separator.charAt(0);
            }

            String quote = properties.getString("com.ibm.sa.sqm.slo.csv.quote", DEFAULT_QUOTE );
            if( quote != null )
            {
                // An empty quote setting is stored as char 0; a value longer than one character is
                // rejected.
                if( quote.length() == 0 )
                    this.quote = 0;
                else if( quote.length() == 1 )
                    this.quote = quote.charAt(0);
                else
                    throw new RuntimeException (LOGGER.error(MessageKeys.CSV_INVALID_QUOTE, new Object[]{quote} ) );
            }


            TypeXMLBroker typeBroker = new TypeXMLBroker();
            XMLReader.parse(TYPES,typeBroker);
            try
            {
                relation = XMLRelationLoader.load(CSV_RELATION);
            }
            catch(Exception ex )
            {
                // The outer handler below catches this IllegalStateException and rethrows it as a
                // RuntimeException logged under INITFAILED.
                throw new IllegalStateException (LOGGER.fatal(MessageKeys.CSV_NO_RELATION, new Object[]{CSV_RELATION}, ex) );
            }

            // Runs last because findNdx needs the relation loaded above.
            buildMapping();
        }
        catch( Exception ex )
        {
            // Every setup failure ends here, including the specific ones thrown above, so callers
            // see one RuntimeException whose message is built by LOGGER.fatal.
            throw new RuntimeException ( LOGGER.fatal(MessageKeys.INITFAILED, new Object[]{ex.getMessage()}, ex) );
        }
    }

    /**
     * A CSV_FIELDS name missing from the relation makes findNdx throw, which fails initialization.
     */
    private void buildMapping() {
        for (CSVConstants.Field field : CSVConstants.CSV_FIELDS) {
            int idx = findNdx(field.fieldName);
            fieldMap.put(field.fieldName, idx);
        }

    }

    /**
     * Only names from CSV_FIELDS have entries; any other name yields null, which throws
     * NullPointerException when unboxed to int.
     */
    public int getIdx(String field) {
        return fieldMap.get(field);
    }

    public int getLineNoIdx() {
        return fieldMap.get(CSVConstants.LINE_NUMBER);
    }

    /**
     * Unlike lookupIndex, a negative relation index becomes a logged RuntimeException naming the
     * relation and the field.
     */
    public int findNdx(String fieldName)  {
        int ndx = relation.getIndex(fieldName);
        if( ndx < 0 )
            throw new RuntimeException (LOGGER.fatal(MessageKeys.FIELD_NOT_DEFINED, new Object[]{relation.getRelationName(), fieldName} ) );
        return ndx;
    }

    public int size() {
        return relation.getFieldDescriptors().size();
    }

    public String getName() {
        return relation.getRelationName();
    }

    public String getFieldName(int index) throws ArrayIndexOutOfBoundsException {
        return relation.getFieldDescriptors().get(index).getFieldName();
    }

    public int lookupIndex(String name) {
        return relation.getIndex(name);
    }

    public int getType(int index) throws ArrayIndexOutOfBoundsException {
        return relation.getFieldDescriptors().get(index).getTypeSQLCode();
    }

    public boolean isAcceptableType(int index, int type) throws ArrayIndexOutOfBoundsException {
        TypeDescriptor td = relation.getFieldDescriptors().get(index).getFieldType();
        return td.isAcceptableType(type);
    }

    /**
     * A TypeException from the descriptor is wrapped in a new TypeException, and an index outside
     * the field list fails in the list lookup.
     */
    public java.lang.Object convert(int index, java.lang.Object source)
            throws ArrayIndexOutOfBoundsException, TypeException {
        TypeDescriptor td = relation.getFieldDescriptors().get(index).getFieldType();
        Object convert = null;
        try {
            convert = td.getTypedValue(source);
        } catch (TypeException e) {
            throw new TypeException(e);
        }
        return convert;
    }

    public boolean[] getMandatoryFields() {
        return relation.getMandatoryFields();
    }

    public TypeDescriptor getTypeDescriptor(int ndx) {
        return relation.getFieldDescriptors().get(ndx).getFieldType();
    }

    public Relation getRelation() {
        return relation;
    }

    public Charset getEncoding() {
        return encoding;
    }

    public char getQuote() {
        return quote;
    }

    public char getSeparator() {
        return separator;
    }

    public boolean failOnCsvError() {
        return failOnCsvError;
    }

    public boolean validateCsv() {
        return validateCsv;
    }
}
