/* Stand-in for the maker's object-model framework: an entity could not be updated. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity could not be updated.
 */
public class UpdateException extends OMException {

    private static final long serialVersionUID = 1L;

    public UpdateException() {
        super();
    }

    public UpdateException(String message) {
        super(message);
    }
}
