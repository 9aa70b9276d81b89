/* Stand-in for the maker's provisioning framework: the handler of one element name of provisioning XML. */
package com.caldazo.provision.core.xml;

import org.xml.sax.Attributes;

/**
 * Handles every element of one name that a {@link ProvisioningSAXBroker} reads: the start tag with
 * its attributes, the end tag with the element's own text.
 */
public abstract class ProvisioningSAXElement {

    private final String element;

    protected ProvisioningSAXElement(String element) {
        this.element = element;
    }

    /**
     * @return the name of the elements this handler takes
     */
    public String getElement() {
        return element;
    }

    /**
     * Called at the start tag.
     */
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
    }

    /**
     * Called at the end tag with the element's text, trimmed.
     */
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
    }
}
