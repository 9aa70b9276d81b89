/* Stand-in for the maker's SQM adapter framework: a failure of an adapter or resolver. */
package com.caldazo.sm.sqm.shared.exceptions.common;

/**
 * Thrown by adapters and resource resolvers.
 */
public class AdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdapterException(String message) {
        super(message);
    }
}
