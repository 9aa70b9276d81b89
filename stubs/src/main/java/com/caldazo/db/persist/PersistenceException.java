/* Stand-in for the maker's persistence mapping layer: a failure to read or write mapped objects. */
package com.caldazo.db.persist;

/**
 * Thrown when a mapped object or a named query cannot be read or written.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
