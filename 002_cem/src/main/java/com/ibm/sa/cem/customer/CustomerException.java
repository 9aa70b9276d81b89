package com.ibm.sa.cem.customer;

/**
 * Thrown when a customer cannot be validated, created or read.
 */
public class CustomerException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomerException(String message) {
        super(message);
    }

    public CustomerException(String message, Throwable cause) {
        super(message, cause);
    }
}
