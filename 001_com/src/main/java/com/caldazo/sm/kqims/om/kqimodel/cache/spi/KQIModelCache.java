/*
 * Keeps an in-memory index of KQI models that can be looked up by model name or by primary key
 * string. The single instance is built by init, which subscribes to every filter type of the
 * KqiModel event session and then pages all models from the management session into two maps
 * through create. After that, event keeps the maps current on Create, Update and Delete. All map
 * access goes through synchronized methods, so a lookup never sees one map updated without the
 * other.
 */
package com.caldazo.sm.kqims.om.kqimodel.cache.spi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.cache.RTCache;

import java.rmi.RemoteException;
import java.util.HashMap;

public class KQIModelCache implements EventListener {

	private final CTLogger trace = LoggingManager.getLogger(KQIModelCache.class);
	/**
	 * Null until init has finished; each init call replaces it with a freshly loaded cache.
	 */
	private static KQIModelCache instance;
	private EventSession eventSession;
	@SuppressWarnings("unused")
	private Subscription[] subscriptions;
	private RTCache rtCache = RTCache.getInstance();
	private HashMap<String, CachedKQIModel> nameMap = new HashMap<String, CachedKQIModel>();
	private HashMap<String, CachedKQIModel> idMap = new HashMap<String, CachedKQIModel>();

	/**
	 * The constructor does the loading, so a lookup or load failure throws here and leaves any
	 * earlier instance in place.
	 */
	public static KQIModelCache init() throws OMException {
		instance = new KQIModelCache();
		return instance;
	}

	public static KQIModelCache instance() {
		return instance;
	}

	private KQIModelCache() throws OMException {
		SessionLocator locator = SessionLocatorImpl.getSessionLocator();
		eventSession = (EventSession) locator.lookupSession("KqiModel", "Event", "DEFAULT");
		String[] filters = eventSession.getFilterTypes();
		// Subscriptions are made before the initial load, so any event delivered in the meantime
		// is applied through the same synchronized path as the load.
		subscriptions = new Subscription[filters.length];
		for (int i = 0; i < filters.length; i++) {
			EventFilter filter = eventSession.makeEventFilter(filters[i]);
			subscriptions[i] = eventSession.subscribe(filter, this);
		}
		EntityValueIterator it = null;
		KqiModelMultiManagementSession session = null;
		try {
			session = (KqiModelMultiManagementSession) locator.lookupSession("KqiModel", "Management",
					"DEFAULT");
			KMQueryValue query = new KMQueryValue();
			query.setEntityType("KqiModel");
			it = session.queryEntityValues(query, new String[] { "MODELNAME" });
			// Models are fetched in pages of up to 1000; a null or empty page ends the loop.
			EntityValue[] values = it.getNext(1000);
			while (values != null && values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					create((KqiModelValue) values[i]);
				}
				values = it.getNext(1000);
			}
		} catch (RemoteException ex) {
			trace.fatal(ex);
			throw new OMException(ex);
		} finally {
			if (it != null) {
				try {
					// Release failures are ignored so they cannot replace the load result or the
					// OMException being thrown.
					it.release();
				} catch (Exception ex) {
				}
			}
		}
	}

	private synchronized CachedKQIModel create(KqiModelValue m) throws OMException {
		CachedKQIModel model = new CachedKQIModel();
		model.setName(m.getModelName());
		model.setCategory(m.getCategory());
		model.setBaseLevel(rtCache.getRollupLevel(m.getRollupId()));
		model.setPkuid(m.getEntityKey().getPrimaryKey().toString());
		model.setType(rtCache.getResourceType(m.extractResourceTypeKey()));
        model.setUnit(m.extractUnit());
        model.setWeightUnit(KqiUnitTypes.getUnitType(m.getWeightUnit()));
		model.setCombined(m instanceof CombinedKqiModelValue);
		// The checks run after the copy is built: a model whose rollup level or resource type
		// RTCache cannot resolve is logged and returned as null, and is stored in neither map.
		if (model.getBaseLevel() == null) {
			trace.error(10, new Object[] { m.getModelName(), m.getRollupId() });
			return null;
		}
		if (model.getType() == null) {
			trace.error(11, new Object[] { m.getModelName(), m.getResourceType()});
			return null;
		}
		nameMap.put(model.getName(), model);
		idMap.put(model.getPkuid(), model);
		return model; 
	}

	public void endPackage() {
	}

	/**
	 * Delete drops both entries, while Update and Create rebuild the entry through create, so an
	 * updated model that no longer resolves disappears from the cache. Other event types are
	 * ignored, and any exception is logged rather than thrown.
	 */
	public synchronized void event(Event event) {
		try {
			KqiModelValue value = (KqiModelValue) event.getEntityValue();
			if ("Delete".equals(event.getEventType())) {
				nameMap.remove(value.getModelName());
				idMap.remove(value.getEntityKey().getPrimaryKey().toString());
				return;
			}
			if ("Update".equals(event.getEventType())) {
				// A renamed model is filed under its old name, which the entry under its id still holds.
				CachedKQIModel old = idMap.remove(value.getEntityKey().getPrimaryKey().toString());
				if (old != null) nameMap.remove(old.getName());
				nameMap.remove(value.getModelName());
				create(value);
			}
			if ("Create".equals(event.getEventType())) {
				create(value);
			}
		} catch (Exception ex) {
			trace.error(ex);
		}
	}

	public void startPackage() {
	}

	/**
	 * Returns null for names never loaded or rejected by create's checks.
	 */
	public synchronized CachedKQIModel getModel(String modelName) {
		return nameMap.get(modelName);
	}

	public synchronized CachedKQIModel getModelById(String pkuid) {
		return idMap.get(pkuid);
	}
	
}
