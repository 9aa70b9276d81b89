/* Stand-in for the maker's object-model framework: the base of its checked exceptions. */
package com.caldazo.om.exceptions;

/**
 * Checked exception of the object model.
 */
public class OMException extends Exception {

    private static final long serialVersionUID = 1L;

    public OMException() {
        super();
    }

    public OMException(String message) {
        super(message);
    }

    public OMException(Throwable cause) {
        super(cause);
    }

    public OMException(String message, Throwable cause) {
        super(message, cause);
    }
}
