/* Stand-in for the maker's configuration framework: properties read from a URL. */
package com.caldazo.config.url;

import com.caldazo.config.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * A configuration entry held as properties, loaded from a URL.
 */
public class URLPropertiesConfiguration {

    private final Properties properties = new Properties();

    /**
     * @param url where the properties file is
     * @throws ConfigurationException if it cannot be read
     */
    public URLPropertiesConfiguration(URL url) throws ConfigurationException {
        try (InputStream in = url.openStream()) {
            properties.load(in);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * @return the value of the key, or null
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * @return the value of the key, or the default value
     */
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * @return all properties of the entry
     */
    public Properties getProperties() {
        return properties;
    }
}
