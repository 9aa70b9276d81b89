/* Stand-in for the maker's persistence mapping layer: sets a mapped property by reflection. */
package com.caldazo.db.persist.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets a property given by a dotted path ("container.primaryKey") through its setter, or its field
 * where there is no setter; numbers are converted to the setter's type.
 */
public class Setter {

    private final String path;

    public Setter(String path) {
        this.path = path;
    }

    /**
     * @param fieldName the column the value comes from (for messages)
     */
    public void set(Object target, String fieldName, Object value) throws PropertyAccessException {
        try {
            int dot = path.lastIndexOf('.');
            Object owner = dot < 0 ? target : get(target, path.substring(0, dot));
            String name = path.substring(dot + 1);
            for (Method m : owner.getClass().getMethods()) {
                if (m.getName().equals("set" + cap(name)) && m.getParameterCount() == 1) {
                    m.invoke(owner, convert(value, m.getParameterTypes()[0]));
                    return;
                }
            }
            Field f = field(owner.getClass(), name);
            f.set(owner, convert(value, f.getType()));
        } catch (Exception e) {
            throw new PropertyAccessException("cannot set " + path + " from " + fieldName + ": " + e, e);
        }
    }

    /**
     * Reads a property given by a dotted path through its getters or fields.
     */
    public static Object get(Object target, String path) throws Exception {
        Object o = target;
        for (String name : path.split("\\.")) {
            if (o == null) {
                return null;
            }
            Method m = null;
            try {
                m = o.getClass().getMethod("get" + cap(name));
            } catch (NoSuchMethodException e) {
                Field f = field(o.getClass(), name);
                o = f.get(o);
                continue;
            }
            o = m.invoke(o);
        }
        return o;
    }

    private static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        return type == String.class ? n.toString() : value;
    }
}
