/*
 * Signals an SLO that cannot be resolved, with a message naming it and an optional cause.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

public class InvalidSLOException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSLOException(String sloName) {
		super("Invalid SLO " + sloName);
	}
	
	public InvalidSLOException(String sloName, Throwable cause) {
		super("Invalid SLO " + sloName, cause);
	}
}
