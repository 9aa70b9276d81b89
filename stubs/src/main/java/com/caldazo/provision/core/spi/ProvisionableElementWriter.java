/* Stand-in for the maker's provisioning framework: where provisioning elements are written. */
package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * Receives the parts of the XML that ProvisionableElements write.
 */
public interface ProvisionableElementWriter {

    void startElement(String name) throws SAXException;

    void attribute(String name, String value) throws SAXException;

    void text(String value) throws SAXException;

    void endElement() throws SAXException;

    /**
     * Writes out what is pending; the underlying stream stays open.
     */
    void close();
}
