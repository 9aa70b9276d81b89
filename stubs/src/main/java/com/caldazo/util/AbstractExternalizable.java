/* Stand-in for the maker's utility library: the base of Externalizable value objects. */
package com.caldazo.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base of value objects that write their own fields, with helpers for fields that may be null.
 */
public abstract class AbstractExternalizable implements Externalizable {

    private static final long serialVersionUID = 1L;

    protected AbstractExternalizable() {
    }

    /**
     * Writes an object, which may be null.
     */
    protected void writeObject(ObjectOutput out, Object o) throws IOException {
        out.writeObject(o);
    }

    /**
     * Reads an object written by writeObject.
     */
    protected Object readObject(ObjectInput in) throws IOException {
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes a string, which may be null.
     */
    protected void writeString(ObjectOutput out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    /**
     * Reads a string written by writeString.
     */
    protected String readString(ObjectInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
