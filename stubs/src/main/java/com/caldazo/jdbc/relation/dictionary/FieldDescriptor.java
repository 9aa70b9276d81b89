/* Stand-in for the maker's relation dictionary: one field of a relation. */
package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * A field of a relation: its name, the table column that holds it, its type and whether a value
 * is required.
 */
public class FieldDescriptor {

    private final String fieldName;
    private final String columnName;
    private final TypeDescriptor fieldType;
    private final boolean mandatory;

    public FieldDescriptor(String fieldName, String columnName, TypeDescriptor fieldType, boolean mandatory) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.fieldType = fieldType;
        this.mandatory = mandatory;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public TypeDescriptor getFieldType() {
        return fieldType;
    }

    /** The java.sql.Types code of the field's type. */
    public int getTypeSQLCode() {
        return fieldType.getSQLCode();
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
