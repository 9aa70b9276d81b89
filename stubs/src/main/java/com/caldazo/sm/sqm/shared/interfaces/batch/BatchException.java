/* Stand-in for the maker's batch framework: a batch that cannot be saved or undone. */
package com.caldazo.sm.sqm.shared.interfaces.batch;

/**
 * Thrown by a batch-commit actor.
 */
public class BatchException extends Exception {

    private static final long serialVersionUID = 1L;

    public BatchException(String message) {
        super(message);
    }
}
