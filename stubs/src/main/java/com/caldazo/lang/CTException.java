/* Stand-in for the maker's framework: the base of its checked exceptions. */
package com.caldazo.lang;

/**
 * Checked exception of the framework.
 */
public class CTException extends Exception {

    private static final long serialVersionUID = 1L;

    public CTException(String message) {
        super(message);
    }

    public CTException(Throwable cause) {
        super(cause);
    }
}
