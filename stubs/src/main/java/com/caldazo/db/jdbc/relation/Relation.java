/* Stand-in for the maker's JDBC relation dictionary: a table's typed columns, read from a relation file. */
package com.caldazo.db.jdbc.relation;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The columns of a table, from a class-path file {@code <relation name="T"><field name="C" type="long"/>...}.
 */
public class Relation {

    private final String name;
    private final Map<String, FieldDescriptor> fields = new LinkedHashMap<>();

    public Relation(String resource) throws Exception {
        Element root = load(resource);
        name = root.getAttribute("name");
        NodeList list = root.getElementsByTagName("field");
        for (int i = 0; i < list.getLength(); i++) {
            Element f = (Element) list.item(i);
            String column = f.getAttribute("name");
            fields.put(column.toUpperCase(), new FieldDescriptor(column, f.getAttribute("type")));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return the column of that label (case ignored), or null
     */
    public FieldDescriptor lookup(String columnLabel) {
        return fields.get(columnLabel.toUpperCase());
    }

    /**
     * Parses an XML file from the class path.
     *
     * @return its root element
     */
    public static Element load(String resource) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("not on the class path: " + resource);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }
}
