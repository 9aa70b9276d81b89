/* Stand-in for the maker's configuration framework: the configuration registry. */
package com.caldazo.config.spi;

import com.caldazo.config.ConfigurationException;

/**
 * Looks configuration entries up by path and name.
 */
public interface ConfigurationManager {

    /**
     * @param path the entry's path, e.g. "service/dom"
     * @param name the entry's name, e.g. "kqimodel"
     * @return the configuration object of the entry
     * @throws ConfigurationException if there is no such entry or it cannot be read
     */
    Object lookup(String path, String name) throws ConfigurationException;
}
