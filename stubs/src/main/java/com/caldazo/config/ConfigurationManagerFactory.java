/* Stand-in for the maker's configuration framework: the registry reads each entry from the
 * properties file <path>/<name>.properties on the class path. */
package com.caldazo.config;

import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Hands out the configuration manager.
 */
public final class ConfigurationManagerFactory {

    private static final Map<String, Object> ENTRIES = new ConcurrentHashMap<String, Object>();

    private static final ConfigurationManager MANAGER = new ConfigurationManager() {
        public Object lookup(String path, String name) throws ConfigurationException {
            String resource = path + "/" + name + ".properties";
            Object entry = ENTRIES.get(resource);
            if (entry == null) {
                URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
                if (url == null) {
                    url = ConfigurationManagerFactory.class.getClassLoader().getResource(resource);
                }
                if (url == null) {
                    throw new ConfigurationException("No configuration entry " + resource + " on the class path");
                }
                entry = new URLPropertiesConfiguration(url);
                ENTRIES.put(resource, entry);
            }
            return entry;
        }
    };

    private ConfigurationManagerFactory() {
    }

    /**
     * @return the configuration manager
     */
    public static ConfigurationManager getInstance() {
        return MANAGER;
    }
}
