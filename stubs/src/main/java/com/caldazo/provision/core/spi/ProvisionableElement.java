/* Stand-in for the maker's provisioning framework: an element of provisioning XML being written. */
package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * An element being written through a ProvisionableElementWriter. The element made with a null
 * parent stands for the place the document is written to; it writes no tag of its own.
 */
public class ProvisionableElement {

    private final ProvisionableElementWriter writer;

    private final String name;

    /** Text of the element, written before its first child or its end tag. */
    private String text;

    /**
     * @param parent the enclosing element, or null for the document
     * @param writer where the XML goes
     */
    public ProvisionableElement(ProvisionableElement parent, ProvisionableElementWriter writer) {
        this(writer, null);
    }

    private ProvisionableElement(ProvisionableElementWriter writer, String name) {
        this.writer = writer;
        this.name = name;
    }

    /**
     * Starts a child element.
     * @return the child
     */
    public ProvisionableElement startElement(String childName) throws SAXException {
        writeText();
        writer.startElement(childName);
        return new ProvisionableElement(writer, childName);
    }

    /**
     * Starts a child element that holds the given text.
     * @return the child
     */
    public ProvisionableElement startElement(String childName, String value) throws SAXException {
        ProvisionableElement child = startElement(childName);
        child.text = value;
        return child;
    }

    /**
     * Adds an attribute; an attribute without value is left out.
     */
    public void attribute(String attributeName, String value) throws SAXException {
        if (value != null) {
            writer.attribute(attributeName, value);
        }
    }

    /**
     * Ends this element.
     */
    public void endElement() throws SAXException {
        writeText();
        if (name != null) {
            writer.endElement();
        }
    }

    private void writeText() throws SAXException {
        if (text != null) {
            writer.text(text);
            text = null;
        }
    }
}
