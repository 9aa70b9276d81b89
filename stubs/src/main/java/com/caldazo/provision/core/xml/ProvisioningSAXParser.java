/* Stand-in for the maker's provisioning framework: runs a SAX parse into a provisioning broker. */
package com.caldazo.provision.core.xml;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Parses provisioning XML with the JDK's SAX parser into a {@link ProvisioningSAXBroker}. A file
 * or document that cannot be read or parsed gives an IllegalStateException.
 */
public class ProvisioningSAXParser {

    private static final SAXParserFactory FACTORY = SAXParserFactory.newInstance();

    /**
     * Parses a file.
     */
    public void parse(File file, ProvisioningSAXBroker broker) {
        parse(new InputSource(file.toURI().toString()), broker);
    }

    /**
     * Parses a document held in a string.
     */
    public void parse(String document, ProvisioningSAXBroker broker) {
        parse(new InputSource(new StringReader(document)), broker);
    }

    /**
     * Parses an input source.
     */
    public void parse(InputSource source, ProvisioningSAXBroker broker) {
        try {
            SAXParser parser;
            synchronized (FACTORY) {
                parser = FACTORY.newSAXParser();
            }
            parser.parse(source, broker);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            String where = source.getSystemId() == null ? "" : " " + source.getSystemId();
            throw new IllegalStateException("Cannot parse provisioning XML" + where + ": " + e.getMessage(), e);
        }
    }
}
