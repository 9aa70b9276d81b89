/* Stand-in for the maker's JDBC type dictionary: named types over java.sql.Types codes. */
package com.caldazo.jdbc.type.dictionary;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named type over a {@link java.sql.Types} code, which turns text into the Java value of that
 * code. The dictionary is the registry held here: every JDBC type name (VARCHAR, INTEGER, ...)
 * names its own type, and TypeXMLBroker registers the named types of a types file.
 */
public class TypeDescriptor {

    private static final Map<String, TypeDescriptor> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final int sqlCode;

    public TypeDescriptor(String name, int sqlCode) {
        this.name = name;
        this.sqlCode = sqlCode;
    }

    /** Adds a type to the dictionary, replacing one of the same name. */
    public static void register(TypeDescriptor type) {
        TYPES.put(type.getName(), type);
    }

    /**
     * The registered type of that name, else the type of the JDBC type name, else null.
     */
    public static TypeDescriptor lookup(String name) {
        TypeDescriptor type = TYPES.get(name);
        if (type == null) {
            try {
                type = new TypeDescriptor(name, JDBCType.valueOf(name.toUpperCase()).getVendorTypeNumber());
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }
        return type;
    }

    public String getName() {
        return name;
    }

    public int getSQLCode() {
        return sqlCode;
    }

    /**
     * The Java value of the given value under this type: text for the character types, Integer,
     * Long, Double, BigDecimal, Boolean, or java.sql Date, Time and Timestamp. Null stays null.
     */
    public Object getTypedValue(Object value) throws TypeException {
        if (value == null) {
            return null;
        }
        String s = value.toString();
        try {
            switch (family(sqlCode)) {
            case Types.VARCHAR:
                return s;
            case Types.INTEGER:
                return sqlCode == Types.BIGINT ? (Object) Long.valueOf(s.trim()) : Integer.valueOf(s.trim());
            case Types.DOUBLE:
                return sqlCode == Types.DECIMAL || sqlCode == Types.NUMERIC
                        ? (Object) new BigDecimal(s.trim()) : Double.valueOf(s.trim());
            case Types.BOOLEAN:
                if (s.trim().equalsIgnoreCase("true") || s.trim().equals("1")) {
                    return Boolean.TRUE;
                }
                if (s.trim().equalsIgnoreCase("false") || s.trim().equals("0")) {
                    return Boolean.FALSE;
                }
                throw new TypeException("Not a " + name + " value: " + s);
            case Types.DATE:
                return Date.valueOf(s.trim());
            case Types.TIME:
                return Time.valueOf(s.trim());
            case Types.TIMESTAMP:
                return Timestamp.valueOf(s.trim());
            default:
                throw new TypeException("Type " + name + " takes no text value");
            }
        } catch (IllegalArgumentException ex) {
            throw new TypeException("Not a " + name + " value: " + s);
        }
    }

    /**
     * True when values of the given java.sql.Types code are of the same kind as this type's.
     */
    public boolean isAcceptableType(int type) {
        return family(type) == family(sqlCode) && family(type) != Types.OTHER;
    }

    /** The kind of a code: the code of its plainest member, or OTHER. */
    private static int family(int code) {
        switch (code) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
        case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB:
            return Types.VARCHAR;
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            return Types.INTEGER;
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
            return Types.DOUBLE;
        case Types.BIT: case Types.BOOLEAN:
            return Types.BOOLEAN;
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
            return code;
        default:
            return Types.OTHER;
        }
    }
}
