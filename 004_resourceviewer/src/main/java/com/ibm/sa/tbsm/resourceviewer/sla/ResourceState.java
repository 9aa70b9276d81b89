/*
 * Display states for a resource; INDETERMINATE covers missing or unrecognized assessment data.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

public enum ResourceState {
	INDETERMINATE, CLEAR, WARNING, VIOLATION;
}
