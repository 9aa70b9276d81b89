/*
 * Reads provisioning response XML files from a directory and builds one XMLProvisioningResult per
 * result element, keyed by SLO name; a later result with the same name replaces the earlier one.
 * Registered element handlers call resultStart, keyStart, detailsEnd, ruleNameEnd and resultEnd as
 * the SAX parse goes on. The current result and the current rule name are state shared between
 * those callbacks, so a result element must open before its key and details arrive.
 */
package com.ibm.sa.sqm.slo.csv.xml;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXParser;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class XMLResponseParser extends ProvisioningSAXBroker {
	

    protected final static CTLogger LOGGER = LoggingManager.getLogger(XMLResponseParser.class);
	/**
	 * Must be set before parseResp, because the file filter tests each name against it with
	 * endsWith.
	 */
	private String responseFilesOffset = null;
	private Map<String,XMLProvisioningResult> resultMap = new HashMap<String,XMLProvisioningResult>();
	private XMLProvisioningResult currentResult = null;
	private String currentRuleName = null; 
	public final static String RULE_NAME = "Rule=";
	
	public XMLResponseParser(){
		super();
	    super.elements.add(new XMLResult("createOrUpdateSqmSlo"));
	    super.elements.add(new XMLResult("deleteSqmSlo"));
	    super.elements.add(new XMLKey());
	    super.elements.add(new XMLDetails());
	    super.elements.add(new XMLRuleName());
	}
	
	public void process(File respFile){
		ProvisioningSAXParser parser = new ProvisioningSAXParser();
		parser.parse(respFile, this);
	}
	
	public void resultStart(Attributes attributes){
		String resultStr = attributes.getValue("result");
		XMLProvisioningResult.STATUS status ;
		// Only an exact, case-sensitive SUCCESS maps to SUCCESS; any other value becomes FAILURE,
		// so UNKNOWN is never assigned here.
		if (resultStr.compareTo("SUCCESS") == 0){
			status = XMLProvisioningResult.STATUS.SUCCESS;
		} else {
			status = XMLProvisioningResult.STATUS.FAILURE;
		}
		currentResult = new XMLProvisioningResult(status);
		// Clearing the rule name keeps this result's details from being filed under the previous
		// result's rule.
		currentRuleName = null;
	}
	
	public void resultEnd(){
		resultMap.put(currentResult.getSloName(), currentResult);
		currentResult = null;
	}
	
	public Map<String,XMLProvisioningResult> getResults(){
		return resultMap;
	}
	
	public void keyStart(Attributes attributes){
		String sloNameStr = attributes.getValue("name");
		currentResult.setSloName(sloNameStr);
	}
	
	public void detailsEnd(String value){
		// First check for rules.
		// For example, "Rule [R1] failed" sets the rule name to "[R1]", brackets included. That
		// name then applies to the later details of this result. A '[' with no ']' after it names
		// no rule.
		int idx1= value.indexOf("[");
		if (idx1 >= 0){
			int idx2 = value.indexOf("]", idx1);
			if (idx2 >= 0)
				currentRuleName = value.substring(idx1,idx2 + 1);
		}
	
		// With no rule name yet, for example a first detail "Invalid model" with no brackets, the
		// text goes to the SLO-level details.
		if (currentRuleName == null){
			currentResult.addSloDetail(value);
		}
		else{
			currentResult.addRuleDetail(currentRuleName, value);
		}
	}
	
	public void ruleNameEnd(String value){
		// A ruleName element replaces any name taken from brackets, and a later bracketed detail
		// can replace it again.
		currentRuleName = value;
	}
	
	/**
	 * @param responseFilesOffset the responseFilesOffset to set
	 */
	public void setResponseFilesOffset(String responseFilesOffset) {
		this.responseFilesOffset = responseFilesOffset;
	}
	
    private FileFilter filter = new FileFilter(){
    	public boolean accept(File file){
    		return file.getName().endsWith(responseFilesOffset);
    	}
    };
	
	public void parseResp(File respDir){
		// listFiles returns null when the path is not a directory or cannot be listed, and that
		// case is raised as an error.
		File[] files = respDir.listFiles(filter);
		if (files == null){			
			throw new RuntimeException(LOGGER.error(78, new Object[] { respDir.getAbsolutePath() }));
		}
		
		for (int i = 0 ; i < files.length ; ++i) {
			// Matching subdirectories and unreadable files are skipped with the same debug
			// message; only readable files are parsed, in listing order.
			if (files[i].isDirectory()) {
				if (LOGGER.isDebug4On()) {
					LOGGER.debug4(LOGGER.localise(11, new Object[] { files[i].getAbsolutePath() }));
				}
			} else if (!files[i].canRead()) {
				if (LOGGER.isDebug4On()) {
					LOGGER.debug4(LOGGER.localise(11, new Object[] { files[i].getAbsolutePath() }));
				}
			} else {
				process(files[i]);
			}
		}
		
	}
	public static void main(String[] args) {
		XMLResponseParser xmlRespParser = new XMLResponseParser();
		xmlRespParser.setResponseFilesOffset("_response.xml");
		xmlRespParser.parseResp(new File("C:\\slo_csv\\${caldazo.env.SAPROVDIR}\\package\\feen\\install\\broker"));
		Map<String,XMLProvisioningResult> resultMap = xmlRespParser.getResults();
	}
}
