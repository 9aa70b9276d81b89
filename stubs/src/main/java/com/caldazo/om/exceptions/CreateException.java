/* Stand-in for the maker's object-model framework: an entity could not be created. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity could not be created.
 */
public class CreateException extends OMException {

    private static final long serialVersionUID = 1L;

    public CreateException() {
        super();
    }

    public CreateException(String message) {
        super(message);
    }
}
