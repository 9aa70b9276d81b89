/* Stand-in for the maker's persistence mapping layer: a property that cannot be read or set. */
package com.caldazo.db.persist.metadata;

/**
 * Thrown when a mapped property of an object cannot be read or set.
 */
public class PropertyAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public PropertyAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
