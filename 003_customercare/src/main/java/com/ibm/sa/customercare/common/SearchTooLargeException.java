package com.ibm.sa.customercare.common;

/**
 * Thrown when a customer search matches more records than a client may be sent.
 */
@SuppressWarnings("serial")
public class SearchTooLargeException extends Exception {

    /**
     * @param message the text sent to the client
     */
    public SearchTooLargeException(String message) {
        super(message);
    }
}
