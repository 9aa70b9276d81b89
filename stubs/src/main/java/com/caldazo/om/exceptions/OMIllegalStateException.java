/* Stand-in for the maker's object-model framework: an object is in a state that does not allow the call. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an object is in a state that does not allow the call.
 */
public class OMIllegalStateException extends OMException {

    private static final long serialVersionUID = 1L;

    public OMIllegalStateException() {
        super();
    }

    public OMIllegalStateException(String message) {
        super(message);
    }
}
