/* Stand-in for the maker's SAX helper: parses an XML resource of the class path. */
package com.caldazo.xml.sax.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses class-path resources, named by their path ("resources/a/b.xml"), with SAX.
 */
public final class XMLReader {

    private XMLReader() {
    }

    /**
     * Parses the resource and hands its events to the handler.
     *
     * @throws FileNotFoundException when no class loader finds the resource
     */
    public static void parse(String resourcePath, DefaultHandler handler) throws IOException, SAXException {
        InputStream in = XMLReader.class.getClassLoader().getResourceAsStream(resourcePath);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (in == null && context != null) {
            in = context.getResourceAsStream(resourcePath);
        }
        if (in == null) {
            throw new FileNotFoundException(resourcePath);
        }
        try (InputStream is = in) {
            SAXParserFactory.newInstance().newSAXParser().parse(is, handler, resourcePath);
        } catch (ParserConfigurationException ex) {
            throw new SAXException(ex);
        }
    }
}
