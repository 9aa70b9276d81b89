/* Stand-in for the maker's persistence mapping layer: reads a session file and a mapping file.
 * Session file: <session><connection url="${sqm.db.url:default}" user=".." password=".."/>
 *   <schema script="class/path/ddl.sql"/></session>; ${name:default} reads a system property.
 * Mapping file: <mapping><class name="pkg.Cls" relation="relation.xml" id="ID_COLUMN">
 *   <property name="a.b" column="COL"/> <query name="Q">SQL with ? parameters</query></class></mapping> */
package com.caldazo.db.persist.config;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.persist.metadata.PersistentClassDescriptor;
import com.caldazo.db.persist.metadata.PersistentClassDescriptors;
import com.caldazo.db.persist.metadata.PersistentProperty;
import com.caldazo.db.persist.session.SessionException;
import com.caldazo.db.persist.session.persistent.PersistentSessionFactory;
import com.caldazo.persist.peer.PersistentPeer;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The connection, schema scripts and class mappings of a persistent session.
 */
public class Configuration {

    private static final Pattern SETTING = Pattern.compile("\\$\\{([^:}]+):?([^}]*)\\}");

    private final Element session;
    private final PersistentClassDescriptors descriptors = new PersistentClassDescriptors();

    public Configuration(String sessionXml, String mappingXml) throws SessionException {
        try {
            session = Relation.load(sessionXml);
            NodeList classes = Relation.load(mappingXml).getElementsByTagName("class");
            for (int i = 0; i < classes.getLength(); i++) {
                Element c = (Element) classes.item(i);
                PersistentClassDescriptor d = new PersistentClassDescriptor(
                    Class.forName(c.getAttribute("name"), true, Thread.currentThread().getContextClassLoader()),
                    new Relation(c.getAttribute("relation")), c.getAttribute("id"));
                NodeList list = c.getElementsByTagName("property");
                for (int j = 0; j < list.getLength(); j++) {
                    Element p = (Element) list.item(j);
                    d.addProperty(new PersistentProperty(p.getAttribute("name"), p.getAttribute("column")));
                }
                list = c.getElementsByTagName("query");
                for (int j = 0; j < list.getLength(); j++) {
                    Element q = (Element) list.item(j);
                    d.addQuery(q.getAttribute("name"), q.getTextContent().trim());
                }
                descriptors.add(d);
            }
        } catch (Exception e) {
            throw new SessionException(sessionXml + ", " + mappingXml + ": " + e.getMessage(), e);
        }
    }

    public PersistentClassDescriptors getPersistentClassDescriptors() {
        return descriptors;
    }

    /**
     * Makes the factory of the session file's database and runs its schema scripts there.
     */
    public PersistentSessionFactory buildPersistentSessionFactory() throws SessionException {
        Element c = (Element) session.getElementsByTagName("connection").item(0);
        PersistentSessionFactory factory = new PersistentSessionFactory(setting(c.getAttribute("url")),
            setting(c.getAttribute("user")), setting(c.getAttribute("password")), descriptors);
        NodeList scripts = session.getElementsByTagName("schema");
        PersistentPeer peer = factory.connect();
        try (Statement st = peer.getConnection().createStatement()) {
            for (int i = 0; i < scripts.getLength(); i++) {
                String script = ((Element) scripts.item(i)).getAttribute("script");
                try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(script)) {
                    for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                        if (!sql.isBlank()) {
                            st.execute(sql);
                        }
                    }
                }
            }
            peer.getConnection().commit();
        } catch (Exception e) {
            throw new SessionException("schema: " + e.getMessage(), e);
        } finally {
            peer.release();
        }
        return factory;
    }

    private static String setting(String text) {
        Matcher m = SETTING.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(2))));
        }
        return m.appendTail(b).toString();
    }
}
