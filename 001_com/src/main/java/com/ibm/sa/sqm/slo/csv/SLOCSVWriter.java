/*
 * Writes rows to a temporary file beside the target and swaps it in for the target on close. open
 * must come first: it creates the writer on "<target>.tmp" from the shared CSV metadata and writes
 * a header row. process then writes each row without its line-number column, and close flushes,
 * deletes the target and renames the temporary file onto it. Write, permission and rename failures
 * are raised as RuntimeException.
 */
package com.ibm.sa.sqm.slo.csv;

import com.caldazo.csv.CSVWriter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.slo.csv.config.CSVMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SLOCSVWriter {
	private static final CTLogger LOGGER = LoggingManager.getLogger(SLOCSVWriter.class);
	private static int BUFSIZ=8192;
	int bufSize =BUFSIZ;
	private CSVMetadata csvMetadata;
	CSVWriter out =null;
	File tempFile;
	File f;
	File tempDir;


	public SLOCSVWriter() {
		csvMetadata = CSVMetadata.getInstance();
	}
	public void process(List dataRow) throws IOException{
		
			//We don't want to write the lineNo info
			List l  = new ArrayList();
			for (int i=0; i< dataRow.size(); ++i) {
				 // Only the column at the metadata's line-number index is dropped, so a 5-value
				 // row whose line number sits at index 4 is written as 4 values.
				 if ( i !=csvMetadata.getLineNoIdx()) {
					 l.add(dataRow.get(i));
				 }
			}
			out.writeRecord(l);
	}
	public void open(File f){
		this.f=f;
		String tempFileName = f.getAbsolutePath() + ".tmp";
		tempFile = new File(tempFileName);
		// A leftover temporary file is deleted, with a warning, before writing starts.
		if (tempFile.exists()) {
			LOGGER.warn(MessageKeys.OVERWRITING_TEMP, tempFileName);
			tempFile.delete();
		}

		out=null;
		try {
			OutputStream outputStream = new FileOutputStream(tempFile);
			if (csvMetadata.getEncoding() != null) {
				out = new CSVWriter(new OutputStreamWriter(outputStream, csvMetadata.getEncoding()));
			} else {
				// UTF-8 is used when the metadata gives no encoding.
				out = new CSVWriter(new OutputStreamWriter(outputStream, "UTF-8"));
			}
			out.setFullyQuoted(false);
			out.setQuote(csvMetadata.getQuote());
			out.setSeparator(csvMetadata.getSeparator());

			ArrayList <String>fields=new ArrayList <String>(csvMetadata.size());
			// The header holds the names of every metadata field but the last, in metadata order.
			for(int i=0; i<csvMetadata.size()-1; i++)
				fields.add(csvMetadata.getFieldName(i));
			out.writeRecord(fields);
		} catch (IOException ioex) {
			// Open failures surface as an unchecked exception, after the file is closed.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
			throw new RuntimeException(LOGGER.error(MessageKeys.CSV_WRITING_ERROR,new Object[]{f.getAbsoluteFile(),ioex.getMessage()},ioex));
		}
	}
	public void close(){
		try {
			if (out != null) {
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			// A failed flush or close keeps the target as it was, and the temporary file is not
			// swapped in.
			throw new RuntimeException(LOGGER.error(MessageKeys.CSV_WRITING_ERROR,new Object[]{f.getAbsoluteFile(),e.getMessage()},e));
		}

		try {
			// How renameTo treats an existing destination depends on the platform, so the target
			// is removed first.
			if (f.exists()) {
				// target exists, delete it
				f.delete();
			}
		} catch (SecurityException ex) {
			throw new RuntimeException(LOGGER.fatal(MessageKeys.PERMISSIONS_ERROR,new Object[]{tempFile,f,ex.getMessage()},ex));
		}

		try {
			// A false return from renameTo is raised as an unchecked exception, and the temporary
			// file is left in place.
			if (!tempFile.renameTo(f)) {
				throw new RuntimeException(LOGGER.fatal(23,tempFile,f,"Operation failed"));
			}
		} catch (SecurityException ex) {
			throw new RuntimeException(LOGGER.fatal(MessageKeys.PERMISSIONS_ERROR,new Object[]{tempFile,f,ex.getMessage()},ex));
		}
		
	}
}
