/* Stand-in for the maker's provisioning framework: the SAX handler that hands elements to their handlers. */
package com.caldazo.provision.core.xml;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that hands each element, by name, to the handler registered for that name in
 * {@link #elements}: its start tag to handleStart, its own text to handleEnd. When several
 * handlers take one name, the one added last is used. Elements without a handler are passed over
 * (their children are still read). Nested parses into the same broker are allowed.
 */
public class ProvisioningSAXBroker extends DefaultHandler {

    /** The registered element handlers. */
    protected List<ProvisioningSAXElement> elements = new ArrayList<ProvisioningSAXElement>();

    /** Once set, no further element is handed on. */
    protected boolean stopped = false;

    private final Deque<Open> open = new ArrayDeque<Open>();

    public ProvisioningSAXBroker() {
        super();
    }

    /**
     * @return the handler registered last for the element name, or null
     */
    protected ProvisioningSAXElement findElement(String name) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).getElement().equals(name)) {
                return elements.get(i);
            }
        }
        return null;
    }

    /**
     * @return the number of elements open around the current one
     */
    protected int getDepth() {
        return open.size();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Open o = new Open(stopped ? null : findElement(qName));
        open.push(o);
        if (o.handler != null) {
            o.handler.handleStart(this, attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (!open.isEmpty()) {
            open.peek().text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        Open o = open.pop();
        if (o.handler != null && !stopped) {
            o.handler.handleEnd(this, o.text.toString().trim());
        }
    }

    /** An element being read: its handler and its text so far. */
    private static final class Open {
        private final ProvisioningSAXElement handler;
        private final StringBuilder text = new StringBuilder();

        private Open(ProvisioningSAXElement handler) {
            this.handler = handler;
        }
    }
}
