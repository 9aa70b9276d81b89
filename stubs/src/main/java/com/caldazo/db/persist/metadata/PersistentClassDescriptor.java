/* Stand-in for the maker's persistence mapping layer: how one class maps to a table. */
package com.caldazo.db.persist.metadata;

import com.caldazo.db.jdbc.relation.Relation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class mapped to a table: its id column, its properties by column and its named queries.
 */
public class PersistentClassDescriptor {

    private final Class<?> persistentClass;
    private final Relation relation;
    private final String idColumn;
    private final List<PersistentProperty> properties = new ArrayList<>();
    private final Map<String, String> queries = new HashMap<>();

    public PersistentClassDescriptor(Class<?> persistentClass, Relation relation, String idColumn) {
        this.persistentClass = persistentClass;
        this.relation = relation;
        this.idColumn = idColumn;
    }

    public Class<?> getPersistentClass() {
        return persistentClass;
    }

    public Relation getRelation() {
        return relation;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public List<PersistentProperty> getProperties() {
        return properties;
    }

    public void addProperty(PersistentProperty property) {
        properties.add(property);
    }

    /**
     * @return the properties stored in that column (case ignored); empty when none
     */
    public List<PersistentProperty> lookupPropertiesByColumn(String column) {
        List<PersistentProperty> found = new ArrayList<>();
        for (PersistentProperty p : properties) {
            if (p.getColumn().equalsIgnoreCase(column)) {
                found.add(p);
            }
        }
        return found;
    }

    public void addQuery(String name, String sql) {
        queries.put(name, sql);
    }

    /**
     * @return the SQL of the named query, or null
     */
    public String getQuery(String name) {
        return queries.get(name);
    }
}
