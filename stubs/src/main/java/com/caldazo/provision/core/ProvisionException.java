/* Stand-in for the maker's provisioning framework: the checked exception of provisioning. */
package com.caldazo.provision.core;

/**
 * Thrown when a provisioning request cannot be built, sent or processed.
 */
public class ProvisionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProvisionException(String message) {
        super(message);
    }

    public ProvisionException(Throwable cause) {
        super(cause);
    }

    public ProvisionException(String message, Throwable cause) {
        super(message, cause);
    }
}
