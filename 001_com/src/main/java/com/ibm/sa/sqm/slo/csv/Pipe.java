/*
 * CSVParser calls open, process for each row, then close.
 */
package com.ibm.sa.sqm.slo.csv;

public interface Pipe {
	
	public void open();
	
	public void process(Object[] row);
	
	public void close();

}
