/* Stand-in for the maker's relational filter builder: SQL conditions over a relation's columns. */
package com.caldazo.persist.relational.filter;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.persist.filter.FilterExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds filter conditions on the fields of a relation (see XMLRelationLoader for the file that
 * maps field names to columns). The callers paste the formatted condition into their statement
 * and bind nothing, so values go in as literals: each is first converted by its field's type (a
 * number field takes only a number) and text is quoted with its quotes doubled.
 */
public class FilterSQLBuilder {

    private final Relation relation;

    public FilterSQLBuilder(Relation relation) {
        this.relation = relation;
    }

    /** field = value, or field IS NULL for a null value. */
    public FilterExpression equal(String field, Object value) {
        FieldDescriptor fd = field(field);
        return new FilterExpression(fd.getColumnName()
                + (value == null ? " IS NULL" : " = " + literal(fd, value)));
    }

    /** field IN (values); no values give a condition that holds for no row. */
    public FilterExpression in(String field, Collection<?> values) {
        FieldDescriptor fd = field(field);
        if (values.isEmpty()) {
            return new FilterExpression("1 = 0");
        }
        List<String> literals = new ArrayList<>();
        for (Object value : values) {
            literals.add(literal(fd, value));
        }
        return new FilterExpression(fd.getColumnName() + " IN (" + String.join(", ", literals) + ")");
    }

    /** field LIKE pattern, with % and _ as wildcards and \ escaping them. */
    public FilterExpression like(String field, String pattern) {
        return new FilterExpression(field(field).getColumnName() + " LIKE " + quote(pattern) + " ESCAPE '\\'");
    }

    /** All the given conditions; nulls are left out, and none at all give null. */
    public FilterExpression and(FilterExpression... terms) {
        List<String> parts = new ArrayList<>();
        for (FilterExpression term : terms) {
            if (term != null) {
                parts.add("(" + term.format() + ")");
            }
        }
        return parts.isEmpty() ? null : new FilterExpression(String.join(" AND ", parts));
    }

    private FieldDescriptor field(String name) {
        int ndx = relation.getIndex(name);
        if (ndx < 0) {
            throw new IllegalArgumentException("Relation " + relation.getFullName() + " has no field " + name);
        }
        return relation.getFieldDescriptors().get(ndx);
    }

    private static String literal(FieldDescriptor fd, Object value) {
        Object typed;
        try {
            typed = fd.getFieldType().getTypedValue(value);
        } catch (TypeException ex) {
            throw new IllegalArgumentException(fd.getFieldName() + ": " + ex.getMessage(), ex);
        }
        return typed instanceof Number ? typed.toString() : quote(typed.toString());
    }

    private static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
