/* Stand-in for the maker's provisioning framework: an object that writes itself as provisioning XML. */
package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * An object that can write itself, as an element, below a provisioning XML element.
 */
public interface Provisionable {

    /**
     * Appends this object as a child of the given element.
     */
    void appendXML(ProvisionableElement document) throws SAXException;
}
