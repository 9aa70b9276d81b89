/*
 * Wraps a KqiModelMultiManagementSessionRemote and gives callers a serializable
 * KqiModelMultiManagementSession. Each method hands its arguments unchanged to the same method on
 * the wrapped remote. It returns that method's result, and exceptions pass through untouched. The
 * proxy keeps no state besides that reference, so calls can come in any order.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The client's session: handed to the client in place of the remote session (which travels as
 * its RMI stub), and passes each call on to it.
 */
public class KqiModelMultiManagementSessionProxy implements KqiModelMultiManagementSession, Serializable {
    private static final long serialVersionUID = -5129608264416932427L;

    /**
     * The only state. It is final and set once by the constructor, and serializing the proxy
     * serializes this field along with it.
     */
    private final KqiModelMultiManagementSessionRemote remote;

    /**
     * There is no null check here, so a null remote only fails later, with a NullPointerException
     * on the first call.
     */
    public KqiModelMultiManagementSessionProxy(KqiModelMultiManagementSessionRemote remote) {
        this.remote = remote;
    }

    public EntityValue makeEntityValue(String entityType)
            throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        return remote.makeEntityValue(entityType);
    }

    public EntityKey createEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, CreateException {
        return remote.createEntityByValue(value);
    }

    public EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames) throws RemoteException,
            OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException {
        return remote.getEntityValueByKey(key, attributeNames);
    }

    /**
     * Unlike the other methods, this one declares Exception, so callers must handle any checked
     * exception the remote raises.
     */
    public EntityValue findKqiModel(String modelName) throws Exception {
        return remote.findKqiModel(modelName);
    }

    public QueryValue makeQueryValue(String type) throws RemoteException, OMIllegalArgumentException {
        return remote.makeQueryValue(type);
    }

    public EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames)
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
        return remote.queryEntityValues(query, attributeNames);
    }

    public void setEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, UpdateException, ObjectNotFoundException {
        remote.setEntityByValue(value);
    }

    public void removeEntityByKey(EntityKey key) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, ObjectNotFoundException {
        remote.removeEntityByKey(key);
    }

    public void createCategory(String name) throws RemoteException, CreateException, OMIllegalArgumentException {
        remote.createCategory(name);
    }

    public void removeCategory(String name) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, ObjectNotFoundException {
        remote.removeCategory(name);
    }

    /**
     * The raw List comes back exactly as the remote returns it, with no element type checked.
     */
    public List getCategories() throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
        return remote.getCategories();
    }

    /**
     * The returned set is still compressed; the caller unpacks it with
     * CompressedModelSet.getModels, which can throw IOException or ClassNotFoundException.
     */
    public CompressedModelSet getModelCache(long key) throws RemoteException, OMIllegalStateException {
        return remote.getModelCache(key);
    }

    /**
     * No result; a failed round trip to the remote shows up only as the RemoteException.
     */
    public void ping() throws RemoteException {
        remote.ping();
    }
}
