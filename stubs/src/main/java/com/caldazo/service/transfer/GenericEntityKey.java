/* Stand-in for the maker's service framework: a key that holds any serializable primary key. */
package com.caldazo.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

/**
 * An entity key made of its primary key alone.
 */
public class GenericEntityKey implements EntityKey {

    private static final long serialVersionUID = 1L;

    private Object primaryKey;

    public GenericEntityKey() {
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Object primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(primaryKey);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        primaryKey = in.readObject();
    }

    public boolean equals(Object o) {
        return o instanceof GenericEntityKey && Objects.equals(primaryKey, ((GenericEntityKey) o).primaryKey);
    }

    public int hashCode() {
        return Objects.hashCode(primaryKey);
    }

    public String toString() {
        return String.valueOf(primaryKey);
    }
}
