/* Stand-in for the maker's provisioning framework: the object a request names does not exist. */
package com.caldazo.provision.core;

/**
 * Thrown when the object that a request names does not exist.
 */
public class ObjectNotFoundException extends ProvisionException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
