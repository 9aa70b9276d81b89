/* Stand-in for the maker's utility library: typed reading of prefixed properties. */
package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;

import java.util.Properties;

/**
 * Reads typed values from properties. A key is looked up with the prefix in front and, when that
 * is not set, as written. A value that cannot be read gives the default.
 */
public class PropertiesHelper {

    private final Properties properties;

    private final String prefix;

    private final String name;

    public PropertiesHelper(Properties properties, String prefix) {
        this(properties, prefix, null);
    }

    /**
     * @param name the name of the settings' owner, used in log messages
     */
    public PropertiesHelper(Properties properties, String prefix, String name) {
        this.properties = properties;
        this.prefix = prefix == null ? "" : prefix;
        this.name = name;
    }

    /**
     * @return the value of the key, or the default when it is not set
     */
    public String getString(String key, String defaultValue) {
        String v = properties.getProperty(prefix + key);
        return v != null ? v : properties.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = getString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    /**
     * @return the value read as a TimeOffset, in milliseconds
     */
    public long getTimeOffset(String key, long defaultValue) {
        String v = getString(key, null);
        try {
            return v == null ? defaultValue : TimeOffset.parseTimeOffset(v).getWindowSize();
        } catch (IllegalArgumentException e) {
            LoggingManager.getLogger(PropertiesHelper.class).warn(1, name, key, v);
            return defaultValue;
        }
    }
}
