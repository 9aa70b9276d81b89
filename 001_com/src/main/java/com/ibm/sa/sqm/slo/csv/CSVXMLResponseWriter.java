/*
 * Writes a response CSV: generate opens the writer, lets CSVParser read the original file and feed
 * each parsed row to process, then closes the writer. process carries the current SLO across rows,
 * so a row with a blank SLO_NAME keeps the previous named SLO's provisioning result. It sets
 * STATUS from that result, or UNKNOWN when there is none, and appends the matching SLO or rule
 * details to DETAILS before writing the row. A write failure is logged for that row and processing
 * goes on.
 */
package com.ibm.sa.sqm.slo.csv;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.slo.csv.config.CSVMetadata;
import com.ibm.sa.sqm.slo.csv.xml.XMLProvisioningResult;
import com.ibm.sa.sqm.slo.service.SloRule;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CSVXMLResponseWriter  implements Pipe {
	
	protected static final CTLogger LOGGER = LoggingManager.getLogger(CSVXMLResponseWriter.class);
	
	private CSVMetadata csvMetadata = CSVMetadata.getInstance();
	
	
	private SLOCSVWriter csvWriter;
	private Map<String, XMLProvisioningResult> results;
	private File origCsv;
	private File respCsv;
	
	String currentSlo = null;
	XMLProvisioningResult currentResult = null;
	
	public CSVXMLResponseWriter(File origCsv, File respCsv, Map<String, XMLProvisioningResult> results) {
		super();
		this.results = results;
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
		
		try {
			
			String sloName  = (String) row[csvMetadata.getIdx("SLO_NAME")];
			if (sloName != null && sloName.trim().length() > 0) {
				currentSlo = sloName;
				// results.get can return null here, and then this row and the following rows with
				// a blank SLO_NAME are written with status UNKNOWN.
				currentResult = results.get(sloName);
			}
		
			String ruleId = null;
			
			String priority = (String) row[csvMetadata.getIdx("RULE_PRIORITY")];
			String tags = (String) row[csvMetadata.getIdx("TAGS")];
			// A rule id is derived only when both priority and tags are non-blank; otherwise the
			// row is treated as an SLO-level row.
			if (priority != null && priority.trim().length() > 0 && tags != null && tags.trim().length() > 0) {
				ruleId = SloRule.generateId(priority, tags);
			}
		
			List<String> details = null;
			
			XMLProvisioningResult.STATUS status = XMLProvisioningResult.STATUS.UNKNOWN;
			
			if (currentResult == null) {
				row[csvMetadata.getIdx("STATUS")] = status.toString();
				
				csvWriter.process(Arrays.asList(row));
				return;
			}
			
			row[csvMetadata.getIdx("STATUS")] = currentResult.getStatus().toString();
			
			// currentSlo is always non-null once currentResult is set, so any row without a rule
			// id takes the SLO details.
			if (currentSlo != null && ruleId == null) {
				details = currentResult.getSloDetails();
			} else if (ruleId != null) {
				details = currentResult.getRuleDetails().get(ruleId);
			}
			
			
			if (details != null) {
					
					StringBuilder buf = new StringBuilder();
					
					// Existing DETAILS text is kept and each detail is added after a space, so
					// "bad" with details ["x", "y"] becomes "bad x y".
					String errText = (String) row[csvMetadata.getIdx("DETAILS")];
					if (errText != null) {
						buf.append(errText);
					}
					for (String detail : details){
						buf.append(" ");
						buf.append(detail);
					}
					
					row[csvMetadata.getIdx("DETAILS")] = buf.toString();
							
					csvWriter.process(Arrays.asList(row));
					
			} else {
				csvWriter.process(Arrays.asList(row));
			}
			
		
		} catch (IOException ioex) {
			LOGGER.error(MessageKeys.CSV_WRITING_ERROR, new Object[] { respCsv, ioex.getMessage() },ioex);
		}
	}

	@Override
	public void close() {
		
	}

}
