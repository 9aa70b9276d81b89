/* Stand-in for the maker's object-model framework: an argument is not valid. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an argument is not valid.
 */
public class OMIllegalArgumentException extends OMException {

    private static final long serialVersionUID = 1L;

    public OMIllegalArgumentException() {
        super();
    }

    public OMIllegalArgumentException(String message) {
        super(message);
    }
}
