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
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The management session of simple and combined KQI models, as its clients see it (session
 * "KqiModel"/"Management"/"DEFAULT"). The calls go to the server's session and may fail with
 * RemoteException; the server's session implements them as remote calls.
 */
public interface KqiModelMultiManagementSession extends Session, Remote {

    /** The entity types of the session. */
    String[] ENTITYTYPES = { "SimpleKqiModel", "CombinedKqiModel" };

    /** @return an empty simple ("SimpleKqiModel") or combined ("CombinedKqiModel") model */
    EntityValue makeEntityValue(String entityType)
            throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

    /** Creates a model and returns its key; a name in use gives DuplicateKeyException. */
    EntityKey createEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, CreateException;

    EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames) throws RemoteException,
            OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException;

    /** @return the model of that name, or null */
    EntityValue findKqiModel(String modelName) throws Exception;

    /** @return a query of the type, to fill in and pass to queryEntityValues */
    QueryValue makeQueryValue(String type) throws RemoteException, OMIllegalArgumentException;

    EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames)
            throws RemoteException, OMIllegalStateException, OMIllegalArgumentException;

    /** Updates the model of the value's name. */
    void setEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, UpdateException, ObjectNotFoundException;

    void removeEntityByKey(EntityKey key) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, ObjectNotFoundException;

    void createCategory(String name) throws RemoteException, CreateException, OMIllegalArgumentException;

    void removeCategory(String name) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, ObjectNotFoundException;

    List getCategories() throws RemoteException, OMIllegalStateException, OMIllegalArgumentException;

    /** @return the models but KPI models, or null when the key is that of the current set */
    CompressedModelSet getModelCache(long key) throws RemoteException, OMIllegalStateException;

    void ping() throws RemoteException;
}
