package com.ibm.sa.sqm.slo.csv;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.slo.csv.config.CSVMetadata;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Pipe that copies each parsed row into the response CSV, appending any errors recorded for that
 * row's record number to DETAILS.
 */
public class CSVResponseWriter  implements Pipe {
	
	protected static final CTLogger LOGGER = LoggingManager.getLogger(CSVResponseWriter.class);
	
	private CSVMetadata csvMetadata = CSVMetadata.getInstance();
	
	
	private SLOCSVWriter csvWriter;
	
	private CSVStatusWrapper status;
	private File origCsv;
	private File respCsv;
	
	public CSVResponseWriter(File origCsv, File respCsv, CSVStatusWrapper status) {
		super();
		this.status = status;
		this.origCsv = origCsv;
		this.respCsv = respCsv;
	}
	
	/**
	 * Generate CSV response - original CSV with status/error results appended
	 * 
	 * Re-uses CSV parser to convert the original CSV to rows and inserts them, if with any CSV fail error/status, into the new CSV
	 * 
	 */
	public void generate() {
		
		// The writer must be open before parsing starts, because parse() calls this pipe's
		// process() for every row; this pipe's own open() and close() do nothing.
		csvWriter = new SLOCSVWriter();
		csvWriter.open(respCsv);
		
		// re-use the parser to read the original CSV
		CSVParser p = new CSVParser();
		p.parse(origCsv, this);
		
		csvWriter.close();
	}

	@Override
	public void open() {
		
	}

	@Override
	public void process(Object[] row) {
		int lineNo = ((Integer)row[csvMetadata.getIdx("LINE_NUMBER")]).intValue();
		
		List<String> errors = status.getErrors(lineNo);
		
		if (errors != null) {
			String errText = (String) row[csvMetadata.getIdx("DETAILS")];
			
			StringBuilder buf = new StringBuilder();
			
			if (errText != null) {
				buf.append(errText);
			}
			// Each error is added after a space, e.g. DETAILS "bad" with errors ["E1","E2"]
			// becomes "bad E1 E2".
			for (String errStr : errors){
				buf.append(" ");
				buf.append(errStr);
			}
			
			row[csvMetadata.getIdx("DETAILS")] = buf.toString();
		}
		try {
			csvWriter.process(Arrays.asList(row));
		} catch (IOException ioex) {
			// A failed write is logged, and that row is dropped while the rest continue.
			LOGGER.error(MessageKeys.CSV_WRITING_ERROR, new Object[] { respCsv, ioex.getMessage() },ioex);
		}
	}

	@Override
	public void close() {
		
	}

}
