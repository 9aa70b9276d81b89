/* Stand-in for the maker's type-dictionary loader: registers the types of a types file. */
package com.caldazo.jdbc.type.xml;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a types file, which {@link TypeDescriptor} lists by name:
 * <pre>
 * &lt;types&gt;
 *     &lt;type name="string" sqltype="VARCHAR"/&gt;
 * &lt;/types&gt;
 * </pre>
 * {@code sqltype} is a JDBC type name ({@link java.sql.JDBCType}) or a type registered before.
 */
public class TypeXMLBroker extends DefaultHandler {

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if ("type".equals(qName)) {
            String name = atts.getValue("name");
            TypeDescriptor base = TypeDescriptor.lookup(String.valueOf(atts.getValue("sqltype")));
            if (name == null || base == null) {
                throw new SAXException("Type " + name + ": unknown sqltype " + atts.getValue("sqltype"));
            }
            TypeDescriptor.register(new TypeDescriptor(name, base.getSQLCode()));
        }
    }
}
