/*
 * Collects one parsed response result: a status fixed at construction, the SLO name, SLO-level
 * details in arrival order, and details grouped by rule name. The response parser fills it while
 * reading a result element and then stores it under its SLO name.
 */
package com.ibm.sa.sqm.slo.csv.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class holds XML provisioning details
 * 
 */
public class XMLProvisioningResult {
	
	public enum STATUS {SUCCESS,FAILURE,UNKNOWN};
	private STATUS status;
	private List<String> sloDetails = new ArrayList<String>();
	private String sloName;	
	private Map<String,List<String>> ruleDetails = new HashMap<String,List<String>>(); 

	/**
	 * @param status the provisioning status
	 */
	public XMLProvisioningResult(STATUS status){
		this.status = status;
	}

	public void setSloName(final String sloName ){
		this.sloName = sloName;
	}

	public void addSloDetail(String detail){
		sloDetails.add(detail);
	}
	
	public List<String> getSloDetails(){
		return sloDetails;
	}

	/**
	 * @return the status
	 */
	public STATUS getStatus() {
		return status;
	}

	/**
	 * @return the sloName
	 */
	public String getSloName() {
		return sloName;
	}
	
	public void addRuleDetail(String ruleName, String ruleDetail){
		// The list is created the first time a rule name is seen, so repeated details for one rule
		// append to a single list in order.
		List<String> details = ruleDetails.get(ruleName);
		if (details == null){
			details = new ArrayList<String>();
			ruleDetails.put(ruleName,details);
		}
		details.add(ruleDetail);
	}
	
	public Map<String,List<String>> getRuleDetails(){
		return ruleDetails;
	}
	
	
}
