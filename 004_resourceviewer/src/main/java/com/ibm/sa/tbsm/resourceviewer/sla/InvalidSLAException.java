/*
 * Signals that a customer/SLA/clause combination could not be resolved. The message lists the
 * three names in that order and can wrap an underlying cause.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

public class InvalidSLAException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSLAException(String slaName, String clauseName, String customerName) {
		super("Invalid SLA " + customerName + "/" + slaName + "/" + clauseName);
	}
	
	public InvalidSLAException(String slaName, String clauseName, String customerName, Throwable cause) {
		super("Invalid SLA " + customerName + "/" + slaName + "/" + clauseName, cause);
	}

}
