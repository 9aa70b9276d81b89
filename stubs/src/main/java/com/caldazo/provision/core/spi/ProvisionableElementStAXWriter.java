/* Stand-in for the maker's provisioning framework: writes provisioning elements with StAX. */
package com.caldazo.provision.core.spi;

import java.io.Writer;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.SAXException;

/**
 * Writes the elements as XML text to a java.io.Writer, which stays open after close.
 */
public class ProvisionableElementStAXWriter implements ProvisionableElementWriter {

    private final XMLStreamWriter xml;

    public ProvisionableElementStAXWriter(Writer out) {
        try {
            xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        } catch (XMLStreamException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startElement(String name) throws SAXException {
        try {
            xml.writeStartElement(name);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void attribute(String name, String value) throws SAXException {
        try {
            xml.writeAttribute(name, value);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void text(String value) throws SAXException {
        try {
            xml.writeCharacters(value);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void endElement() throws SAXException {
        try {
            xml.writeEndElement();
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Only flushes the StAX writer: it never writes an end of document and never closes the StAX
     * writer, so the Writer given to the constructor stays open.
     */
    public void close() {
        try {
            xml.flush();
        } catch (XMLStreamException e) {
            throw new IllegalStateException(e);
        }
    }
}
