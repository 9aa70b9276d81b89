/* Stand-in for the maker's provisioning framework: collects the parameters of a search. */
package com.caldazo.provision.core.agent.spi.search;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Holds the parameters of a search, read from the attributes of search elements; subclasses make
 * the queries from them.
 */
public class ServiceSearchFactory {

    private final Map<String, Object> parameters = new HashMap<String, Object>();

    /**
     * Adds every attribute as a parameter, replacing one of the same name.
     */
    public void addSearchParameters(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            parameters.put(attributes.getQName(i), attributes.getValue(i));
        }
    }

    /**
     * @return the parameter's value, or null
     */
    public Object getSearchParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Removes every parameter.
     */
    public void clear() {
        parameters.clear();
    }
}
