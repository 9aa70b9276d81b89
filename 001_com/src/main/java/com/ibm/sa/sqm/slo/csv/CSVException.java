/*
 * Checked exception whose four constructors pass an optional message and cause to the matching
 * Exception constructors.
 */
package com.ibm.sa.sqm.slo.csv;

public class CSVException extends Exception {

	private static final long serialVersionUID = 5086610817189123062L;

	public CSVException() {

	}

	public CSVException(String message) {
		super(message);
	}

	public CSVException(String message, Throwable cause) {
		super(message, cause);
	}

	public CSVException(Throwable cause) {
		super(cause);
	}

}
