/*
 * Turns parsed XML provisioning requests for simple KQI models into queued create, update, delete,
 * tag and create-or-update work, and builds and runs searches over those models. The parser calls
 * objectStart first, which builds the shared construct and the pending service. Nested element
 * handlers then fill in the construct's formula name, inputs and persistence details. keyStart
 * names the work item. Pending items pile up until activateService or a caller flushes them
 * through executeServiceTasks in one batch. For searches, addSearchParameters feeds the search
 * factory, makeSearchForService turns it into searchQuery, and executeSearch runs and then clears
 * it.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLSearchUpdate;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.SimpleModelSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.session.DSTManagerLocal;
import com.caldazo.sqm.data.type.service.spi.transfer.DataSourceType;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.TimeOffset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Processor for SimpleModel-related requests.
 **/

public class SimpleModelServiceProcessor extends KQIModelServiceProcessor {

	/**
	 * Creates the empty SimpleKqiModelContent values that makeCreateObject and makeUpdateObject
	 * fill from tag attributes.
	 */
	protected SimpleKqiModelFactory objectFactory = null;
	/**
	 * Collects search criteria from addSearchParameters until a makeSearchFor method turns them
	 * into searchQuery; executeSearch clears it afterwards.
	 */
	protected SimpleModelSearchFactory searchFactory = null;
	/**
	 * Set by the makeSearchFor methods and consumed by executeSearch, which always resets it to
	 * null. It stays null when query construction failed.
	 */
	protected QueryValue searchQuery = null;
	/**
	 * Read from the isPersisted attribute of the current object tag by makeCreateObject or
	 * makeUpdateObject, and true when that tag has none. The nested handlers for time aggregation,
	 * group aggregation, KPI, historical, running and KQI elements copy it into each
	 * PersistenceInfo they store.
	 */
	protected boolean persisted = true;
	/**
	 * Created empty by kqiStart, filled one entry per parameter element by parameterStart, joined
	 * by kqiEnd, and set back to null by reset.
	 */
	protected List<String> kqiParameterList = null;
	/**
	 * Names of every data source type found when the processor was built;
	 * setDatasourceTypeOnObject checks each requested type against this list.
	 */
	protected List<String> dataSourceTypes = new ArrayList<String>();

	/**
	 * Also loads the names of all provisioned data source types.
	 */
	public SimpleModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server) throws com.caldazo.provision.core.ProvisionException {
		// The superclass must be set up before the factories, because later calls rely on its
		// request, service and error state.
		super(request, server);
		this.objectFactory = new SimpleKqiModelFactory();
		this.searchFactory = new SimpleModelSearchFactory();

		// The data source type names are fetched once per processor, so a type provisioned after
		// this point is rejected by setDatasourceTypeOnObject.
		SessionRegistrar registry = SessionRegistrar.getSessionRegistrar();
		try {
			// Looks up the default data source type session. A failed lookup or search becomes a
			// ProvisionException, so no processor is built without the list.
			DSTManagerLocal dsTypeServer = (DSTManagerLocal) registry.lookupSession("ds.type", "default");
			List dataSources = dsTypeServer.searchForAllDataSourceTypes();
			// Keeps only the name of each DataSourceType; datasourceType attributes are compared
			// with these names later.
			for (int i = 0; i < dataSources.size(); i++) {
				DataSourceType type = (DataSourceType) dataSources.get(i);
				dataSourceTypes.add(type.getName());
			}
		} catch (OMException e) {
			// Both failure types are wrapped the same way, so callers see only ProvisionException.
			throw new ProvisionException(e);
		} catch (DataSourceException data) {
			throw new ProvisionException(data);
		}
	}

	/**
	 * Registers the XML elements handled by this processor.
	 */
	protected void load() {
		// The superclass elements come first and the simple-model element and service handlers are
		// added after them.
		super.load();
		// XML elements that may be encountered during parsing.
		super.elements.add(new XMLSimpleKQIModel());
		super.elements.add(new XMLKPI());
		super.elements.add(new XMLHistorical());
		super.elements.add(new XMLRunning());
		super.elements.add(new XMLKQI());
		super.elements.add(new XMLParameter());
		super.elements.add(new XMLTimeAggregation());
		super.elements.add(new XMLGroupAggregation());

		// SimpleModelServices.
		super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_SERVICE));
		// Each search service registered here has a search type that makeSearchForService maps to
		// one of the four makeSearchFor methods.
		super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_RT_SERVICE));
		super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_ALL_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLSearch(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_PACKAGE_SERVICE));

		// One handler each for create, delete, update, search update, search delete, tag add, tag
		// delete and create-or-update. Their ordinals drive the switches in objectStart, keyStart
		// and executeServiceTasks.
		super.elements.add(new XMLCreate(SimpleModelServices.CREATE_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLDelete(SimpleModelServices.DELETE_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLUpdate(SimpleModelServices.UPDATE_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLSearchUpdate(SimpleModelServices.SEARCH_UPDATE_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLSearchDelete(SimpleModelServices.SEARCH_DELETE_SIMPLEMODEL_SERVICE));
		super.elements.add(new XMLAddInstantiationTags());
		super.elements.add(new XMLDeleteInstantiationTags());
		super.elements.add(new XMLCreateOrUpdateSimpleModel());

	}

	/**
	 * In addition to normal behaviour, also checks if Service can be added to
	 * active batch of Services.
	 * 
	 * @param service
	 *            Active Service.
	 * @param attributes
	 *            Attributes from the document start tag.
	 */
	public void activateService(ProvisioningService service, Attributes attributes) {
		// A batch holds only one service kind and at most 500 items. The queued items are run
		// before a different service kind starts, or before item 500 would be exceeded. For
		// example, 500 queued creates followed by one more create, or one queued create followed
		// by a delete, both cause a flush first.
		if (super.service.getOrdinal() != service.getOrdinal() || pendingServices.size() >= 500) {
			executeServiceTasks();
		}
		super.activateService(service, attributes);

	}

	/**
	 * Executes the Services in the current batch.
	 */
	public void executeServiceTasks() {
		if (pendingServices.size() == 0) {
			return;
		}

		int size = pendingServices.size();
		PendingService task = null;
		int index = 0;
		KqiModelContent original = null;

		try {

			// Resolves all models named by the batch in one lookup. The case branches then read
			// existing models from this map instead of fetching each one.
			Map<String, KqiModelContent> resolvedModels = super.findObjectsByKeys(pendingServices);

			// Tasks run in queue order, so a create earlier in the batch is visible to a delete,
			// update or tag task for the same name later in the batch.
			for (index = 0; index < size; index++) {
				task = pendingServices.get(index);
				original = null;

				switch (task.getServiceType()) {

				case 0: // create
					// A create has no existing model; the construct built from the object tag is
					// passed as the source.
					original = task.getConstruct();
					KqiModelContent created = createObject(task, original);
					// Adding the new model to the map under its model name lets later tasks in
					// this batch find it. A null result adds nothing.
					if (created != null) {
						resolvedModels.put(created.getModelName(), created);
					}
					break;

				case 1: // delete
				case 4: // search delete
					// Delete and search delete both take the existing model from the map. A name
					// that did not resolve gives null here, and that null is what deleteObject
					// receives.
					original = resolvedModels.get(task.getName());
					deleteObject(task, original);
					break;

				case 2: // update
				case 5: // search update
					original = resolvedModels.get(task.getName());
					updateObject(task, original);
					break;

				case 705: // add tags
					original = resolvedModels.get(task.getName());
					super.addTagsToObject(task, original);
					break;

				case 706: // delete tags
					original = resolvedModels.get(task.getName());
					super.deleteTagsFromObject(task, original);
					break;

				case 707: // create or update
					original = resolvedModels.get(task.getName());
					createOrUpdateObject(task, original);
					break;

				}

			}

		} catch (Exception exception) {
			// index still points at the task that failed, or at 0 when the key lookup failed. A
			// failure response is written for that task and for every task after it, while earlier
			// tasks keep their results.
			task = null;
			for (int i = index; i < size; i++) {
				task = pendingServices.get(i);
				generator.writeFailureResponse(task.getService(), "Service Execution Error", exception);
			}
			// Whether processing stops after the failure is left to the superclass policy.
			super.terminateOnPolicy();
		} finally {
			// The queue is emptied on every path, so failed tasks are never retried by the next
			// flush.
			pendingServices.clear();
		}
	}

	/**
	 * Resets common state variables. Intended to reset transient state.
	 */
	protected void reset() {
		super.reset();
		// The parameter list belongs to a single KQI element, so it is dropped together with the
		// superclass transient state.
		kqiParameterList = null;
	}

	/**
	 * Starts a new pending Service for the <code>Object</code> tag.
	 * 
	 * @param attributes
	 *            Attributes on the <code>Object</code> start tag.
	 */
	public void objectStart(Attributes attributes) {
		// inContext gates the nested element handlers and keyStart; they ignore their elements
		// outside an object tag.
		super.inContext = true;
		switch (super.service.getOrdinal()) {

		case 0: // create
			construct = makeCreateObject(attributes);
			pending = new PendingService(super.service);
			pending.setConstruct(construct);
			break;

		case 2: // update
			construct = makeUpdateObject(attributes);
			pending = new PendingService(super.service);
			pending.setConstruct(construct);
			break;

		case 1: // delete
		case 4: // search delete
			pending = new PendingService(super.service);
			break;

		case 5: // search update
			// Search update builds a construct only when none is held; otherwise the existing
			// construct is attached to the new pending service.
			if (construct == null) {
				construct = makeUpdateObject(attributes);
			}
			pending = new PendingService(super.service);
			pending.setConstruct(construct);
			break;

		case 705: // add tags
		case 706: // delete tags
			construct = makeUpdateObject(attributes);
			pending = new PendingService(super.service);
			pending.setConstruct(construct);
			break;

		case 707: // create or update
			construct = makeCreateObject(attributes);
			pending = new PendingService(super.service);
			pending.setConstruct(construct);
			break;

		}
	}

	/**
	 * Called when the last object binding is read.
	 */
	public void objectEnd() {
		super.inContext = false;
		// Search update and search delete run at the end of each object. The other service kinds
		// wait for the batch flush in executeServiceTasks.
		switch (super.service.getOrdinal()) {
		case 5: // search update
			executeUpdate(false);
			break;

		case 4: // search delete
			executeDelete();
			break;

		}

	}

	/************************* SEARCH ***********************************/
	/**
	 * Executes Search with current search criteria.
	 */
	public void executeSearch() {
		EntityValueIterator iterator = null;
		try {
			// Errors collected while the criteria were parsed are written in place of results. The
			// finally block still clears the criteria.
			if (super.hasServiceErrors()) {
				super.writeServiceErrors();
				return;
			}
			// With no query, for example after a failed makeSearchFor call, a null iterator is
			// passed on to writeSearchSuccess.
			if (searchQuery != null) {
				iterator = server.searchEntityValues(searchQuery, null);
			}
			super.writeSearchSuccess(iterator, 400);
		} catch (Exception exception) {
			trace.error(exception);
			generator.writeSearchFailure(service, searchId, "Search Execution Error", exception);
			super.terminateOnPolicy();
		} finally {
			// Clearing both the factory and the query here means each Search element starts with
			// empty criteria, whatever the outcome.
			searchFactory.clear();
			searchQuery = null;
		}
	}

	private void getWindowSize(Attributes attributes) {
		// A fixed or sliding window has no default size, so a missing window attribute is recorded
		// as an error.
		getWindowSize(attributes, null);
	}

	private void getWindowSize(Attributes attributes, TimeOffset defaultValue) {
		String windowSizeStr = attributes.getValue("window");
		// When a default is given, an empty or missing attribute falls back to the default's text
		// form and is parsed like a supplied value.
		if (windowSizeStr == null || windowSizeStr.trim().length() == 0) {
			if (defaultValue == null) {
				super.addServiceError("Object creation error", new Exception(trace.error(15, "null")));
				return;
			} else {
				windowSizeStr = defaultValue.toString();
			}
		}

		try {
			TimeOffset windowSize = TimeOffset.parseTimeOffset(windowSizeStr);
			// Divides the offset's milliseconds by 60000 to store whole minutes. For example, the
			// 24-hour default of 86400000 becomes 1440. Anything under a minute truncates to 0.
			construct.setWindowSize(new Integer((int) (windowSize.getWindowSize() / 60000L)));
			// Only a positive number of minutes is accepted. A zero or negative result, or a parse
			// failure, is recorded as an error while the value already set stays on the construct.
			if (construct.getWindowSize().intValue() > 0) {
				return;
			}
			super.addServiceError("Object creation error", new Exception(trace.error(15, windowSizeStr)));
		} catch (Exception ex) {
			trace.error(ex);
			super.addServiceError("Object creation error", new Exception(trace.error(15, windowSizeStr)));
		}
	}

	private void getWindowStep(Attributes attributes) {
		String windowStepStr = attributes.getValue("step");
		// The step is required whenever this is called, which is only for sliding windows. There
		// is no default.
		if (windowStepStr == null || windowStepStr.trim().length() == 0) {
			super.addServiceError("Object creation error", new Exception(trace.error(16, "null")));
			return;
		}

		try {
			TimeOffset windowStep = TimeOffset.parseTimeOffset(windowStepStr);
			// Converted to minutes the same way as the window size. For example, a 15-minute step
			// stored as 900000 milliseconds becomes 15.
			construct.setTimeStep(new Integer((int) (windowStep.getWindowSize() / 60000L)));
			if (construct.getTimeStep().intValue() > 0) {
				return;
			}
			super.addServiceError("Object creation error", new Exception(trace.error(16, windowStepStr)));
		} catch (Exception ex) {
			trace.error(ex);
			super.addServiceError("Object creation error", new Exception(trace.error(16, windowStepStr)));
		}
	}

	private void getWindowOffset(Attributes attributes) {
		String windowOffsetStr = attributes.getValue("offset");
		if (windowOffsetStr == null || windowOffsetStr.trim().length() == 0) {
			// The offset is optional. A missing or blank attribute clears any previous start
			// offset rather than leaving it unchanged.
			construct.setStartOffset(null);
			return;
		}

		try {
			TimeOffset windowOffset = TimeOffset.parseTimeOffset(windowOffsetStr);
			construct.setStartOffset(new Integer((int) (windowOffset.getWindowSize() / 60000L)));
			// A supplied offset must come to at least one minute. An explicit zero is rejected
			// even though leaving the attribute out is allowed.
			if (construct.getStartOffset().intValue() > 0) {
				return;
			}
			super.addServiceError("Object creation error", new Exception(trace.error(19, windowOffsetStr)));
		} catch (Exception ex) {
			trace.error(ex);
			super.addServiceError("Object creation error", new Exception(trace.error(19, windowOffsetStr)));
		}
	}

	private String getDrilldown(Attributes attributes) {
		String drilldown = attributes.getValue("drilldown");
		// A missing drilldown defaults to Y.
		if (drilldown == null || drilldown.trim().length() == 0) {
			drilldown = "Y";
		} else {
			// Accepts true or false in any letter case as Y or N, and also accepts Y or N exactly.
			// Anything else records an error and returns null, and the caller must stop on null.
			if ("true".equalsIgnoreCase(drilldown))
				drilldown = "Y";
			else if ("false".equalsIgnoreCase(drilldown))
				drilldown = "N";
			else if (!"Y".equals(drilldown) && !"N".equals(drilldown)) {
				super.addServiceError("Object creation error", new Exception(trace.error(20, drilldown)));
				return null;
			}
		}
		return drilldown;
	}

	public void timeAggregationStart(Attributes attributes) {
		// Ignored outside an object tag and while search results are being read back. The same
		// guard opens the other nested element handlers.
		if (!super.inContext || super.isReadingSearchResults())
			return;
		((SimpleKqiModelContent) construct).setFormulaName("TimeAggregation");

		// An absent or empty windowType means a fixed window.
		String wt = attributes.getValue("windowType");
		if (wt == null || wt.length() == 0)
			wt = "Fixed";
		// A name that WindowType does not recognise gives null, which is recorded as an error
		// before any window field is set.
		WindowType windowType = WindowType.getWindowType(wt);
		if (windowType == null) {
			super.addServiceError("Object creation error", new Exception(trace.error(14, wt)));
			return;
		}

		construct.setWindowType(windowType.getOrdinal());

		// Each window type fills size and step differently. Fixed needs a size, sliding needs a
		// size and a step, month-to-date and day-to-date take a default size with a fixed step,
		// and week-to-date ignores the window attribute entirely.
		switch (windowType.getOrdinal()) {
		case WindowType.FIXED_INT: // Fixed window
			getWindowSize(attributes);
			break;

		case WindowType.SLIDING_INT: // Moving window
			getWindowSize(attributes);
			getWindowStep(attributes);
			break;

		case WindowType.MONTHTODATE_INT: // Month-to-date
			// 2592000000 milliseconds is 30 days, which becomes a 43200-minute size when no window
			// attribute is given.
			getWindowSize(attributes, new TimeOffset(2592000000L)); // default to
			// 30 Days.
			construct.setTimeStep(new Integer(1440)); // 24 Hour tiles
			break;

		case WindowType.WEEKTODATE_INT: // Week-to-date
			// Week-to-date always spans 10080 minutes with 1440-minute steps, whatever the tag
			// says.
			construct.setWindowSize(new Integer(10080)); // 60*24*7 minutes
			construct.setTimeStep(new Integer(1440)); // 24 Hour tiles
			break;

		case WindowType.DAYTODATE_INT: // Today
			getWindowSize(attributes, new TimeOffset(86400000L)); // default to
			// 24 Hours.
			construct.setTimeStep(new Integer(60)); // 1 Hour tiles
			break;
		}

		// Offset for fixed/moving etc.
		getWindowOffset(attributes);

		// The source model is checked only after the window fields are set, so a failure here
		// leaves those fields on the construct alongside the recorded error.
		String modelName = attributes.getValue("model");
		if (modelName == null || modelName.length() == 0) {
			super.addServiceError("Object creation error", new Exception(trace.error(17)));
			return;
		}

		// Aggregation method.
		String aggr = attributes.getValue("aggregate");
		if (aggr == null)
			aggr = AggregationAlgorithm.WMean.toString();
		// A missing aggregate falls back to WMean. The switch below accepts only the listed
		// algorithms; this handler allows LAST_VALUE, which the group aggregation handler does
		// not.
		AggregationAlgorithm aa = AggregationAlgorithm.getByXML(aggr);
		switch (aa.getOrdinal()) {
		case AggregationAlgorithm.SUM:
		case AggregationAlgorithm.MEAN:
		case AggregationAlgorithm.MIN:
		case AggregationAlgorithm.MAX:
		case AggregationAlgorithm.LAST_VALUE:
		case AggregationAlgorithm.WMEAN:
		case AggregationAlgorithm.OWMEAN:
			break;
		default:
			super.addServiceError("Object creation error", new Exception(trace.error(18, aggr)));
			return;
		}

		// Unlike getDrilldown, this handler accepts only Y or N exactly. A missing value becomes
		// Y, and true or false are rejected.
		String drilldown = attributes.getValue("drilldown");
		if (drilldown == null || drilldown.trim().length() == 0) {
			drilldown = "Y";
		} else {
			if (!"Y".equals(drilldown) && !"N".equals(drilldown)) {
				super.addServiceError("Object creation error", new Exception(trace.error(20, drilldown)));
				return;
			}
		}
		((SimpleKqiModelContent) construct).setInputs(modelName + ';' + aa.toString() + ';' + drilldown);

		// The persisted flag is the one read from this object's tag, true when the tag has none.
		PersistenceInfo persistence = new PersistenceInfo();
		// Inputs are stored as source model, aggregate and drilldown joined by semicolons, with
		// the persisted flag of the enclosing object stored beside them.
		persistence.setIsPersisted(persisted);
		((SimpleKqiModelContent) construct).storePersistenceInfo(persistence);
	}

	public void groupAggregate(Attributes attributes) {
		if (!super.inContext || super.isReadingSearchResults())
			return;
		// Casts the shared construct. This handler and the other nested handlers assume
		// objectStart built a SimpleKqiModelContent for this object.
		SimpleKqiModelContent content = (SimpleKqiModelContent) construct;
		content.setFormulaName("GroupAggregation");

		// Get source model name.
		String sourceModel = attributes.getValue("model");
		if (sourceModel == null || sourceModel.trim().length() == 0) {
			super.addServiceError("Object creation error", new Exception(trace.error(17)));
			return;
		}

		// Get aggregation method.
		String aggr = attributes.getValue("aggregate");
		if (aggr == null)
			aggr = AggregationAlgorithm.WMean.toString();
		AggregationAlgorithm aa = AggregationAlgorithm.getByXML(aggr);
		switch (aa.getOrdinal()) {
		case AggregationAlgorithm.SUM:
		case AggregationAlgorithm.MEAN:
		case AggregationAlgorithm.MIN:
		case AggregationAlgorithm.MAX:
		case AggregationAlgorithm.WMEAN:
		case AggregationAlgorithm.OWMEAN:
			break;
		default:
			super.addServiceError("Object creation error", new Exception(trace.error(18, aggr)));
			return;
		}

		String drilldown = getDrilldown(attributes);
		if (drilldown == null)
			return;

		// Get resource type. This may not be supplied on an update, extract.
		String rtName = content.getResourceTypeName();
		// The resource type sets how many dimensions the source has, which the dimension checks
		// below rely on.
		CachedResourceType rt = null;
		SimpleKqiModelContent original = null;

		// An update may leave out the resource type. The existing model is then loaded and must
		// already be a group aggregation over the same source model, and its resource type is
		// reused.
		if (rtName == null) {
			try {
				KqiModelContent existing = findObjectByKey(content.getModelName());
				if (existing instanceof SimpleKqiModelContent) {
					original = (SimpleKqiModelContent) existing;
					if (!"GroupAggregation".equals(original.getFormulaName())) {
						super.addServiceError("Object update error", new Exception(trace.error(28, content.getModelName())));
						return;
					}
					// check to see if this obj has the same input model.
					FastTokenizer tokenizer = new FastTokenizer(";");
					// The existing inputs start with the source model name. For example, inputs of
					// "A;x;Y;0;" give first part "A", which must equal the new model attribute.
					ArrayList<String> parts = tokenizer.parse(original.getInputs());
					if (parts.size() < 1 || !parts.get(0).equals(sourceModel)) {
						super.addServiceError("Object update error", new Exception(trace.error(29, content.getModelName())));
						return;
					}
					// Takes the resource type key from the stored model, so an update keeps the
					// resource type it was created with.
					ResourceTypeKey key = original.extractResourceTypeKey();
					rt = RTCache.getInstance().getResourceType(key);
				} else {
					super.addServiceError("Object update error", new Exception(trace.error(28, content.getModelName())));
					return;
				}
			} catch (Exception ex) {
				trace.error(ex);
				super.addServiceError("Object update error", ex);
				return;
			}
		} else {
			// When the resource type is named, the cache lookup is by name. An unknown name gives
			// null and is reported below.
			rt = RTCache.getInstance().getResourceType(rtName);
		}

		// Dimension.
		if (rt == null) {
			// Reached when the cache has no such resource type, or when the existing model's key
			// no longer resolves.
			super.addServiceError("Object creation error", new Exception(trace.error(11, content.getModelName(), rtName)));
			return;
		}

		String dimension = attributes.getValue("dimension");
		// A dimension may be left out only when the resource type has a single base type; the
		// stored dimension is then the empty string.
		if (dimension == null || dimension.trim().length() == 0) {
			if (rt.getBaseTypes().length > 1) {
				super.addServiceError("Object creation error", new Exception(trace.error(25, content.getModelName())));
				return;
			}
			dimension = "";
		} else {
			// With a single base type, naming a dimension is an error, since there is nothing to
			// choose between.
			if (rt.getBaseTypes().length == 1) {
				super.addServiceError("Object creation error", new Exception(trace.error(26, content.getModelName())));
				return;
			}

			// Try to find the supplied role/dimension in the resouce type.
			int dNdx = -1;
			// The attribute is first tried as a 1-based number; for example, "2" gives index 1.
			// Text that is not a number leaves the index at -1.
			try {
				dNdx = Integer.valueOf(dimension) - 1;
			} catch (NumberFormatException ex) {
			}

			// A negative index, from text or from a number below 1, falls through to matching base
			// type names first and then role names, at each position in order. The first match
			// wins.
			if (dNdx < 0) {
				String roles[] = rt.getRoles();
				for (int i = 0; i < rt.getBaseTypes().length; i++) {
					if (rt.getBaseTypes()[i].getName().equals(dimension)) {
						dNdx = i;
						break;
					} else if (roles != null && roles.length > i) {
						if (roles[i] != null && roles[i].equals(dimension)) {
							dNdx = i;
							break;
						}
					}
				}
			}

			// A number larger than the count of base types is rejected here as well. For example,
			// "4" against three base types gives index 3, which is out of range.
			if (dNdx < 0 || dNdx >= rt.getBaseTypes().length) {
				super.addServiceError("Object creation error", new Exception(trace.error(27, content.getModelName(), dimension)));
				return;
			}
			// Stores the 0-based index as text. For example, the role that matched at position 2
			// becomes "2", not the supplied name.
			dimension = String.valueOf(dNdx);
		}

		// Tags
		if (original != null) {
			original.getInputs();
		}
		// Tags are optional and stored as an empty field when absent.
		String tags = attributes.getValue("tags");
		if (tags == null)
			tags = "";

		// Five fields joined by semicolons, for example "A;agg;Y;1;t1". With an empty dimension
		// and no tags the result ends in two empty fields, as in "A;agg;Y;;".
		content.setInputs(sourceModel + ';' + aa.toString() + ';' + drilldown + ';' + dimension + ';' + tags);

		PersistenceInfo persistence = new PersistenceInfo();
		persistence.setIsPersisted(persisted);
		content.storePersistenceInfo(persistence);
	}

	public void parameterStart(String element, Attributes attributes) {
		// Parameters are taken only for create, update, search update and create-or-update. They
		// rely on kqiStart for the enclosing KQI element having created kqiParameterList.
		if (!super.inContext || super.isReadingSearchResults())
			return;
		switch (super.service.getOrdinal()) {

		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			String variableName = attributes.getValue("name");
			String modelName = attributes.getValue("model");
			String aggr = attributes.getValue("aggregate");
			// Whether the enclosing KQI is an expression decides which attributes a parameter may
			// carry. kqiStart sets the Expression formula name when there is no expression
			// attribute.
			boolean isExpression = "Expression".equals(((SimpleKqiModelValue) construct).getFormulaName());
			if (aggr != null) {
				if (!isExpression) {
					super.addServiceError("Object creation error", new Exception(trace.localise(318, null)));
					return;
				}
				// The round-trip check makes sure the text names an algorithm, ignoring letter
				// case. A text that maps to a different algorithm's name is rejected.
				AggregationAlgorithm aa = AggregationAlgorithm.getAggregationAlgorithm(aggr);
				if (!aa.toString().equalsIgnoreCase(aggr)) {
					super.addServiceError("Object creation error", new Exception(trace.localise(319, aggr)));
					return;
				}
				switch (aa.getOrdinal()) {
				case AggregationAlgorithm.NONE:
				case AggregationAlgorithm.SUM:
				case AggregationAlgorithm.MEAN:
				case AggregationAlgorithm.MIN:
				case AggregationAlgorithm.MAX:
				case AggregationAlgorithm.WMEAN:
				case AggregationAlgorithm.OWMEAN:
					break;
				default:
					super.addServiceError("Object creation error", new Exception(trace.localise(319, aggr)));
					return;
				}
				// The canonical algorithm name replaces the supplied text, so differently cased
				// input ends up stored the same way.
				aggr = aa.toString();
			} else {
				aggr = AggregationAlgorithm.None.toString();
			}

			// Expression parameters need both a variable name and a source model. Each becomes
			// "name;model;aggregate", for example "x;A;" followed by the algorithm name.
			if (isExpression) {
				if (modelName == null || variableName == null) {
					super.addServiceError("Object creation error", new Exception(trace.localise(320, null)));
					return;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(variableName);
				builder.append(";");
				builder.append(modelName);
				builder.append(";");
				builder.append(aggr);
				kqiParameterList.add(builder.toString());
			} else {
				// A non-expression parameter may not name a model, and only its variable name is
				// kept, which may be null.
				if (modelName != null) {
					super.addServiceError("Object creation error", new Exception(trace.localise(321, null)));
					return;
				}
				kqiParameterList.add(variableName);
			}
			break;
		}

	}

	public void kpiStart(String element, Attributes attributes) {

		// A KPI element makes the model a Custom formula computed from a context and process
		// block.
		if (!super.inContext || super.isReadingSearchResults())
			return;
		switch (super.service.getOrdinal()) {
		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			try {
				// contextName, processBlock, expression and resourceVariable are all required. A
				// missing one raises an exception that the catch turns into a service error.
				String contextName = attributes.getValue("contextName");
				if (contextName == null || contextName.trim().length() == 0)
					throw new Exception("A contextName must be specified");
				String processBlock = attributes.getValue("processBlock");
				if (processBlock == null || processBlock.trim().length() == 0)
					throw new Exception("A processBlock must be specified");
				String expression = attributes.getValue("expression");
				if (expression == null || expression.trim().length() == 0)
					throw new Exception("An expression must be specified");

				// The context is stored as "contextName.processBlock"; for example, "ctx" and "pb"
				// give "ctx.pb".
				String cn = contextName + "." + processBlock;
				// PersistenceInfo already on the construct is kept with its context and column. A
				// new one is built from this element only when none is stored.
				PersistenceInfo persistenceInfo = ((SimpleKqiModelContent) construct).extractPersistenceInfo();
				if (persistenceInfo == null) {
					persistenceInfo = new PersistenceInfo();
					persistenceInfo.setTableName(" ");
					persistenceInfo.setContextName(cn);
					persistenceInfo.setContextColumnName(expression);
				}
				// The persistence info is stored before resourceVariable is checked, so it stays
				// on the construct even when that check fails.
				persistenceInfo.setIsPersisted(persisted);
				((SimpleKqiModelContent) construct).storePersistenceInfo(persistenceInfo);

				((SimpleKqiModelContent) construct).setFormulaName("Custom");
				String accuracyExpression = attributes.getValue("accuracy");
				String resourceVariable = attributes.getValue("resourceVariable");
				String weightVariable = attributes.getValue("weight");
				if (resourceVariable == null || resourceVariable.trim().length() == 0)
					throw new Exception("A resourceVariable must be specified");
				// Aliases start with the resource variable and add ACC= and WEIGHT= parts when
				// given. For example, resource "r", accuracy "a" and weight " w " give
				// "r,ACC=a,WEIGHT=w"; only the weight is trimmed.
				String resolvedAliases = (accuracyExpression != null && accuracyExpression.length() > 0) ? (resourceVariable + ",ACC=" + accuracyExpression)
						: resourceVariable;
				if (weightVariable != null && weightVariable.trim().length() > 0) {
					resolvedAliases += ",WEIGHT=" + weightVariable.trim();
				}
				((SimpleKqiModelContent) construct).setResolvedAliases(resolvedAliases);
				((SimpleKqiModelContent) construct).setInputs("n/a");
				((SimpleKqiModelContent) construct).setTimeSliceOffSet(new Integer(0));
				// KPI models carry no inputs, time slice or window size: inputs are the text n/a
				// and both numbers are zero.
				construct.setWindowSize(new Integer(0));

			} catch (Exception exception) {
				super.addServiceError("Object regionalistion Instantiation Error", exception);
			}
			break;
		}
	}

	public void historicalStart(String element, Attributes attributes) {

		if (!super.inContext || super.isReadingSearchResults())
			return;
		switch (super.service.getOrdinal()) {
		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			try {
				// input, window and formula are required. Missing values throw, and the catch
				// records them as one service error.
				String input = attributes.getValue("input");
				if (input == null || input.trim().length() == 0)
					throw new Exception("An input model must be specified");
				String windowStr = attributes.getValue("window");
				if (windowStr == null || windowStr.trim().length() == 0)
					throw new Exception("A historical window must be specified");
				// The window is a plain whole number. Text that is not a number throws
				// NumberFormatException, which is recorded like the missing-value errors.
				Integer window = new Integer(windowStr);
				String timesliceStr = attributes.getValue("timeslice");
				String formula = attributes.getValue("formula");
				if (formula == null || formula.trim().length() == 0)
					throw new Exception("A formula must be specified");

				PersistenceInfo persistenceInfo = new PersistenceInfo();
				persistenceInfo.setTableName(" ");
				persistenceInfo.setContextName(null);
				persistenceInfo.setContextColumnName(null);
				// The persist attribute is stored as the hmdl type without checking and may be
				// null.
				persistenceInfo.setHmdlType(attributes.getValue("persist"));
				persistenceInfo.setIsPersisted(persisted);
				((SimpleKqiModelContent) construct).storePersistenceInfo(persistenceInfo);

				((SimpleKqiModelContent) construct).setFormulaName(formula);
				((SimpleKqiModelContent) construct).setResolvedAliases(null);
				((SimpleKqiModelContent) construct).setInputs(input);
				// The time slice offset is set only when given, so a value already on the
				// construct stays otherwise.
				if (timesliceStr != null && timesliceStr.trim().length() > 0) {
					((SimpleKqiModelContent) construct).setTimeSliceOffSet(new Integer(timesliceStr));
				}
				((SimpleKqiModelContent) construct).setWindowSize(window);
				// Only the MovingStdDev formula changes the unit; other formulas leave it as it
				// was.
				if ("MovingStdDev".equals(formula)) {
					construct.setUnit(new Integer(19));
				}
			} catch (Exception exception) {
				super.addServiceError("Object historical Instantiation Error", exception);
			}
			break;
		}
	}

	public void runningStart(String element, Attributes attributes) {

		if (!super.inContext || super.isReadingSearchResults())
			return;

		switch (super.service.getOrdinal()) {
		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			try {
				// Follows the historical handler's steps, but has no window attribute and leaves
				// the window size unchanged.
				String input = attributes.getValue("input");
				if (input == null || input.trim().length() == 0)
					throw new Exception("An input model must be specified");
				String timesliceStr = attributes.getValue("timeslice");
				String formula = attributes.getValue("formula");
				if (formula == null || formula.trim().length() == 0)
					throw new Exception("A formula must be specified");

				PersistenceInfo persistenceInfo = new PersistenceInfo();
				persistenceInfo.setTableName(" ");
				persistenceInfo.setContextName(null);
				persistenceInfo.setContextColumnName(null);
				// As for historical elements, the raw persist attribute becomes the hmdl type.
				persistenceInfo.setHmdlType(attributes.getValue("persist"));
				persistenceInfo.setIsPersisted(persisted);
				((SimpleKqiModelContent) construct).storePersistenceInfo(persistenceInfo);

				((SimpleKqiModelContent) construct).setFormulaName(formula);
				((SimpleKqiModelContent) construct).setResolvedAliases(null);
				((SimpleKqiModelContent) construct).setInputs(input);
				if (timesliceStr != null && timesliceStr.trim().length() > 0) {
					((SimpleKqiModelContent) construct).setTimeSliceOffSet(new Integer(timesliceStr));
				}

			} catch (Exception exception) {
				super.addServiceError("Object running Instantiation Error", exception);
			}
			break;
		}
	}

	public void kqiStart(String element, Attributes attributes) {
		if (!super.inContext || super.isReadingSearchResults())
			return;
		switch (super.service.getOrdinal()) {
		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			try {

				// A fresh list per KQI element, so parameters from an earlier KQI never mix into
				// this one.
				kqiParameterList = new ArrayList<String>();
				String formula = attributes.getValue("expression");
				// Without an expression attribute the model becomes an Expression formula that
				// needs a formula attribute. With an expression attribute, its text becomes the
				// formula name itself.
				if (formula == null || formula.trim().length() == 0) {
					((SimpleKqiModelContent) construct).setFormulaName("Expression");
					formula = attributes.getValue("formula");
					if (formula == null || formula.trim().length() == 0) {
						throw new Exception(trace.error(328, "formula"));
					}
					// The weight formula defaults to "1". Both formulas are kept in
					// PersistenceInfo, in the context column and hmdl type fields, which kqiEnd
					// reuses.
					String weigthFormula = attributes.getValue("weightFormula");
					if (weigthFormula == null || weigthFormula.trim().length() == 0) {
						weigthFormula = "1";
					}
					PersistenceInfo info = new PersistenceInfo();
					info.setContextColumnName(formula);
					info.setHmdlType(weigthFormula);
					((SimpleKqiModelContent) construct).storePersistenceInfo(info);
				} else {

					((SimpleKqiModelContent) construct).setFormulaName(formula);
				}

			} catch (Exception exception) {
				super.addServiceError("Object kqi Instantiation Error", exception);
			}
			break;
		}

	}

	public void kqiEnd() {
		if (!super.inContext || super.isReadingSearchResults())
			return;
		switch (super.service.getOrdinal()) {
		case 0: // create
		case 2: // update
		case 5: // search update
		case 707: // create or update
			try {
				// The info stored by kqiStart, if any, is kept so its formula fields survive.
				// Otherwise a new one is made with no context or column.
				PersistenceInfo persistenceInfo = ((SimpleKqiModelContent) construct).extractPersistenceInfo();
				if (persistenceInfo == null) {
					persistenceInfo = new PersistenceInfo();
					persistenceInfo.setContextName(null);
					persistenceInfo.setContextColumnName(null);
				}
				// Table name and persisted flag are set on every KQI, whether the info is reused
				// or new.
				persistenceInfo.setTableName(" ");
				persistenceInfo.setIsPersisted(persisted);
				((SimpleKqiModelContent) construct).storePersistenceInfo(persistenceInfo);
				((SimpleKqiModelContent) construct).setTimeSliceOffSet(null);
				((SimpleKqiModelContent) construct).setWindowSize(null);
				((SimpleKqiModelContent) construct).setWindowType(null);
				((SimpleKqiModelContent) construct).setResolvedAliases(null);
				// Joins the collected parameters with '|'. For example, entries "x;A;p" and
				// "y;B;q" give "x;A;p|y;B;q"; no parameters give an empty string.
				String inputs = "";
				for (int i = 0; i < kqiParameterList.size(); i++) {
					String input = kqiParameterList.get(i);
					inputs += input;
					if (i < kqiParameterList.size() - 1) {
						inputs += '|';
					}
				}
				((SimpleKqiModelContent) construct).setInputs(inputs);

			} catch (Exception exception) {
				super.addServiceError("Object kqi Instantiation Error", exception);
			}
			break;
		}
	}

	/**********************************************************************/
	public void addSearchParameters(SearchService service, Attributes attributes) {
		try {
			// Parameters gathered across tags build up in the factory until a makeSearchFor method
			// reads them, and executeSearch clears them.
			searchFactory.addSearchParameters(attributes);
		} catch (Exception exception) {
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	/**
	 * Constructs Search elements from complete search criteria read in a single
	 * <code>Search</code> tag.
	 * 
	 * @param service
	 *            Service invoking Search.
	 */
	public void makeSearchForService(SearchService service) {
		// Maps each search type to its query builder. A type outside 700 to 703 builds nothing and
		// leaves searchQuery as it was.
		switch (service.getSearchType()) {
		case 700: // all simple models
			makeSearchForAllSimpleModels();
			break;
		case 701: // by category
			makeSearchForSimpleModelsByCategory();
			break;
		case 702: // by resource type
			makeSearchForSimpleModelsByRT();
			break;
		case 703: // by package
			makeSearchForSimpleModelsByPackage();
			break;
		}
	}

	/**
	 * Construct a Search for finding all SimpleModels.
	 */
	public void makeSearchForAllSimpleModels() {
		// Unlike the other three builders, a failure here is not caught and goes to the caller.
		this.searchQuery = searchFactory.makeSearchForAllSimpleModels();
	}

	/**
	 * Construct a Search for finding SimpleModels by Resource Type.
	 */
	public void makeSearchForSimpleModelsByRT() {
		try {
			// On failure, the error is recorded and the query is set to null, so executeSearch
			// writes the errors instead of running a partial query.
			this.searchQuery = searchFactory.makeSearchForSimpleModelsByRT();
		} catch (Exception exception) {
			super.addServiceError("Search Instantation Error", exception);
			this.searchQuery = null;
		}
	}

	/**
	 * Construct a Search for finding SimpleModels by Category.
	 */
	public void makeSearchForSimpleModelsByCategory() {
		try {
			this.searchQuery = searchFactory.makeSearchForSimpleModelsByCategory();
		} catch (Exception exception) {
			super.addServiceError("Search Instantation Error", exception);
			this.searchQuery = null;
		}
	}

	/**
	 * Construct a Search for finding SimpleModels by package.
	 */
	public void makeSearchForSimpleModelsByPackage() {
		try {
			this.searchQuery = searchFactory.makeSearchForSimpleModelsByPackage();
		} catch (Exception exception) {
			super.addServiceError("Search Instantation Error", exception);
			this.searchQuery = null;
		}
	}

	/****************************** OBJECT CREATION ***********************************/

	/**
	 * Creates a new SimpleKqiModelContent object from the attributes on the
	 * <code>object</code> tag of a create request.
	 * 
	 * @param attributes
	 *            Attributes on <code>object</code> tag.
	 * @return A new SimpleKqiModelContent object.
	 */
	protected SimpleKqiModelContent makeCreateObject(Attributes attributes) {

		// The user name is set before attributes are read, so the returned object carries it even
		// when attribute handling fails.
		SimpleKqiModelContent object = (SimpleKqiModelContent) objectFactory.makeEntityValue();
		String username = super.request.getUserName();
		object.setUserName(username);
		try {
			super.setCommonCreateAttributes(attributes, object);
			object.setInstantiationMethod("1");
			String datasourceType = attributes.getValue("datasourceType");
			// isPersisted is parsed with Boolean.valueOf, so any text other than true in some
			// letter case, for example "yes", gives false.
			String isPersisted = attributes.getValue("isPersisted");
			// persisted is a processor field. The value read here, or true when the object tag has
			// none, applies to the nested elements built for this object.
			if (isPersisted != null && isPersisted.trim().length() != 0)
				persisted = Boolean.valueOf(isPersisted);
			else
				persisted = true;
			String packageName = attributes.getValue("package");
			// An empty package attribute is still set; only a missing one is skipped.
			if (packageName != null)
				object.setPackageName(packageName);			
			String isPromoted = attributes.getValue("isPromoted");
			if (isPromoted != null && isPromoted.trim().length() != 0)
				object.setPromoted(new Boolean(isPromoted));
			String isKpi = attributes.getValue("isKpi");
			if (isKpi != null && isKpi.trim().length() != 0)
				object.setKpi(new Boolean(isKpi));

			// The data source type is checked last, so a failure here leaves the earlier
			// attributes set and records the error.
			if (datasourceType == null || datasourceType.trim().length() == 0)
				throw new Exception("A datasourceType must be specified");
			// Every listed type must be provisioned, or the exception reaches the catch below.
			setDatasourceTypeOnObject(object, datasourceType);
		} catch (Exception exception) {
			// Errors are recorded rather than thrown, and the partly filled object is still
			// returned and used as the construct.
			super.addServiceError("Simple KQI Model Instantiation Error", exception);
		}

		return object;
	}

	/**
	 * Creates a new SimpleKqiModelContent object from the attributes on the
	 * <code>object</code> tag of an update request.
	 * 
	 * @param attributes
	 *            Attributes on <code>object</code> tag.
	 * @return A new SimpleKqiModelContent object.
	 */
	private SimpleKqiModelContent makeUpdateObject(Attributes attributes) {

		// Same steps as makeCreateObject, except that the data source type is optional and common
		// update attributes are used.
		SimpleKqiModelContent object = (SimpleKqiModelContent) objectFactory.makeEntityValue();
		String username = super.request.getUserName();
		object.setUserName(username);
		try {
			super.setCommonUpdateAttributes(attributes, object);
			object.setInstantiationMethod("1");
			String datasourceType = attributes.getValue("datasourceType");
			// Leaving the data source type out keeps it unset on this update object; a supplied
			// value is checked like a create.
			if (datasourceType != null && datasourceType.trim().length() != 0) {
				setDatasourceTypeOnObject(object, datasourceType);
			}

			String packageName = attributes.getValue("package");
			if (packageName != null)
				object.setPackageName(packageName);

			String isPromoted = attributes.getValue("isPromoted");
			if (isPromoted != null && isPromoted.trim().length() != 0)
				object.setPromoted(new Boolean(isPromoted));
			String isKpi = attributes.getValue("isKpi");
			if (isKpi != null && isKpi.trim().length() != 0)
				object.setKpi(new Boolean(isKpi));

			// The persisted flag is reset for every update object, so nested elements never
			// inherit the previous object's value.
			String isPersisted = attributes.getValue("isPersisted");
			if (isPersisted != null && isPersisted.trim().length() > 0)
				persisted = Boolean.valueOf(isPersisted);
			else
				persisted = true;
		} catch (Exception exception) {
			super.addServiceError("Simple KQI Model Instantiation Error", exception);
		}

		return object;
	}

	protected void setDatasourceTypeOnObject(SimpleKqiModelContent object,
			String datasourceType) throws Exception {
		// The attribute may list several types separated by commas. Tokens are compared as
		// written, so "A, B" looks for " B" with its leading space.
		StringTokenizer tokens = new StringTokenizer(datasourceType,",");
		while (tokens.hasMoreTokens()) {
			String ds = tokens.nextToken();
			// The first type not in the loaded list stops the check. For example, "A,B" with only
			// A loaded throws naming B.
			if (!dataSourceTypes.contains(ds)) {
				throw new Exception("Data source " + ds + " is not provisioned");
			}
		}

		// The full comma-separated text is stored unchanged once every token has passed.
		object.setDataSourceType(datasourceType);
	}

	/****************************** KEY MANIPULATION ***********************************/
	public void keyStart(Attributes attributes) {
		// Keys are taken only inside an object tag. Unlike the nested handlers, this one does not
		// check whether search results are being read.
		if (!super.inContext)
			return;
		switch (super.service.getOrdinal()) {

		case 0: // create
			// For a create the key goes onto the construct, and its name becomes the pending
			// item's name, used later to add the new model to the batch map.
			appendKeyToObject(construct, attributes);
			pending.setName(attributes.getValue("name"));
			break;

		case 1: // delete
		case 2: // update
		case 4: // search delete
		case 5: // search update
		case 705: // add tags
		case 706: // delete tags
			// The existing model is found by this name. A missing name is recorded as an error,
			// but the null or blank name is still set on the pending item.
			String modelName = attributes.getValue("name");
			if (modelName == null || modelName.trim().length() == 0) {
				Exception e = new Exception("No model name specified");
				super.addServiceError("Business Key ", e);
			}
			pending.setName(modelName);
			break;
		case 707: // create or update
			// Create-or-update sets the key like a create, then calls the superclass tag start and
			// end handlers with no attributes.
			appendKeyToObject(construct, attributes);
			pending.setName(attributes.getValue("name"));
			super.tagsStart(null, null);
			super.tagsEnd();
			break;
		}
	}
}
