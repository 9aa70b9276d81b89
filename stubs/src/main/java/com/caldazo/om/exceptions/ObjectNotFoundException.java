/* Stand-in for the maker's object-model framework: no entity has the key. */
package com.caldazo.om.exceptions;

/**
 * Thrown when no entity has the key.
 */
public class ObjectNotFoundException extends OMException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException() {
        super();
    }

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
