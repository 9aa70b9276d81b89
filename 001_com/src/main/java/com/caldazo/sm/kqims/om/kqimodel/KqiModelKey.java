package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityKey;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

/**
 * The key of a KQI model: the server's DN, the entity type ("SimpleKqiModel" or
 * "CombinedKqiModel") and the primary key (the pkuid column); it also carries the name of the user
 * acting on the model. Two keys are equal when entity type and primary key are; the primary key
 * is unique, and the server DN may be read under two names (service.ServerDN, om.discovery.ServerDN).
 * The entity type is externalized too, so that a key sent on its own (e.g. to the management
 * session) still names its kind.
 */
public class KqiModelKey implements EntityKey, Externalizable {

    private static final long serialVersionUID = -2896624950135371727L;

    private String serverDN;
    private String entityType;
    private String primaryKey;
    private String userName;

    public KqiModelKey() {
    }

    public KqiModelKey(String entityType) {
        this.entityType = entityType;
    }

    public String getServerDN() {
        return serverDN;
    }

    public void setServerDN(String serverDN) {
        this.serverDN = serverDN;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof KqiModelKey))
            return false;
        KqiModelKey that = (KqiModelKey) obj;
        return Objects.equals(entityType, that.entityType) && Objects.equals(primaryKey, that.primaryKey);
    }

    public int hashCode() {
        return Objects.hashCode(primaryKey);
    }

    public String toString() {
        return entityType + ":" + primaryKey + "@" + serverDN;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(serverDN);
        out.writeObject(entityType);
        out.writeObject(primaryKey);
        out.writeObject(userName);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        serverDN = (String) in.readObject();
        entityType = (String) in.readObject();
        primaryKey = (String) in.readObject();
        userName = (String) in.readObject();
    }
}
