/* Stand-in for the maker's JDBC relation dictionary: a typed column of a relation. */
package com.caldazo.db.jdbc.relation;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A column of a relation with its type: long, int, double or string.
 */
public class FieldDescriptor {

    private final String name;
    private final String type;

    public FieldDescriptor(String name, String type) {
        this.name = name;
        this.type = type == null ? "string" : type;
    }

    public String getFieldName() {
        return name;
    }

    /**
     * Reads this column of the current row as its type; SQL NULL gives null.
     */
    public Object getTypedResult(ResultSet rs) throws SQLException {
        Object value;
        switch (type) {
            case "long": value = rs.getLong(name); break;
            case "int": value = rs.getInt(name); break;
            case "double": value = rs.getDouble(name); break;
            default: value = rs.getString(name);
        }
        return rs.wasNull() ? null : value;
    }
}
