package com.ibm.sa.cem.customer.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The part every customer type shares: its entity key and the name of its associated party.
 * Subclasses write their own fields after this class's in writeExternal and readExternal.
 */
public abstract class AbstractCustomer extends AbstractExternalizable implements Customer {

    private static final long serialVersionUID = 1L;

    private EntityKey entityKey = null;
    private String partyName = null;

    public AbstractCustomer() {
        super();
    }

    public EntityKey getEntityKey() {
        return this.entityKey;
    }

    public void setEntityKey(EntityKey entityKey) {
        this.entityKey = entityKey;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Takes the entity key of mergeInstance when it has one.
     */
    public void merge(EntityValue mergeInstance) {
        if (mergeInstance != null && mergeInstance.getEntityKey() != null) {
            this.entityKey = mergeInstance.getEntityKey();
        }
    }

    /**
     * Layout: a 0/1 key flag, then the key's class name and its own data; then the party name.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(this.entityKey == null ? 0 : 1);
        if (this.entityKey != null) {
            out.writeUTF(this.entityKey.getClass().getName());
            this.entityKey.writeExternal(out);
        }
        writeString(out, this.partyName);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.entityKey = null;
        if (in.readInt() == 1) {
            try {
                this.entityKey = (EntityKey) Class.forName(in.readUTF()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException(e.getMessage(), e);
            }
            this.entityKey.readExternal(in);
        }
        this.partyName = readString(in);
    }
}
