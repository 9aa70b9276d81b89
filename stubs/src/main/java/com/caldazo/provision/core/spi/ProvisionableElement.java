/* Stand-in for the maker's provisioning framework: an element of provisioning XML being written. */
package com.caldazo.provision.core.spi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * An element being written through a ProvisionableElementWriter. The element made with a null
 * parent stands for the place the document is written to; it writes no tag of its own. An element
 * takes attributes until it ends, also after its children (a repeated name keeps the last value):
 * each element below the document is held until it ends, then written whole.
 */
public class ProvisionableElement {

    private final ProvisionableElementWriter writer;

    private final String name;

    /** The enclosing element; null for the document. */
    private final ProvisionableElement parent;

    /** Text of the element, written before its children. */
    private String text;

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    private final List<ProvisionableElement> children = new ArrayList<ProvisionableElement>();

    /**
     * @param parent the enclosing element, or null for the document
     * @param writer where the XML goes
     */
    public ProvisionableElement(ProvisionableElement parent, ProvisionableElementWriter writer) {
        this(writer, null, null);
    }

    private ProvisionableElement(ProvisionableElementWriter writer, String name, ProvisionableElement parent) {
        this.writer = writer;
        this.name = name;
        this.parent = parent;
    }

    /**
     * Starts a child element.
     * @return the child
     */
    public ProvisionableElement startElement(String childName) throws SAXException {
        ProvisionableElement child = new ProvisionableElement(writer, childName, this);
        children.add(child);
        return child;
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
            attributes.put(attributeName, value);
        }
    }

    /**
     * Ends this element; an element directly below the document is then written.
     */
    public void endElement() throws SAXException {
        if (name != null && parent.name == null) {
            parent.children.remove(this);
            write();
        }
    }

    private void write() throws SAXException {
        writer.startElement(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            writer.attribute(a.getKey(), a.getValue());
        }
        if (text != null) {
            writer.text(text);
        }
        for (ProvisionableElement child : children) {
            child.write();
        }
        writer.endElement();
    }
}
