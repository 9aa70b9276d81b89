/* Stand-in for the maker's service framework: the checked exception of its sessions. */
package com.caldazo.service;

/**
 * Checked exception of a service session.
 */
public class OMException extends Exception {

    private static final long serialVersionUID = 1L;

    public OMException(String message) {
        super(message);
    }

    public OMException(Throwable cause) {
        super(cause);
    }
}
