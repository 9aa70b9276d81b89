/* Stand-in for the maker's object-model framework: an entity has no such attribute. */
package com.caldazo.om.exceptions;

/**
 * Thrown when an entity has no such attribute.
 */
public class UnsupportedAttributeException extends OMException {

    private static final long serialVersionUID = 1L;

    public UnsupportedAttributeException() {
        super();
    }

    public UnsupportedAttributeException(String message) {
        super(message);
    }
}
