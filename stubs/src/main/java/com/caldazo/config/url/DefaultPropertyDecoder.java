/* Stand-in for the maker's property decoder: it decodes nothing and returns the value as given. */
package com.caldazo.config.url;

/**
 * Decoder of property values.
 */
public class DefaultPropertyDecoder {

    /**
     * @param name the property's name
     * @param value the value as stored
     * @return the value as given
     */
    public String decode(String name, String value) {
        return value;
    }
}
