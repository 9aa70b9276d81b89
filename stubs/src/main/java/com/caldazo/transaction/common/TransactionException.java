/* Stand-in for the maker's transaction framework: a failed begin, commit or rollback. */
package com.caldazo.transaction.common;

/**
 * Thrown when a transaction cannot begin, commit or roll back; carries the database's SQLSTATE.
 */
public class TransactionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String sqlState;

    public TransactionException(String message, String sqlState, Throwable cause) {
        super(message, cause);
        this.sqlState = sqlState;
    }

    /**
     * @return the SQLSTATE of the database error, or null
     */
    public String getSQLState() {
        return sqlState;
    }
}
