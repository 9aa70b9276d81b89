/* Stand-in for the maker's persistence mapping layer: a session that cannot be built. */
package com.caldazo.db.persist.session;

/**
 * Thrown when the session or mapping files cannot be read, or the database cannot be reached.
 */
public class SessionException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
