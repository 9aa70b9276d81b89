package com.ibm.sa.sqm.slo.csv;

import com.caldazo.csv.CSVReader;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.UTF16;
import com.ibm.sa.sqm.slo.csv.config.CSVMetadata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Reads a CSV file whose first record is a header and matches header names to relation fields.
 * Each data record becomes an Object[] in relation field order and is passed to the output pipe.
 * This class only produces rows, so its own process(Object[]) does nothing.
 */
public class CSVParser implements Pipe {
	/**
	 * Logger instance
	 */
    private static final CTLogger LOGGER = LoggingManager.getLogger(CSVParser.class);


    
    private CSVMetadata csvMetadata = CSVMetadata.getInstance();

	/**
	 * Map of columns in the record to source columns in the CSV file
	 */
	private int[] map;


	/**
	 * If true processing will stop when a field type error is encountered
	 */
	private boolean exitOnFail = false;

	/**
	 * Output pipe for pumping data into
	 */
	private Pipe pipe = null;
	private Relation relation;
	int lineNoIdx;

	
	private DateFormat dateFormatter = null;

    /** Sets the output pipe to pump data into
     * @param pipe  pipe to pump the data that is read into
     */
    public void setOutput(Pipe pipe) {
        this.pipe = pipe;
    }

	public CSVParser() {
	
		relation = csvMetadata.getRelation();

		// One slot per relation field, holding the index of the file column that feeds it, or -1
		// when the file has no such column.
		map = new int[csvMetadata.getRelation().getFieldDescriptors().size()];

		//--------------------------------------------------------------------------
		// Default the historical mapping to be one for one  to match field order
		//--------------------------------------------------------------------------
		for (int i = 0; i < relation.getFieldDescriptors().size(); ++i) {
			// This one-to-one default is replaced by the header mapping as soon as process() reads
			// a file.
			map[i] = i;
		}
		
		lineNoIdx = csvMetadata.getIdx("LINE_NUMBER");

	}
	
	/**
	 * @param f the CSV file to parse
	 * @param output pipe receiving the parsed rows
	 */
	public void parse(File f, Pipe output) {
		// Only an existing, readable, non-directory file is parsed; anything else raises a
		// RuntimeException logged as CSV_FILE_NOT_FOUND.
		if (f.exists() && !f.isDirectory() && f.canRead()) {

			LOGGER.trace(MessageKeys.PARSING_FILE,new Object[]{f.getAbsolutePath()});

			setOutput(output);

            try {

                // The output pipe is opened before any row is sent. The finally block closes it
                // even when parsing fails, and errors from close are swallowed so they cannot
                // replace the parse error.
                open();
                process(f.getAbsolutePath());

            } catch (Exception ex) {

                throw new RuntimeException(LOGGER.error(MessageKeys.CSV_PARSING_ERROR,new Object[]{f.getAbsolutePath(),ex.getMessage()}, ex));

            }

            finally {

	            try
	            {close();}
	            catch (Exception ex) {}

	        }

        } else {

        	throw new RuntimeException(LOGGER.error(MessageKeys.CSV_FILE_NOT_FOUND,new Object[]{f.getAbsoluteFile()}));

        }
    }

    /**
     * Reads a CSV file and pumps each record into the output pipe.
     *
     * @param filename the filename of the CSV file to read
     */
    public void process(String filename) {

    	 CSVReader reader = null;
    	    
        try {
        	int line = 0;
			
	
            InputStream inputStream = new FileInputStream(filename);

             BufferedReader r;
             // Uses the configured charset, falling back to UTF-8 when none is set.
             if (csvMetadata.getEncoding() != null) {
            	  r = new BufferedReader(new InputStreamReader(inputStream,
						csvMetadata.getEncoding()));
             } else {
                r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
             }
               reader = new CSVReader(r);
                reader.setQuote(csvMetadata.getQuote());
                reader.setSeparator(csvMetadata.getSeparator());

                
                   // Counts records, not physical lines, so the header is 1 and the first data
                   // record is 2.
                   line++; 

                    ArrayList<String> header = new ArrayList<String>();
                   // A file without even a header record is an error.
                   if (!reader.readRecord(header)) {
                	
                      throw new RuntimeException(LOGGER.error(MessageKeys.CSV_IO_ERROR,new Object[]{filename}));
                   }

					//--------------------------------------------------------------------------
					// identify the mapping between table columns and file columns
					//--------------------------------------------------------------------------

					for (int i= 0; i < map.length; i++) {
						// Resets the mapping so fields missing from this file's header stay -1 and
						// are left null in every row.
						map[i] = -1;
					}

					int found = 0;
					

					for (int i= 0; i < header.size(); ++i) {
	
						StringBuffer sb = new StringBuffer();
						String fn = header.get(i).toString();
						// Header names are upper-cased and normalised before lookup, e.g.
						// "slo-name" becomes "SLO_NAME".
						fn =fn.toUpperCase();

						// normalise the header name: non-ASCII characters and punctuation
						// other than '_' and '.' become '_'
						int ch;
						// Steps by code point, so a surrogate pair turns into a single '_' rather
						// than two.
						for(int j= 0; j < fn.length(); j+= UTF16.getCharCount(ch)) {
						
							ch = UTF16.charAt(fn, j);
							if (ch > 0x7f) {
								sb.append('_');
							} else if(ch == '_' || ch == '.' || UCharacter.isLetterOrDigit(ch)) { 
								UTF16.append(sb,ch);
							} else {
								sb.append('_');
							}
						}

						String sourceField = sb.toString();
						// Header columns with no matching field are logged and ignored. If two
						// columns normalise to the same field, the later column wins.
						int ndx = csvMetadata.lookupIndex(sourceField);
						if (ndx < 0) {
							LOGGER.trace(MessageKeys.IGNORING_FIELD, new Object[]{filename,fn,relation.getFullName()});	
						
						} else {
							map[ndx] = i;
						
							++found;
						}
						
					
					}
					
		             ArrayList<String> record = new ArrayList<String>();
		            while (reader.readRecord(record)) {
						line++;
						
						// Skips blank records, meaning no fields or a single empty field.
						if (record.size() == 0) continue;
						
						if (record.size() == 1 ) {
							String source = record.get(0);
							
							if (source == null || source.length() == 0 ) continue;
							
						}
						
						// Each row gets a fresh array. Fields with no column, or with empty text,
						// stay null.
						Object[] array = new Object[map.length];

						//--------------------------------------------------------------------------
						// insert the records into the array in the correct places using the mappings
						// this deals with non matching order
						//--------------------------------------------------------------------------
						for (int i=0; i<map.length; i++) {

							if (map[i] >= 0) { // if we have a matching column in the file

								// retrieve the value from the matching column of the record
								int index = map[i];
								// A record shorter than the header leaves the missing trailing
								// fields null.
								if (record.size()>index) {
									String source = record.get(index);

									// Skips only this field, not the row.
									if (source == null || source.length() == 0 ) continue; // leave null

									try {


										switch (relation.getFieldDescriptors().get(i).getTypeSQLCode()) {

											case Types.VARCHAR:
												String s = (String) convert(i,source);

												// Whitespace-only text is stored as null.
												if (s != null && s.trim().length() == 0) s = null;

												array[i] = s;
												break;

											case Types.DATE:
											case Types.TIME:
											case Types.TIMESTAMP:
												// Date, time and timestamp fields are parsed by
												// dateFormatter while it is set; otherwise by their
												// field type, like the other types.
												if (dateFormatter != null) {
													array[i] = dateFormatter.parse(source);;
												} else {
													array[i] = convert(i, source);
												}
												break;


											default:                                                    	
												array[i] = convert(i, source);
										}

									} catch (Exception ex) {
										// A conversion error is logged with the record number and
										// field name. The field stays null and the row is still
										// sent unless exitOnFail is set.
										String msg = LOGGER.error(MessageKeys.CSV_PARSER_TYPE_ERROR,new Object[]{filename,
												new Integer(line), csvMetadata.getFieldName(i), ex.getMessage()});
										
										if (exitOnFail) {
											throw new RuntimeException(msg);
										}
									}
								}
							} 
						}

						// Written after conversion, so it overwrites any value the file itself
						// held for this column.
						array[lineNoIdx] = Integer.valueOf(line);
						
						pipe.process(array);
					}


        } catch (IOException ex) {

            // Read errors surface as a RuntimeException, which parse() wraps once more.
            String msg = LOGGER.error(MessageKeys.CSV_IO_ERROR,new Object[]{filename,ex.getMessage()}, ex);
            throw new RuntimeException(msg);
        } finally {
            if (reader != null) {
                try
                {reader.close();}
                catch (Exception ex) {
                }
            }
        }

    }

	/**
	 * Converts text using the TypeDescriptor of the field at this relation index.
	 */
	public Object convert(int index, Object source) 
		throws ArrayIndexOutOfBoundsException, TypeException 
	{

        TypeDescriptor td = relation.getFieldDescriptors().get(index).getFieldType();
        
		try {
			
			return td.getTypedValue(source);
			
		} catch (TypeException texception)
		{			
            throw new TypeException(texception);
		}

	}

	@Override
	public void open() {
		pipe.open();
		
	}

	@Override
	public void process(Object[] dataRow) {
		
		
	}

	@Override
	public void close() {
		pipe.close();
		
	}
	
	
    /**
     * True when every field except the line number is null.
     */
    public boolean isEmpty(Object[] dataRow)
	{
		for (int i=0; i<dataRow.length; i++)
		{
			if (i == lineNoIdx) continue;

			if (dataRow[i] != null) return false;
		}

		return true;
	}



}
