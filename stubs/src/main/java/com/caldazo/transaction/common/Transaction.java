/* Stand-in for the maker's transaction framework: a JDBC transaction on a session's connection. */
package com.caldazo.transaction.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A transaction on a connection whose autocommit is off: commit or roll back what was written.
 */
public class Transaction {

    private final Connection connection;

    public Transaction(Connection connection) {
        this.connection = connection;
    }

    public void commit() throws TransactionException {
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new TransactionException(e.getMessage(), e.getSQLState(), e);
        }
    }

    public void rollback() throws TransactionException {
        try {
            connection.rollback();
        } catch (SQLException e) {
            throw new TransactionException(e.getMessage(), e.getSQLState(), e);
        }
    }
}
