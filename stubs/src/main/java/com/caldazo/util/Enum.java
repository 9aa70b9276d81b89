/* Stand-in for the maker's utility library: the base of its type-safe enumerations. */
package com.caldazo.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A type-safe enumeration constant: an ordinal and a plain description.
 */
public abstract class Enum implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The constant's number. */
    protected final int ordinal;

    /** The plain description, given by toString. */
    protected final String description;

    protected Enum(int ordinal, String description) {
        this.ordinal = ordinal;
        this.description = description;
    }

    /**
     * @param resource the bundle of the constant's texts, which nothing in these parts reads
     */
    protected Enum(int ordinal, String description, LocalResource resource) {
        this(ordinal, description);
    }

    /**
     * @return the constant's number
     */
    public final int getOrdinal() {
        return ordinal;
    }

    /**
     * @return the plain description
     */
    public String toString() {
        return description;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Enum) o).ordinal == ordinal;
    }

    public int hashCode() {
        return ordinal;
    }

    /**
     * Iterates over the constants of an enumeration, from a given constant to the last.
     */
    public static class EnumIterator implements Iterator {

        private final Enum[] values;

        private int next;

        /**
         * @param current the constant to start with
         * @param first the constant at index 0 of values
         * @param values all constants, in ordinal order
         */
        public EnumIterator(Enum current, Enum first, Enum[] values) {
            this.values = values;
            this.next = current.ordinal - first.ordinal;
        }

        public boolean hasNext() {
            return next >= 0 && next < values.length;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return values[next++];
        }
    }
}
