/* Stand-in for the maker's JMS wrappers: a connection to the broker, or a send over it, failed. */
package com.caldazo.jms;

/**
 * Thrown when a JMS connection cannot be made or used.
 */
public class JMSConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public JMSConnectionException(String message) {
        super(message);
    }

    public JMSConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
