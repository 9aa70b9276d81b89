/* Stand-in for the maker's relation dictionary: a named, ordered list of typed fields. */
package com.caldazo.jdbc.relation.dictionary;

import java.util.Collections;
import java.util.List;

/**
 * A relation: the ordered fields of a record (a CSV layout, or the filterable attributes of a
 * table), as loaded by XMLRelationLoader.
 */
public class Relation {

    private final String name;
    private final String schema;
    private final List<FieldDescriptor> fields;

    public Relation(String name, String schema, List<FieldDescriptor> fields) {
        this.name = name;
        this.schema = schema;
        this.fields = Collections.unmodifiableList(fields);
    }

    public List<FieldDescriptor> getFieldDescriptors() {
        return fields;
    }

    /** The position of the named field, or -1 when the relation has none. */
    public int getIndex(String fieldName) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldName().equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    public String getRelationName() {
        return name;
    }

    /** The name qualified by the schema, when the relation names one. */
    public String getFullName() {
        return schema == null ? name : schema + "." + name;
    }

    /** One flag per field, true where the field requires a value. */
    public boolean[] getMandatoryFields() {
        boolean[] mandatory = new boolean[fields.size()];
        for (int i = 0; i < mandatory.length; i++) {
            mandatory[i] = fields.get(i).isMandatory();
        }
        return mandatory;
    }
}
