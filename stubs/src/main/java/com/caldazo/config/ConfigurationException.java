/* Stand-in for the maker's configuration framework: a configuration entry is missing or bad. */
package com.caldazo.config;

import com.caldazo.lang.CTException;

/**
 * Thrown when a configuration entry cannot be found or read.
 */
public class ConfigurationException extends CTException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
