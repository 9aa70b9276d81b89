/*
 * Collects error messages by CSV line number and records, per StatusKey built from an SLO and rule
 * name, the last line that reported an error. addError keeps both maps and the count in step;
 * getErrors gives null for lines without errors.
 */
package com.ibm.sa.sqm.slo.csv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVStatusWrapper {
	
	private Map<Integer, List<String>> errorsByLineMap = new HashMap<Integer, List<String>>();
	
	private Map<StatusKey, Integer> lineMap = new HashMap<StatusKey, Integer>();
	
	private int errorCount = 0;
	
	public void addError(int lineNo, String er, String sloName, String ruleName){
		List<String> ers = errorsByLineMap.get(lineNo);
		if (ers == null) {
			ers = new ArrayList<String>();
			errorsByLineMap.put(lineNo, ers);
		}
		ers.add(er);
		
		StatusKey key = new StatusKey(sloName, ruleName);
		lineMap.put(key, lineNo);
		errorCount++;
	}
	
	public int getErrorCount() {
		return errorCount;
	}
	
	public List<String> getErrors(int lineNo){		
		  return errorsByLineMap.get(lineNo);
	}
	
	public int getLineNo(StatusKey key) {
		return lineMap.get(key).intValue();
	}
	
}
