package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.VisitException;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityKeyIteratorImpl;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.common.EntityValueVersionManagerImpl;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistenceManager;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.pdm.KqiModelApi;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.SimpleModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMDataSourceTypeQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelUsingKQI;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KQIModelWeightRules;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightRuleException;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.dom.util.UidGenerator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RMI servant for simple and combined KQI models. The database is the store of record.
 * modelNameMap is an in-memory copy keyed by model name, used for name lookups, key lookups and
 * the client cache. Category names are tracked in categorySet, and compressedData is the
 * compressed set handed to clients.
 */
public final class KqiModelMultiManagementSessionServant extends UnicastRemoteObject
        implements KqiModelMultiManagementSessionRemote {
    private static final long serialVersionUID = -3492683570082269061L;

    private final AdapterLogger category = LoggingManager
            .getAdapterLogger(this.getClass(), "KqiModel");

    protected String[] queryTypes = null;

    protected final HashMap<String, QueryValue> queryFactory = new HashMap<String, QueryValue>();

    /**
     * Keyed by model name, and names are unique: createEntityByValue rejects a name already
     * present. Lookups by entity key scan the values one by one.
     */
    private final HashMap<String, KqiModelValue> modelNameMap =
            new HashMap<String, KqiModelValue>();

    /** Cached set of category names */
    protected CategorySet categorySet = null;

    /** Event Sink used to manage the sending of events to listeners */
    protected EventSink eventSink = null;

    /** Server DN (using OM Standard) */
    protected String serverDN = null;

    private PersistentServer server;

    /**
     * Agent names returned by getProvisioningAgents. provision dispatches on the first one.
     */
    private static final String[] PROVISIONING_TYPES = { "simpleKQIModel", "combinedKQIModel" };

    private static KqiModelMultiManagementSessionServant instance;
    /**
     * Null means the client cache must be rebuilt on the next getModelCache call. Every change to
     * modelNameMap resets it.
     */
    private CompressedModelSet compressedData;

    public KqiModelMultiManagementSessionServant() throws RemoteException {
        // initialise the managed object
        initialise();
    }

    /**
     * Initialise data structures for future use
     * 
     * @throws RemoteException if errors.
     */
    protected void initialise() throws RemoteException {

        if (category.isDebug4On()) {
            category.debug4("Initialise KQI Model OM Servant");
        }
        try {

            // cache Server DN
            serverDN = ServerDN.getServerDN();
            // The persistent server, the category set and the query tables must all exist before
            // updateModelNameSet runs, because loading the cache uses each of them.
            server = (PersistentServer) KQIPersistenceManager
                    .getPersistenceManager(ServerDN.getServerDN()).getPersistenceSession()
                    .getServer();

            // Create the category set cache
            categorySet = new CategorySet();
            try {
                queryTypes = new String[2];
                queryTypes[0] = KMQueryValue.QUERYTYPE;
                queryTypes[1] = KMDataSourceTypeQueryValue.QUERYTYPE;

                // Only query types registered here are accepted by makeQueryValue.
                queryFactory.put(KMQueryValue.QUERYTYPE, new KMQueryValue());
                queryFactory.put(KMDataSourceTypeQueryValue.QUERYTYPE, new KMDataSourceTypeQueryValue());
            } catch (Exception e) {
                category.error(e);
                throw new RemoteException(e.getMessage());
            }
            // update cache
            updateModelNameSet();
        } catch (Exception ex) {
            category.fatal(ex);
            throw new RemoteException(ex.getMessage());
        }
        // The static instance is assigned only after initialise completes without throwing. Until
        // a servant has initialised successfully, getInstance returns null.
        instance = this;
    }

    public static KqiModelMultiManagementSessionServant getInstance() {
        return instance;
    }

    public String getServerDN() throws RemoteException, OMIllegalStateException {
        // The server DN is resolved again if it was not cached. If it is still null, the servant
        // is treated as not initialised.
        if (serverDN == null) {
            serverDN = ServerDN.getServerDN();
            if (null == serverDN) {
                OMIllegalStateException e = new OMIllegalStateException(
                        "The " + "KQI Management Session process was not initialised correctly.");
                category.error(e);
                throw e;
            }
        }
        return serverDN;
    }

    /**
     * Create an entity using the supplied value and return the key for the
     * value.
     * 
     * The operation must ensure that the entity value persists through server
     * crashes/shutdowns.
     * 
     * @param value the entity value to create.
     * @return the unique EntityKey associated with the entity value.
     */
    public synchronized EntityKey createEntityByValue(EntityValue value) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, CreateException, UnsupportedOperationException {
        if (null == value) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("Invalid null entity " + "value");
            category.error(e);
            throw e;
        }
        if (!(value instanceof KqiModelValue)) {
            OMIllegalArgumentException e =
                    new OMIllegalArgumentException("only KQI model values are supported");
            category.error(e);
            throw e;
        }

        KqiModelValue model = (KqiModelValue) value;
        String modelName = model.getModelName();
        if (modelName == null) {
            OMIllegalArgumentException e =
                    new OMIllegalArgumentException("Invalid null model name");
            category.error(e);
            throw e;
        }

        synchronized (this) {
            if (modelNameMap.containsKey(modelName)) {
                DuplicateKeyException e = new DuplicateKeyException("Name " + modelName + " already in use");
                category.error(e);
                throw e;
            }
        }
        if (category.isDebug4On()) {
            category.debug4("Create model " + modelName);
        }

        // check if we need to validate the formula and weights
        if (value instanceof CombinedKqiModelValue) {
            CombinedComputation computation =
                    ((CombinedKqiModelValue) value).extractComputation();
            validateFormula(computation);
            try {
                KQIModelWeightRules.checkRules(this, (CombinedKqiModelValue) value, computation);
            } catch (WeightRuleException e) {
                throw new CreateException(e.getMessage());
            }
        }
        // The category name is checked against the category set before anything is written.
        String categoryName = model.getCategory();
        categorySet.checkCategoryName(categoryName);

        // OK, it's a valid value so insert to the database
        PersistentPeer peer = null;
        KqiModelKey key = null;

        try {
            peer = server.getPersistentPeer();
            Connection connection = peer.getConnection();

            key = (KqiModelKey) model.getEntityKey();

            KqiModelApi api = new KqiModelApi();

            if (value instanceof CombinedKqiModelValue) {
                // A value that arrives without a key gets one here: server DN, entity type and a
                // generated primary key. It is set back on the value, and createEntityValues
                // depends on that to read the keys afterwards.
                if (key == null) {
                    key = new KqiModelKey();
                    key.setServerDN(serverDN);
                    key.setEntityType("CombinedKqiModel");
                    key.setPrimaryKey(UidGenerator.getInstance().generateKey());
                    model.setEntityKey(key);

                }

                ArrayList<CombinedKqiModelValue> list =
                        new ArrayList<CombinedKqiModelValue>();
                list.add((CombinedKqiModelValue) value);
                api.insertCombined(connection, list);
            } else {
                if (key == null) {
                    key = new KqiModelKey();
                    key.setServerDN(serverDN);
                    key.setEntityType("SimpleKqiModel");
                    key.setPrimaryKey(UidGenerator.getInstance().generateKey());
                    model.setEntityKey(key);
                }

                ArrayList<SimpleKqiModelValue> list = new ArrayList<SimpleKqiModelValue>();
                list.add((SimpleKqiModelValue) value);
                api.insertSimple(connection, list);
            }
        } catch (Exception ex) {
            throw new CreateException(category.error(22, new Object[] { modelName, ex.getMessage() },
                    ex));
        } finally {
            if (peer != null) {
                peer.release();
            }
        }

        // The caches change only after the database insert has succeeded, so a failed insert
        // leaves the name free. Clearing compressedData makes the next getModelCache call rebuild
        // and re-key the client cache.
        synchronized (this) {
            // now insert into caches
            modelNameMap.put(modelName, model);
            categorySet.addCategory(categoryName);

            compressedData = null;

        }

        // Assign the next version number to the new KQI Value.
        long version =
                EntityValueVersionManagerImpl.getEntityValueVersionManager().getNextVersion(key);
        value.setLastUpdateVersionNumber(version);

        // Fire create event for new entity value.
        EventSink sink = getEventSink();
        // This runs only after the database insert, so the stored row does not get the to-date
        // periodicity. The cached model is the same object as value, so the cache and the Create
        // event do.
        setWindowAttributes(value);

        // Without an event sink the create still succeeds. A failure while firing the event is
        // only logged and never undoes the create.
        if (sink == null) {
            return key;
        }
        try {
            Event genericEvent = new EventImpl();
            genericEvent.setEventTime(new Date());
            genericEvent.setEventType("Create");
            genericEvent.setServerDN(getServerDN());
            genericEvent.setEntityValue(value);
            if (category.isDebug4On()) {
                category.debug4("Fire Create Event");
            }
            sink.fireEvent("Create", genericEvent);

        } catch (Exception e) {
            category.error(e);
        }

        // Return the key
        return key;

    }

    /**
     * Compiles the formula against dummy variables to prove it parses. No real data is needed,
     * because every variable reads as 0.0.
     */
    public void validateFormula(CombinedComputation computation) throws OMIllegalStateException {
        // validate the formula and rollups
        ArrayVariableBuilder builder = new ArrayVariableBuilder();

        ComputationParameter p[] = computation.getParameters();

        DoubleVariableHandle dh = new DoubleVariableHandle() {
            public Object getDouble() {
                return null;
            }

            public double getDoubleValue() {
                return 0.0;
            }

            public int getType() {
                return 2;
            }
        };

        // Each parameter is registered under three names. For a parameter "a" these are "a",
        // "a.weight" and "a.w", so a formula may use any of them.
        for (int i = 0; i < p.length; i++) {
            String name = p[i].getName();

            builder.addVariable(name, dh);
            builder.addVariable(name + ".weight", dh);
            builder.addVariable(name + ".w", dh);
        }
        try {
            // A formula of exactly "RollupOnly" is not compiled. The weight formula below is still
            // checked if present.
            if (computation.getFormula().compareTo("RollupOnly") != 0) {
                builder.generateCode(computation.getFormula());
            }
        } catch (VisitException e) {
            if (category.isDebug1On()) {
                category.debug1("Problem compiling or instantiating computation");
            }

            String msg = builder.traceCompilationError(category, computation.getFormula(), e);
            throw new OMIllegalStateException("Failed to compile formula - " + msg);
        }

        // The weight formula is optional. When it is null, only the main formula has been checked.
        if (computation.getWeightFormula() == null) {
            // nothing more to do
            return;
        }

        // now try to check the weight formula
        try {

            builder.generateCode(computation.getWeightFormula());
        } catch (VisitException e) {

            if (category.isDebug1On()) {
                category.debug1("Problem compiling or instantiating computation (weight)");
            }

            String msg = builder.traceCompilationError(category, computation.getWeightFormula(), e);
            throw new OMIllegalStateException("Failed to compile weight formula - " + msg);
        }
    }

    /**
     * Values are created one at a time, so this is not atomic. If a later value fails, the earlier
     * ones stay created and the exception propagates. An empty array gives an empty key array.
     */
    public synchronized EntityKey[] createEntityValues(EntityValue[] values) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, CreateException {
        if (null == values) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("Invalid null entity " + "value");
            category.error(e);
            throw e;
        }
        EntityKey[] keys = new EntityKey[values.length];

        for (int i = 0; i < values.length; i++) {
            createEntityByValue(values[i]);
            keys[i] = values[i].getEntityKey();
        }
        return keys;
    }

    /**
     * All events share one timestamp. A failure on one event is logged and does not stop the rest.
     */
    private void sendCreateEvents(List<EntityValue> entities) {
        EventSink sink = getEventSink();

        if (sink == null) {
            return;
        }

        Date date = new Date();
        Iterator<EntityValue> iter = entities.iterator();
        while (iter.hasNext()) {
            EntityValue value = iter.next();
            try {
                Event genericEvent = new EventImpl();
                genericEvent.setEventTime(date);
                genericEvent.setEventType("Create");
                genericEvent.setServerDN(getServerDN());
                genericEvent.setEntityValue(value);
                sink.fireEvent("Create", genericEvent);
            } catch (Exception e) {
                category.error(e);
            }
        }
    }

    /**
     * This operation is used to retrieve the entity descriptor used by all
     * entities of this type.
     * 
     * If a session deals with multiple entity types, a variation of this
     * operation exists with an additional parameter of entity type.
     * 
     * @return an entity descriptor that describes the entity type.
     */
    public EntityDescriptor getEntityDescriptor() throws RemoteException {
        return null;
    }

    /**
     * This session type.
     * 
     * @return a string representing the session type
     */
    public String getSessionType() throws RemoteException, OMIllegalStateException {
        return "Management";
    }

    /**
     * This operation returns the entity type handled by this session. If a
     * session deals with several types it specifies the default type.
     * 
     * @return the entity type handled by this session
     */
    public String getEntityType() throws OMIllegalStateException, RemoteException {
        return "KqiModel";
    }

    /**
     * If a session deals with several types this operation returns all of the
     * entity types.
     * 
     * @return an array of strings representing all of the entity types handled
     * by this session
     */
    public String[] getEntityTypes() throws OMIllegalStateException, RemoteException {
        return KqiModelMultiManagementSession.ENTITYTYPES;
    }

    /**
     * Retrieve the value of a named entity.
     * 
     * @param key the unique key to be used to retrieve the entity.
     */
    public synchronized EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames)
            throws RemoteException, OMIllegalStateException, ObjectNotFoundException,
            OMIllegalArgumentException {
        if (category.isDebug4On()) {
            category.debug4("Get entity value by key");
        }

        // Matches on both primary key and entity type against the cached models. When no cached
        // model matches, ObjectNotFoundException is thrown.
        String entityName = key.getEntityType();
        String primaryKey = (String) key.getPrimaryKey();

        synchronized (this) {
            Iterator modelIterator = modelNameMap.values().iterator();
            while (modelIterator.hasNext()) {
                KqiModelValue value = (KqiModelValue) modelIterator.next();
                EntityKey modelKey = value.getEntityKey();
                if (!primaryKey.equals(modelKey.getPrimaryKey())) {
                    continue;
                }
                if (!modelKey.getEntityType().equals(entityName)) {
                    continue;
                }
                return value;
            }
        }
        throw new ObjectNotFoundException();
    }

    /**
     * Return the array of query types supported by this session.
     * 
     * @return an array of Strings, each String being the name of a query type
     * supported.
     * @see QueryValue#getQueryType
     */
    public String[] getQueryTypes() throws RemoteException {
        return queryTypes;
    }

    /**
     * Return the array of query types supported by this session. This API can be
     * used when a session supports queries on several types.
     * 
     * @return an array of Strings, each String being the name of a query type
     * supported.
     * @see QueryValue#getQueryType
     */
    public String[] getQueryTypes(String entityType) throws OMIllegalArgumentException,
            OMIllegalStateException, RemoteException {
        // The entity type is ignored; every type gets the same query types.
        return queryTypes;
    }

    /**
     * Check for identical session.
     * 
     * @return always false.
     */
    public boolean isIdentical(Session session) throws RemoteException, OMIllegalArgumentException {
        return false;
    }

    public EntityValue makeEntityValue() throws RemoteException {
        return null;
    }

    /**
     * Make a management session proxy.
     */
    public Session makeProxy() throws RemoteException, OMIllegalStateException {
        return new KqiModelMultiManagementSessionProxy(this);
    }

    /**
     * Make an instance of a query value, the type of this published object is
     * not decided until runtime, it needs to inherit QueryValue. The type of the
     * Query is identified by the type, the implementer of the session should
     * define any types ahead of time.
     * 
     * @param type - the query type identifier that should be used to determine
     * the type of query.
     * @return a QueryValue implemented by a "Value Object" which will generally
     * only contain the members relavent to the "type" of the query.
     * @throws RemoteException - if problems with the RPC mechanism etc.
     * @throws OMIllegalArgumentException - will be thrown if the type isn't
     * recognized
     */
    public QueryValue makeQueryValue(String type) throws RemoteException, OMIllegalArgumentException {
        if (category.isDebug4On()) {
            category.debug4("Make query value");
        }
        // verify that the type is valid
        if (null == type) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("A valid type must be supplied");
            category.error(e);
            throw e;
        }
        // check that the type supplied matches a known query
        QueryValue query = queryFactory.get(type);
        if (null == query) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("A valid query must be supplied");
            category.error(e);
            throw e;
        }
        // The registered instance itself is returned; no new query value is made per call.
        return query;
    }

    public void ping() throws RemoteException {
    }

    /**
     * Retrieve all entity keys registered in the server that match the search
     * criteria defined by a <b>QueryValue</b>.
     * 
     * @param query - an object describing the search criteria (must not be
     * null).
     * @see QueryValue
     * @return an iterator of the keys of each matching Entity.
     * @throws RemoteException is if problems with the RPC mechanism, eg: the
     * manager is no longer available.
     * @throws OMIllegalStateException - if: internal error (ie FindFailed or
     * some other RuntimeException)
     * @throws OMIllegalArgumentException if: QueryValue is null or not
     * supported.
     */
    public synchronized EntityKeyIterator queryEntityKeys(QueryValue query) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException {
        if (category.isDebug4On()) {
            category.debug4("Query entity keys");
        }

        if (null == query) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("A valid query must be supplied");
            category.error(e);
            throw e;
        }

        if (!(query instanceof KMQueryValue)) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("Query Not Supported");
            category.error(e);
            throw e;
        }

        try {
            // findInDatabase reads from the database on every call. The rows it
            // returns are then narrowed with the query's exact-match test.
            ArrayList<KqiModelValue> collection = findInDatabase((KMQueryValue) query);
            List<EntityKey> resultList = new ArrayList<EntityKey>(collection.size());
            KMQueryValue kmQuery = (KMQueryValue) query;

            for (int i = 0; i < collection.size(); i++) {
                KqiModelValue v = collection.get(i);

                if (kmQuery.validateForExactMatch(v)) {
                    resultList.add(v.getEntityKey());
                }
            }
            return new EntityKeyIteratorImpl(resultList.toArray(new EntityKey[resultList.size()]));
        } catch (Exception e) {
            category.error(e);
            throw new OMIllegalStateException("Failed to execute query for Kqi Model Value objects.");
        }
    }

    /**
     * Retrieve all entity values registered in the managed Object that match
     * the search criteria defined by a <b>QueryValue</b>.
     * 
     * @param query - an object describing the search criteria (must not be
     * null).
     * @param attributeNames - an array of names of required attributes (may be
     * null.)
     * @see QueryValue
     * @return an iterator of the Values of each matching Entity, possibly
     * empty.
     * @throws RemoteException is if problems with the RPC mechanism, eg: the
     * manager is no longer available.
     * @throws OMIllegalStateException - if: internal error (ie FindFailed or
     * some other RuntimeException)
     * @throws OMIllegalArgumentException if: QueryValue is null or not
     * supported.
     */
    public synchronized EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException {
        if (category.isDebug4On()) {
            category.debug4("Query entity values");
        }
        if (null == query) {
            OMIllegalArgumentException e =
                    new OMIllegalArgumentException("A valid query must be supplied");
            category.error(e);
            throw e;
        }
        if (!(query instanceof KMQueryValue)) {
            OMIllegalArgumentException e =
                    new OMIllegalArgumentException("Query Not Supported");
            category.error(e);
            throw e;
        }

        KMQueryValue kmQueryValue = (KMQueryValue) query;

        ArrayList<KqiModelValue> collection = null;
        try {
            collection = findInDatabase(kmQueryValue);
        } catch (OMException ex) {
            category.error(ex);
            throw new OMIllegalStateException(ex.getMessage());
        }

        ArrayList<KqiModelValue> resultList = new ArrayList<KqiModelValue>(collection.size());
        for (int i = 0; i < collection.size(); i++) {
            KqiModelValue value = collection.get(i);
            if (kmQueryValue.validateForExactMatch(value)) {
                // Matching combined models get their to-date periodicity filled in before they are
                // returned.
                setWindowAttributes(value);
                resultList.add(value);
            }
        }

        return new EntityValueIteratorImpl(resultList.toArray(new EntityValue[resultList.size()]));
    }

    /**
     * Retrieve all entity values registered in the managed Object that could
     * match the search criteria defined by a <b>QueryValue</b>.
     * 
     * @param query - an object describing the search criteria (must not be
     * null).
     * @param attributeNames - an array of names of required attributes (may be
     * null.)
     * @see QueryValue
     * @return an iterator of the Values of each matching Entity, possibly
     * empty.
     * @throws java.rmi.RemoteException is if problems with the RPC mechanism,
     * eg: the manager is no longer available.
     * @throws OMIllegalStateException - if: internal error (ie FindFailed or
     * some other RuntimeException)
     * @throws OMIllegalArgumentException if: QueryValue is null or not
     * supported.
     */
    public synchronized EntityValueIterator searchEntityValues(QueryValue query, String[] attributeNames) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException {
        // we only support exact matching so this is identical
        return queryEntityValues(query, attributeNames);
    }

    /**
     * Runs a fresh database query each time and does not read modelNameMap. Entity type null or
     * "KqiModel" returns both kinds, "SimpleKqiModel" or "CombinedKqiModel" returns only that
     * kind, and any other type gives an empty list. Only PersistenceException is converted into
     * OMException.
     */
    public ArrayList<KqiModelValue> findInDatabase(KMQueryValue query) throws OMException {
        PersistentPeer peer = null;
        try {
            peer = server.getPersistentPeer();
            Connection connection = peer.getConnection();

            ArrayList<KqiModelValue> ret = new ArrayList<KqiModelValue>();

            if (query.getEntityType() == null
                    || "KqiModel".equals(query.getEntityType())
                    || "SimpleKqiModel".equals(query.getEntityType())) {
                // find all simple KQIs
                ArrayList<SimpleKqiModelContent> r =
                        new KqiModelApi().getSimpleModels(connection, query);
                ret.addAll(r);
            }
            if (query.getEntityType() == null
                    || "KqiModel".equals(query.getEntityType())
                    || "CombinedKqiModel".equals(query.getEntityType())) {
                // find all combined
                ArrayList<CombinedKqiModelContent> r =
                        new KqiModelApi().getCombinedModels(connection, query);
                ret.addAll(r);
            }
            if (category.isDebug4On()) {
                category.debug4("" + ret.size() + " item(s) found in database");
            }
            return ret;
        } catch (PersistenceException ex) {
            category.error(ex);
            throw new OMException(ex.getMessage());
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
    }

    public void release() throws RemoteException {
    }

    /**
     * Remove a single entity from the server.
     * 
     * @param key to be removed.
     */
    public synchronized void removeEntityByKey(EntityKey key) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException,
            UnsupportedOperationException {
        if (category.isDebug4On()) {
            category.debug4("Remove Entity By Key");
        }

        KqiModelValue value = null;
        String modelName = null;
        String categoryName = null;

        synchronized (this) {
            // Finds the cached model whose key equals the given key. With no match,
            // ObjectNotFoundException is thrown at the end.
            for (KqiModelValue model : modelNameMap.values()) {
                if (model.getEntityKey().equals(key)) {
                    value = model;
                    break;
                }
            }
        }

        if (value != null) {
            modelName = value.getModelName();
            categoryName = value.getCategory();

            // before continuing verify that the KQI model is not currently being used to calculate any other combined KQI Model.
            checkModelNotUsedByOtherKQI(modelName);
            // Now connect to database and remove
            PersistentPeer peer = null;
            try {
                peer = server.getPersistentPeer();
                Connection c = peer.getConnection();

                KMQueryValue query = new KMQueryValue();
                query.setPKUID(key.getPrimaryKey().toString());
                // Only "SimpleKqiModel" selects the simple delete. Every other entity type is
                // deleted as a combined model.
                if ("SimpleKqiModel".equals(key.getEntityType())) {
                    // delete simple
                    new KqiModelApi().deleteSimple(c, query);
                } else {
                    // delete combined
                    new KqiModelApi().deleteCombined(c, query);
                }
            } catch (PersistenceException e) {
                category.error(e);
                throw new OMIllegalStateException(e.getMessage());
            } catch (Exception e) {
                category.error(e);
                throw new OMIllegalStateException("Failed to remove the " + "entity value: " + e.getMessage());
            } finally {
                if (peer != null) {
                    peer.release();
                }
            }

            // all done OK. remove from cache
            EntityValueVersionManagerImpl.getEntityValueVersionManager().remove(key);

            synchronized (this) {
                modelNameMap.remove(modelName);

                compressedData = null;
            }

            // Fire Remove Event
            EventSink sink = getEventSink();
            if (sink == null) {
                return;
            }
            try {
                Event genericEvent = new EventImpl();
                genericEvent.setEventTime(new Date());
                genericEvent.setEventType("Delete");
                genericEvent.setServerDN(getServerDN());
                // The user name carried by the key is copied onto the removed value, so Delete
                // listeners can see who removed it.
                if (key instanceof KqiModelKey) {
                    String userName = ((KqiModelKey) key).getUserName();
                    value.setUserName(userName);
                }
                genericEvent.setEntityValue(value);
                if (category.isDebug4On()) {
                    category.debug4("Fire Delete Event");
                }
                sink.fireEvent("Delete", genericEvent);
            } catch (Exception e) {
                category.error(e);
            }

            // remove the category if no other model still uses it
            if (categoryName != null) {
                synchronized (this) {
                    Iterator modelIterator = modelNameMap.values().iterator();
                    while (modelIterator.hasNext()) {
                        KqiModelValue m = (KqiModelValue) modelIterator.next();
                        if (categoryName.equals(m.getCategory())) {
                            return;
                        }
                    }
                }
                categorySet.removeCategory(categoryName);
            }

        } else {
            throw new ObjectNotFoundException(category.error(24, new Object[] { key.toString() }));
        }
    }

    private void checkModelNotUsedByOtherKQI(String modelName) throws OMIllegalArgumentException,
            OMIllegalStateException {
        // before continuing verify that the KQI model is not currently being used to calculate any other combined KQI Model.
        QueryForCombinedModelUsingKQI query = new QueryForCombinedModelUsingKQI();
        query.setKqiUsedInComputation(modelName);
        ArrayList<KqiModelValue> foundParentsCollection = null;
        try {
            foundParentsCollection = findInDatabase(query);
        } catch (Exception ex) {
            category.error(ex);
            throw new OMIllegalStateException(ex.getMessage());
        }

        // Only the first combined model found using this one is named in the error.
        if (foundParentsCollection.size() > 0) { // found a combined kqi rule that is using deleted model
            KqiModelValue parentKqi = foundParentsCollection.get(0);

            throw new OMIllegalArgumentException(category.error(23, new Object[] { modelName,
                    parentKqi.getModelName() }));
        }
    }

    /**
     * Set the instance value of an entity (modify an existing entity).
     * 
     * Note: The value parameter must have previously been created by either the
     * makeValue or the retrieveByKey operations and must have a valid Entity
     * key.
     */
    public synchronized void setEntityByValue(EntityValue value) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException,
            UnsupportedOperationException {

        if (category.isDebug4On()) {
            category.debug4("Set entity by value");
        }

        setWindowAttributes(value);
        KqiModelValue model = (KqiModelValue) value;

        // The update matches the stored row on the model name, so a model keeps the name it has.
        for (KqiModelValue m : modelNameMap.values()) {
            if (m.getEntityKey().equals(model.getEntityKey()) && !m.getModelName().equals(model.getModelName())) {
                throw new OMIllegalArgumentException("Model " + m.getModelName() + " cannot be renamed to "
                        + model.getModelName());
            }
        }

        PersistentPeer peer = null;

        try {
            peer = server.getPersistentPeer();
            Connection c = peer.getConnection();

            // Only "CombinedKqiModel" takes the combined update. Every other entity type is cast
            // to and updated as a simple model.
            if ("CombinedKqiModel".equals(value.getEntityType())) {
                new KqiModelApi().updateCombined(c, (CombinedKqiModelValue) value);
            } else {
                new KqiModelApi().updateSimple(c, (SimpleKqiModelValue) value);
            }
        } catch (Exception ex) {
            category.error(ex);
            throw new OMIllegalStateException(ex.getMessage());
        } finally {
            if (peer != null) {
                peer.release();
            }
        }

        synchronized (this) {
            compressedData = null;
            // The cache entry for this name is replaced after the database update succeeded, and
            // the client cache is reset.
            KqiModelValue predecessor = modelNameMap.put(model.getModelName(), model);

            if (predecessor != null) {
                // If the category changed, the old one is dropped only when no other cached model
                // still uses it. The scan runs after the put, so the updated model no longer
                // counts for its old category.
                if (!predecessor.getCategory().equals(model.getCategory())) {
                    boolean remove = true;
                    for (KqiModelValue m : modelNameMap.values()) {
                        if (predecessor.getCategory().equals(m.getCategory())) {
                            remove = false;
                            break;
                        }
                    }
                    if (remove) {
                        categorySet.removeCategory(predecessor.getCategory());
                    }
                    categorySet.addCategory(model.getCategory());
                }
            } else {
                categorySet.addCategory(model.getCategory());
            }

        }
        EventSink sink = getEventSink();
        if (sink == null) {
            return;
        }
        try {
            Event genericEvent = new EventImpl();
            genericEvent.setEventTime(new Date());
            genericEvent.setEventType("Update");
            genericEvent.setServerDN(getServerDN());
            // Increment last version number
            long version =
                    EntityValueVersionManagerImpl.getEntityValueVersionManager().getNextVersion(
                            value.getEntityKey());
            value.setLastUpdateVersionNumber(version);
            genericEvent.setEntityValue(value);
            if (category.isDebug4On()) {
                category.debug4("Fire Update Event");
            }
            sink.fireEvent("Update", genericEvent);
        } catch (Exception e) {
            category.error(e);
        }

    }

    /**
     * @return Returns the eventSink.
     */
    protected EventSink getEventSink() {
        // The sink is looked up lazily. A failed lookup returns null and leaves eventSink null, so
        // the next call tries again.
        if (eventSink == null) {
            try {
                ExtEventManagerFactory eventMgrFactory = new EventManagerFactoryImpl();
                EventManager eventManager =
                        eventMgrFactory.getEventManager("KqiModel", true, false);
                eventSink = eventManager.getEventSink();
            } catch (Exception e) {
                if (category.isDebug1On()) {
                    category.debug1("No event sink available");
                }
                return null;

            }
        }
        return eventSink;
    }

    public EntityDescriptor getEntityDescriptor(String entityType) throws OMIllegalArgumentException,
            OMIllegalStateException, RemoteException {
        return null;
    }

    /**
     * Make an empty simple or combined model value for the given entity type.
     * 
     * @param entityType the entity type of the value to create
     * @throws OMIllegalArgumentException if the entity type is null or unknown
     */
    public EntityValue makeEntityValue(String entityType) throws OMIllegalArgumentException,
            OMIllegalStateException, RemoteException {
        if (category.isDebug4On()) {
            category.debug4("Make entity value");
        }

        if (null == entityType) {
            OMIllegalArgumentException e = new OMIllegalArgumentException("A valid entity type must be supplied.");
            category.error(e);
            throw e;
        }
        // Only the concrete types are accepted. The generic "KqiModel" type is rejected like any
        // unknown type.
        if ("CombinedKqiModel".equals(entityType)) {
            return new CombinedKqiModelContent();
        }
        if ("SimpleKqiModel".equals(entityType)) {
            return new SimpleKqiModelContent();
        } else {
            OMIllegalArgumentException e = new OMIllegalArgumentException("Invalid entity type " + entityType);
            category.error(e);
            throw e;
        }

    }

    /**
     * Loads every simple model, then every combined model, into the caches and gives each one a
     * version number. Names are map keys, so a combined model replaces a simple one of the same
     * name.
     */
    private synchronized void updateModelNameSet() throws OMException {
        PersistentPeer peer = null;
        try {
            peer = server.getPersistentPeer();
            Connection c = peer.getConnection();

            // first load simple
            ArrayList<SimpleKqiModelContent> simpleModels =
                    new KqiModelApi().getSimpleModels(c, null);
            for (int i = 0; i < simpleModels.size(); i++) {
                SimpleKqiModelContent model = simpleModels.get(i);
                modelNameMap.put(model.getModelName(), model);
                categorySet.addCategory(model.getCategory());
                long version =
                        EntityValueVersionManagerImpl.getEntityValueVersionManager().getNextVersion(
                                model.getEntityKey());
                model.setLastUpdateVersionNumber(version);
            }

            // now load combined
            ArrayList<CombinedKqiModelContent> combinedModels =
                    new KqiModelApi().getCombinedModels(c, null);
            for (int i = 0; i < combinedModels.size(); i++) {
                CombinedKqiModelContent model = combinedModels.get(i);
                modelNameMap.put(model.getModelName(), model);
                categorySet.addCategory(model.getCategory());
                long version =
                        EntityValueVersionManagerImpl.getEntityValueVersionManager().getNextVersion(
                                model.getEntityKey());
                model.setLastUpdateVersionNumber(version);

                // Combined models get their to-date periodicity at load time.
                setWindowAttributes(model);
            }
        } catch (PersistenceException ex) {
            category.fatal(ex);
            throw new OMException(ex.getMessage());
        } catch (OMException ex) {
            category.fatal(ex);
            throw ex;
        } finally {
            if (peer != null) {
                peer.release();
            }
        }
    }

    // For "to date" window types, take the periodicity from the window type.
    private void setWindowAttributes(EntityValue value) {
        // Only combined models with a known to-date window type change. A null, unknown or
        // non-to-date window type leaves the value as it is. Errors are logged and never thrown,
        // so callers cannot fail here.
        if (value instanceof CombinedKqiModelValue) {
            CombinedKqiModelValue kmv = (CombinedKqiModelValue) value;
            try {
                Integer windowType = kmv.getWindowType();
                if (windowType != null) {
                    WindowType wType = WindowType.getWindowType(windowType.intValue());
                    if (wType != null && wType.isToDate()) {
                        kmv.setPeriodicity(wType.getPeriodicity());
                        kmv.setPeriodicityUnit(wType.getPeriodicityUnit().toInteger());
                    }
                }
            } catch (Exception e) {
                category.error(e);
            }
        }
    }

    /**
     * Create a new category of models.
     * 
     * @param name the name of the category.
     * @throws RemoteException if remote error, CreateException if failure to
     * create the category, OMIllegalArgumentException if the argument is null
     */
    public synchronized void createCategory(String name) throws RemoteException, CreateException,
            OMIllegalArgumentException {
        if (category.isDebug4On()) {
            category.debug4("create category " + name);
        }
        // The category set decides whether the name is acceptable.
        categorySet.createCategory(name);
    }

    /**
     * Remove a category of models.
     * 
     * @param name the name of the category. The category must not be referenced
     * by any models (will throw a OMIllegalStateException is it is)
     */
    public synchronized void removeCategory(String name) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException {
        if (category.isDebug4On()) {
            category.debug4("remove category " + name);
        }
        // first make sure that the category isnt used by any of the models
        categorySet.checkCategoryName(name);

        Iterator modelIterator = modelNameMap.values().iterator();
        while (modelIterator.hasNext()) {
            KqiModelValue m = (KqiModelValue) modelIterator.next();
            // A category still referenced by any cached model cannot be removed;
            // OMIllegalStateException is thrown.
            if (m.getCategory().equals(name)) {
                String text = category.warn(1, new Object[] { name });
                throw new OMIllegalStateException(text);
            }
        }

        categorySet.removeCategory(name);
    }

    /**
     * Lists all categories.
     * 
     * @return the list of unique categories
     */
    public synchronized List getCategories() throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, OMIllegalStateException {
        return categorySet.getCategories();
    }

    /**
     * Releases an iterator.
     * 
     * @param iterator the iterator to release
     */
    private void release(EntityValueIterator iterator) {
        // A null iterator is ignored, and so is a remote failure while releasing.
        if (iterator == null) {
            return;
        }
        try {
            iterator.release();
        } catch (RemoteException exception) {
        }
    }

    /**
     * Like query by value but for a single named value
     * 
     * @param modelName the name (unique id) of the model
     * @return the value of the associated model, null otherwise
     */
    public synchronized EntityValue findKqiModel(String modelName) throws Exception {
        // Returns the cached instance itself, or null for an unknown name.
        return modelNameMap.get(modelName);
    }

    /**
     * Like find kqi model, but where a list of names is passed back to a map
     * where the key is the model name and the value is the model value. If any
     * one of the names can't be found in the map no entry is added.
     * 
     * @param names the list (of type String) of unique id's of models
     * @return a map containing as keys the unique model names and as values the
     * (simple or combined) models themselves.
     */
    public synchronized Map findKqiModels(List names) throws Exception {
        Map<String, KqiModelValue> map =
                new HashMap<String, KqiModelValue>();
        // Names not in the cache are left out of the map, so it may have fewer entries than the
        // list. Every list element must be a String.
        for (int i = 0; i < names.size(); i++) {
            String n = (String) names.get(i);
            KqiModelValue m = modelNameMap.get(n);
            if (m != null) {
                map.put(n, m);
            }
        }
        return map;
    }

    /**
     * Access to the list of the agenets that can be accessed by this
     * provisioning session
     */
    public String[] getProvisioningAgents(SecurityContext context) throws RemoteException {
        return PROVISIONING_TYPES;
    }

    // entry point for agents.
    public synchronized ProvisioningStatus provision(ProvisioningRequest request,
            SecurityContext context) throws ProvisionException, RemoteException {
        // get the agent name & see which of the agent implement the selected model 
        if (request == null) {
            throw new RemoteException("The provisioning request is null");
        }
        String agentName = request.getAgentName();

        // Any agent name other than "simpleKQIModel", including null or an unknown name, goes to
        // the combined processor.
        if ("simpleKQIModel".equals(agentName)) {
            SimpleModelServiceProcessor processor =
                    new SimpleModelServiceProcessor(request, this);
            // The processor runs while this servant's monitor is held. Calls it makes back into
            // synchronized methods of this servant re-enter rather than block.
            return processor.process();
        } else {
            CombinedModelServiceProcessor processor =
                    new CombinedModelServiceProcessor(request, this);
            return processor.process();
        }
    }

    /**
     * Takes in a list of model names and returns a list of booleans where each
     * item in the list indicates whether of not the model exists
     * 
     * @param names - the name of the model(s): list of type String
     * @return the same length of booleans as the list of model names
     */
    public synchronized List modelsExist(List names) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException, OMIllegalStateException {
        // The result has the same length and order as names. Each entry is true when that name is
        // in the cache.
        ArrayList<Boolean> result = new ArrayList<Boolean>(names.size());
        for (int i = 0; i < names.size(); i++) {
            result.add(new Boolean(modelNameMap.containsKey(names.get(i))));
        }
        return result;
    }

    /**
     * Get the model associated with the current management session. This call is
     * optimistic as it only returns the model it the key passed by the client is
     * out of date. If the client has the most recent model as registered on the
     * server it returns null.
     * 
     * @param key the current cache revision that is in use (This is the value
     * returned from calling getModelCache)
     */
    public synchronized CompressedModelSet getModelCache(long key) throws RemoteException,
            OMIllegalStateException {
        // The revision key is the creation time in milliseconds of the current compressed set. If
        // the set was built at 1000 and the client passes 1000, null is returned. Any other value,
        // such as 0 from a client with no cache, returns the whole current set.
        if (compressedData != null) {
            try {
                long serverKey = compressedData.getKey();
                if (category.isDebug4On()) {
                    category.debug4("Comparing keys " + key + " and " + serverKey);
                }
                if (serverKey == key) {
                    if (category.isDebug4On()) {
                        category.debug4("Client has most recent cache; Returning null");
                    }
                    return null;
                }
                if (category.isDebug4On()) {
                    category.debug4("Client cache out of date; Returning a previously cached KQI Model cache");
                }
                return compressedData;
            } catch (Exception e) {
                category.error(e);
            }
        }
        // The cache is regenerated when there is no local "compressedData"
        // member or reading it failed.
        ArrayList<KqiModelValue> kmv =
                new ArrayList<KqiModelValue>(modelNameMap.size());
        Iterator modelIterator = modelNameMap.values().iterator();

        while (modelIterator.hasNext()) {
            KqiModelValue m = (KqiModelValue) modelIterator.next();
            if (!m.isKpi()) {
                kmv.add(m);
            }
        }

        try {
            compressedData =
                    new CompressedModelSet(new Date().getTime(), kmv
                            .toArray(new KqiModelValue[kmv.size()]));
            if (category.isDebug4On()) {
                category.debug4("Finished Model compression; returning cache");
            }
        } catch (Exception e) {
            category.error(e);
            throw new OMIllegalStateException(e.getMessage());
        }
        return compressedData;
    }
}
