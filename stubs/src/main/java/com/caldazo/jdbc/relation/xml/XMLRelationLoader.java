/* Stand-in for the maker's relation loader: reads a relation from an XML resource. */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.xml.sax.util.XMLReader;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads a relation from a class-path resource of this form:
 * <pre>
 * &lt;relation name="sa_kqi_simplemodel" schema="kqimodel"&gt;
 *     &lt;field name="PKUID" column="pkuid" type="VARCHAR" mandatory="true"/&gt;
 *     &lt;field name="CATEGORY" column="category" type="VARCHAR"/&gt;
 * &lt;/relation&gt;
 * </pre>
 * <ul>
 * <li>{@code relation/@name} is the relation's name; {@code @schema} (optional) qualifies it in
 * {@link Relation#getFullName()}.</li>
 * <li>One {@code field} per field, in order. {@code name} is the name callers look the field up
 * by (exact case); {@code column} is the SQL column that FilterSQLBuilder writes for it (default:
 * the name); {@code type} is a JDBC type name (VARCHAR, INTEGER, BIGINT, DOUBLE, DATE, TIMESTAMP,
 * CLOB...) or a type registered from a types file through TypeXMLBroker; {@code mandatory}
 * (default false) marks a field that requires a value.</li>
 * </ul>
 */
public final class XMLRelationLoader {

    private XMLRelationLoader() {
    }

    /**
     * @param resourcePath the resource's path on the class path, e.g. "resources/a/b.xml"
     * @throws Exception when the resource is missing or malformed, or names an unknown type
     */
    public static Relation load(final String resourcePath) throws Exception {
        final List<FieldDescriptor> fields = new ArrayList<>();
        final String[] names = new String[2];
        XMLReader.parse(resourcePath, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts)
                    throws SAXException {
                if ("relation".equals(qName)) {
                    names[0] = atts.getValue("name");
                    names[1] = atts.getValue("schema");
                } else if ("field".equals(qName)) {
                    String name = atts.getValue("name");
                    String column = atts.getValue("column");
                    TypeDescriptor type = TypeDescriptor.lookup(String.valueOf(atts.getValue("type")));
                    if (name == null || type == null) {
                        throw new SAXException(resourcePath + ": field " + name + " has unknown type "
                                + atts.getValue("type"));
                    }
                    fields.add(new FieldDescriptor(name, column == null ? name : column, type,
                            Boolean.parseBoolean(atts.getValue("mandatory"))));
                }
            }
        });
        if (names[0] == null) {
            throw new SAXException(resourcePath + ": no relation name");
        }
        return new Relation(names[0], names[1], fields);
    }
}
