/* Stand-in for the maker's object-model framework: an entity with the same key exists. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity with the same key exists.
 */
public class DuplicateKeyException extends CreateException {

    private static final long serialVersionUID = 1L;

    public DuplicateKeyException() {
        super();
    }

    public DuplicateKeyException(String message) {
        super(message);
    }
}
