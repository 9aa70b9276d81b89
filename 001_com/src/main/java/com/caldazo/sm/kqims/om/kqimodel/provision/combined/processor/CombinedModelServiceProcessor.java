/*
 * Reads combined KQI model requests as SAX events, turns each object into a PendingService and
 * runs the queued services in batches through the operations of KQIModelServiceProcessor. The
 * object being read is built in the inherited construct field: objectStart creates it, keyStart
 * names it, and computationStart, parameterStart and computationEnd fill its computation through
 * the parameters, formula and weightFormula fields. Those three calls must come in that order,
 * because parameters is non-null only between a successful computationStart and the computationEnd
 * that stores and clears it. Searches follow their own path: criteria go to searchFactory,
 * makeSearchForService builds searchQuery, and executeSearch runs it and resets both.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.ObjectNotFoundException;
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
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.CombinedModelSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.service.CombinedModelServices;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.XMLAddInstantiationTags;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.XMLDeleteInstantiationTags;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Processor for CombinedModel-related requests: a combined model's computation is an
 * instantComputation or periodicComputation, a formula (and weight formula) over parameters that
 * name other models. Services are queued and run in batches of one kind, as for simple models.
 */
public class CombinedModelServiceProcessor extends KQIModelServiceProcessor implements CombinedModelXMLElements {

	/**
	 * Makes the empty CombinedKqiModelContent that makeObject fills for each object read.
	 */
	protected CombinedKqiModelFactory objectFactory = new CombinedKqiModelFactory();

	/**
	 * Collects search criteria across addSearchParameters calls until executeSearch clears it.
	 */
	protected CombinedModelSearchFactory searchFactory = new CombinedModelSearchFactory();

	/**
	 * Built by makeSearchForService and consumed by executeSearch, which always sets it back to
	 * null.
	 */
	protected QueryValue searchQuery = null;

	/** The computation being read: its marshalled parameters and its formulas. */
	private StringBuilder parameters = null;

	/**
	 * Required attribute of the computation; it is escaped and appended after the parameters when
	 * the computation ends.
	 */
	private String formula = null;

	/**
	 * Optional; when null, the marshalled computation has no second "?" section.
	 */
	private String weightFormula = null;

	public CombinedModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server)
			throws ProvisionException {
		super(request, server);
	}

	/**
	 * Registers the XML elements handled by this processor.
	 */
	protected void load() {
		super.load();
		// These four registrations cover the object element, both computation elements and the
		// parameter element, all dispatched by XMLCombined.
		elements.add(new XMLCombined(COMBINEDMODEL_ELEMENT));
		elements.add(new XMLCombined(INSTANTCOMP_ELEMENT));
		elements.add(new XMLCombined(PERIODICCOMP_ELEMENT));
		elements.add(new XMLCombined(COMBINED_PARAMETER_ELEMENT));

		elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_ALL_COMBINEDMODEL_SERVICE));
		elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_SERVICE));
		elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_RT_SERVICE));
		elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_SERVICE));

		elements.add(new XMLCreate(CombinedModelServices.CREATE_COMBINEDMODEL_SERVICE));
		elements.add(new XMLDelete(CombinedModelServices.DELETE_COMBINEDMODEL_SERVICE));
		elements.add(new XMLUpdate(CombinedModelServices.UPDATE_COMBINEDMODEL_SERVICE));
		elements.add(new XMLSearchUpdate(CombinedModelServices.SEARCH_UPDATE_COMBINEDMODEL_SERVICE));
		elements.add(new XMLSearchDelete(CombinedModelServices.SEARCH_DELETE_COMBINEDMODEL_SERVICE));
		elements.add(new XMLAddInstantiationTags(CombinedModelServices.ADD_TAGS_SERVICE));
		elements.add(new XMLDeleteInstantiationTags(CombinedModelServices.DELETE_TAGS_SERVICE));
		elements.add(new XMLCreateOrUpdateCombinedModel());
	}

	/**
	 * Runs the batch first when the service differs from the batch's, or the batch holds 500.
	 */
	public void activateService(ProvisioningService service, Attributes attributes) {
		// Compares the incoming service with the one currently held, so a batch only ever holds
		// one kind of service; for example, the 501st create in a row first runs the 500 already
		// queued.
		if (super.service.getOrdinal() != service.getOrdinal() || pendingServices.size() >= 500) {
			executeServiceTasks();
		}
		super.activateService(service, attributes);
	}

	/**
	 * Executes the Services in the current batch. A model that one task changes is what a later
	 * task of the batch finds.
	 */
	public void executeServiceTasks() {
		int index = 0;
		try {
			// Looks up every named model in one call; the map is keyed by model name, and a name
			// with no existing model has no entry.
			Map<String, KqiModelContent> resolvedModels = findObjectsByKeys(pendingServices);
			for (index = 0; index < pendingServices.size(); index++) {
				PendingService task = pendingServices.get(index);
				// Null when the model does not exist yet; each operation below answers that case
				// itself.
				KqiModelContent original = resolvedModels.get(task.getName());
				KqiModelContent done = null;
				switch (task.getServiceType()) {
				case 0: // create
					// A create must carry a computation and every model its parameters name must
					// exist.
					done = checkComputation(task, true) ? createObject(task, task.getConstruct()) : null;
					break;
				case 1: // delete
				case 4: // search delete
					deleteObject(task, original);
					// Dropped from the map so that a later task of the same batch naming this
					// model finds no original.
					resolvedModels.remove(task.getName());
					break;
				case 2: // update
				case 5: // search update
					// An update may leave the computation out, but any parameters it gives are
					// still checked.
					done = checkComputation(task, false) ? updateObject(task, original) : null;
					break;
				case CombinedModelServices.ADD_INSTANTIATION_TAGS_INT: // add tags
					done = addTagsToObject(task, original);
					break;
				case CombinedModelServices.DELETE_INSTANTIATION_TAGS_INT: // delete tags
					done = deleteTagsFromObject(task, original);
					break;
				case CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_INT: // create or update
					// The computation is required only when the model does not exist and the task
					// will create it.
					done = checkComputation(task, original == null) ? createOrUpdateObject(task, original) : null;
					break;
				}
				if (done != null) {
					// Keyed by the result's name, so creating model A and then updating A in the
					// same batch updates the model just created.
					resolvedModels.put(done.getModelName(), done);
				}
			}
		} catch (Exception exception) {
			// The task at index failed and so did every later one; earlier tasks were already
			// answered, and when the lookup itself throws, index is still 0 and every task gets a
			// failure.
			for (int i = index; i < pendingServices.size(); i++) {
				generator.writeFailureResponse(pendingServices.get(i).getService(), "Service Execution Error",
						exception);
			}
			terminateOnPolicy();
		} finally {
			// The batch is emptied whether or not it succeeded, so no service runs twice.
			pendingServices.clear();
		}
	}

	/**
	 * Answers a failure when a new model has no computation, or when a parameter of the
	 * computation names a model that does not exist.
	 *
	 * @return true when the task may run
	 */
	private boolean checkComputation(PendingService task, boolean create) throws Exception {
		// Every construct of a create or update comes from makeObject, so the cast holds for the
		// callers in executeServiceTasks.
		CombinedComputation computation = ((CombinedKqiModelContent) task.getConstruct()).extractComputation();
		Exception fault = null;
		if (computation == null) {
			fault = create ? new Exception("No computation specified") : null;
		} else {
			List<String> names = new ArrayList<String>();
			for (ComputationParameter p : computation.getParameters()) {
				names.add(p.getModelName());
			}
			// The answers are read by position, one per name in the same order.
			List<?> exist = server.modelsExist(names);
			// Walking backwards means the fault kept belongs to the lowest-numbered missing
			// parameter; with parameters 0 and 2 missing, the message names parameter 0.
			for (int i = names.size() - 1; i >= 0; i--) {
				if (!Boolean.TRUE.equals(exist.get(i))) {
					fault = new ObjectNotFoundException("Model " + names.get(i) + " of parameter "
							+ computation.getParameters()[i].getName() + " does not exist");
				}
			}
		}
		if (fault != null) {
			// The failure is written here, so the caller only has to skip the task.
			generator.writeFailureResponse(task.getService(), keyOf(task.getName()), "Object Validation Error", fault);
			terminateOnPolicy();
		}
		return fault == null;
	}

	/**
	 * Starts a new pending Service for the <code>Object</code> tag.
	 */
	public void objectStart(Attributes attributes) {
		// keyStart and computationStart act only while inContext is true, which lasts until
		// objectEnd.
		super.inContext = true;
		switch (super.service.getOrdinal()) {
		case 0: // create
		case CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_INT: // create or update
			construct = makeObject(attributes, true);
			break;
		case 2: // update
		case CombinedModelServices.ADD_INSTANTIATION_TAGS_INT: // add tags
		case CombinedModelServices.DELETE_INSTANTIATION_TAGS_INT: // delete tags
			construct = makeObject(attributes, false);
			break;
		// executeUpdate(false) keeps construct, so the values read for the first object found are
		// reused for each later one.
		case 5: // search update: the update values read serve every object found
			if (construct == null) {
				construct = makeObject(attributes, false);
			}
			break;
		}
		// Each object gets its own PendingService, even when the construct it carries is shared.
		pending = new PendingService(super.service);
		pending.setConstruct(construct);
	}

	/**
	 * Called when the last object binding is read: search update and search delete queue each
	 * object found.
	 */
	public void objectEnd() {
		super.inContext = false;
		// Other services are queued by serviceEnd from their own service element rather than here.
		switch (super.service.getOrdinal()) {
		case 5: // search update
			executeUpdate(false);
			break;
		case 4: // search delete
			executeDelete();
			break;
		}
	}

	public void keyStart(Attributes attributes) {
		// A key element outside an object belongs to no pending service and is ignored.
		if (!super.inContext) {
			return;
		}
		String modelName = attributes.getValue(MODELNAME_ATTRIBUTE);
		// For creates, appendKeyToObject reports a blank name itself; other services have no name
		// on their construct and check it here, and the pending service takes the name in every
		// case.
		if (construct != null && (super.service.getOrdinal() == 0 || super.service.getOrdinal() == CombinedModelServices.CREATE_OR_UPDATE_COMBINED_MODEL_INT)) {
			appendKeyToObject(construct, attributes);
		} else if (blank(modelName)) {
			addServiceError("Business Key ", new Exception("No model name specified"));
		}
		pending.setName(modelName);
	}

	/**
	 * Creates a CombinedKqiModelContent from the attributes on the <code>object</code> tag.
	 */
	protected CombinedKqiModelContent makeObject(Attributes attributes, boolean create) {
		CombinedKqiModelContent object = (CombinedKqiModelContent) objectFactory.makeEntityValue();
		object.setUserName(super.request.getUserName());
		// Errors are collected rather than thrown, so the object is still returned and the rest of
		// it is read; queue later answers the whole object with those errors.
		try {
			if (create) {
				super.setCommonCreateAttributes(attributes, object);
			} else {
				super.setCommonUpdateAttributes(attributes, object);
			}
			String value = attributes.getValue(TIMEOUT_ATTRIBUTE);
			if (value != null) {
				// A non-numeric timeout throws NumberFormatException, which ends up as an
				// instantiation error.
				object.setTimeout(Integer.valueOf(value));
			}
			value = attributes.getValue(PACKAGE_ATTRIBUTE);
			if (value != null) {
				object.setPackageName(value);
			}
		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model Instantiation Error", exception);
		}
		return object;
	}

	/**
	 * An instantComputation or periodicComputation: the calculation method, the formulas and, for
	 * a periodic one, its window (periodicity, unit and size unless the window type is to-date).
	 */
	public void computationStart(String element, Attributes attributes) {
		// Search results and objects whose construct was never made carry no computation to read.
		if (!super.inContext || super.isReadingSearchResults() || construct == null) {
			return;
		}
		CombinedKqiModelContent model = (CombinedKqiModelContent) construct;
		try {
			boolean periodic = PERIODICCOMP_ELEMENT.equals(element);
			// The model stores the marshalled form of the method, and parameterStart later reads
			// it back to choose defaults.
			model.setCalculationMethod((periodic ? CalculationMethod.Periodic : CalculationMethod.Instant).toString());
			if (periodic) {
				String wt = attributes.getValue(WINDOWTYPE_ATTRIBUTE);
				// A missing windowType attribute means a fixed window.
				WindowType windowType = WindowType.getWindowType(blank(wt) ? WindowType.FIXED_STR : wt);
				if (windowType == null) {
					throw new Exception("Unknown " + WINDOWTYPE_ATTRIBUTE + " " + wt);
				}
				model.setWindowType(windowType.getOrdinal());
				// A to-date window needs no periodicity, unit or size, so none of them are read.
				if (!windowType.isToDate()) {
					model.setPeriodicity(Integer.valueOf(required(attributes, PERIODICITY_ATTRIBUTE)));
					String unit = required(attributes, PERIODICITYUNIT_ATTRIBUTE);
					if (KqiPeriodicityUnits.resolveName(unit) == null) {
						throw new Exception("Unknown " + PERIODICITYUNIT_ATTRIBUTE + " " + unit);
					}
					model.setPeriodicityUnit(KqiPeriodicityUnits.resolveName(unit).toInteger());
					model.setWindowSize(Integer.valueOf(required(attributes, WINDOWSIZE_ATTRIBUTE)));
				}
			}
			// parameters is set last, so any error above leaves it null; the parameter elements of
			// that computation are then skipped and computationEnd stores nothing.
			formula = required(attributes, FORMULA_ATTRIBUTE);
			weightFormula = attributes.getValue(WEIGHT_FORMULA_ATTRIBUTE);
			parameters = new StringBuilder();
		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model Computation Error", exception);
		}
	}

	/**
	 * A parameter of the computation: its name, the model it names, the weight, the rollup level
	 * (by name; the model's own level when not given), the resource and, for a periodic
	 * computation, temporal aggregation, and whether it is a weight.
	 */
	public void parameterStart(Attributes attributes) {
		// A null parameters means there is no open computation, or its start failed.
		if (parameters == null || super.isReadingSearchResults()) {
			return;
		}
		try {
			String name = required(attributes, PARAMETER_NAME_ATTRIBUTE);
			String model = required(attributes, PARAMETER_MODEL_ATTRIBUTE);
			String value = attributes.getValue(PARAMETER_ROLLUP_ATTRIBUTE);
			// Without the attribute, the level is the model's own, taken from the model being
			// updated when the request names no resource type; a named level is looked up across
			// all resource types.
			Integer level = value == null ? typed(construct).getRollupId() : findAnyRollupLevel(value);
			value = attributes.getValue(PARAMETER_WEIGHT_ATTRIBUTE);
			double weight = value == null ? 1.0 : Double.parseDouble(value);
			// Decided by the calculation method that computationStart stored on the construct.
			boolean periodic = CalculationMethod.Periodic.toString()
					.equals(((CombinedKqiModelContent) construct).getCalculationMethod());
			// Temporal aggregation defaults to LastValue in a periodic computation and to None in
			// an instant one.
			AggregationAlgorithm temporal = aggregation(attributes, PARAMETER_TEMPORAL_AGG_ATTRIBUTE,
					CombinedComputation.getTemporalAggregations(),
					periodic ? AggregationAlgorithm.LastValue : AggregationAlgorithm.None);
			AggregationAlgorithm resource = aggregation(attributes, PARAMETER_RESOURCE_AGG_ATTRIBUTE,
					CombinedComputation.getResourceAggregations(), AggregationAlgorithm.None);
			// Each parameter is written as "(name|model|level|weight|temporal|resource|isWeight)";
			// for example, name a on model M at level 3 with no weight or isWeight gives
			// "(a|M|3|1.0|t|r|0)", where t and r are the aggregation ordinals.
			parameters.append('(').append(escape(name)).append('|').append(escape(model)).append('|').append(level)
					.append('|').append(weight).append('|').append(temporal.getOrdinal()).append('|')
					.append(resource.getOrdinal()).append('|')
					.append(Boolean.parseBoolean(attributes.getValue(PARAMETER_IS_WEIGHT)) ? 1 : 0).append(')');
		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model Parameter Error", exception);
		}
	}

	/**
	 * Ends the computation: it is stored on the model.
	 */
	public void computationEnd() {
		if (parameters == null) {
			return;
		}
		try {
			// The full form is the parameters, then "?" and the formula, then optionally "?" and
			// the weight formula, for example "(a|M|3|1.0|t|r|0)?a*2".
			String state = parameters + "?" + escape(formula)
					+ (weightFormula == null ? "" : "?" + escape(weightFormula));
			((CombinedKqiModelContent) construct).storeComputation(
					(CombinedComputation) new CombinedComputation().unmarshal(state));
		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model Computation Error", exception);
		}
		// Cleared even after an error, so parameter elements found after this point are ignored.
		parameters = null;
	}

	private static String required(Attributes attributes, String name) throws Exception {
		// An attribute that is missing or only whitespace counts as absent; the value returned is
		// trimmed.
		if (blank(attributes.getValue(name))) {
			throw new Exception("A " + name + " must be specified");
		}
		return attributes.getValue(name).trim();
	}

	private static String escape(String value) {
		// Puts a backslash before each \, |, (, ) and ? so that values cannot break the marshalled
		// form; "a|b" becomes "a\|b".
		return value.replaceAll("[\\\\|()?]", "\\\\$0");
	}

	/**
	 * @return the algorithm named by the attribute, which must be one of those allowed, or the
	 *         default when the attribute is not given
	 */
	private static AggregationAlgorithm aggregation(Attributes attributes, String name, String[] allowed,
			AggregationAlgorithm dflt) throws Exception {
		String value = attributes.getValue(name);
		if (value == null) {
			return dflt;
		}
		AggregationAlgorithm aa = AggregationAlgorithm.getAggregationAlgorithm(value);
		// Names are compared as strings against the allowed list for that kind of aggregation.
		if (!Arrays.asList(allowed).contains(aa.toString())) {
			throw new Exception("Invalid " + name + " " + value);
		}
		return aa;
	}

	/**
	 * @return the id of the first rollup level of the name among the resource types
	 */
	private static Integer findAnyRollupLevel(String name) throws Exception {
		RTCache cache = RTCache.getInstance();
		// The first resource type in the cache's order with a level of that name supplies the id.
		for (String rtName : cache.getTypeNames()) {
			for (RollupLevel level : cache.getResourceType(rtName).getLevels()) {
				if (level.getName().equals(name)) {
					return level.getId();
				}
			}
		}
		throw new Exception("Rollup level " + name + " does not exist");
	}

	/************************* SEARCH ***********************************/

	public void addSearchParameters(SearchService service, Attributes attributes) {
		try {
			searchFactory.addSearchParameters(attributes);
		} catch (Exception exception) {
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	/**
	 * Constructs the query of the search service from the search criteria read.
	 */
	public void makeSearchForService(SearchService service) {
		try {
			// A search type not listed here leaves searchQuery as it was.
			switch (service.getSearchType()) {
			case CombinedModelServices.SEARCH_FOR_ALL_COMBINEDMODELS_INT:
				searchQuery = searchFactory.makeSearchForAllCombinedModels();
				break;
			case CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_INT:
				searchQuery = searchFactory.makeSearchForCombinedModelsByCategory();
				break;
			case CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_RT_INT:
				searchQuery = searchFactory.makeSearchForCombinedModelsByRT();
				break;
			case CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_PACKAGE_INT:
				searchQuery = searchFactory.makeSearchForCombinedModelsByPackage();
				break;
			}
		} catch (Exception exception) {
			super.addServiceError("Search Instantiation Error", exception);
			// Cleared after an error; executeSearch then writes the collected errors instead of
			// running a query.
			searchQuery = null;
		}
	}

	/**
	 * Executes Search with current search criteria.
	 */
	public void executeSearch() {
		try {
			// Errors from reading the criteria are answered in place of results.
			if (super.hasServiceErrors()) {
				super.writeServiceErrors();
				return;
			}
			EntityValueIterator iterator = null;
			if (searchQuery != null) {
				iterator = server.searchEntityValues(searchQuery, null);
			}
			super.writeSearchSuccess(iterator, 400);
		} catch (Exception exception) {
			trace.error(exception);
			generator.writeSearchFailure(service, searchId, "Search Execution Error", exception);
			super.terminateOnPolicy();
		} finally {
			// Runs after every search, failed or not, so the next search starts with no criteria.
			searchFactory.clear();
			searchQuery = null;
		}
	}

	/**
	 * Hands the combined model elements to the processor.
	 */
	private static final class XMLCombined extends ProvisioningSAXElement {

		XMLCombined(String element) {
			super(element);
		}

		public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
			// XMLCombined is registered only by this processor's load, so the broker is always
			// this processor.
			CombinedModelServiceProcessor processor = (CombinedModelServiceProcessor) broker;
			if (COMBINEDMODEL_ELEMENT.equals(getElement())) {
				processor.objectStart(attributes);
			} else if (COMBINED_PARAMETER_ELEMENT.equals(getElement())) {
				processor.parameterStart(attributes);
			} else {
				processor.computationStart(getElement(), attributes);
			}
		}

		public void handleEnd(ProvisioningSAXBroker broker, String value) {
			CombinedModelServiceProcessor processor = (CombinedModelServiceProcessor) broker;
			if (COMBINEDMODEL_ELEMENT.equals(getElement())) {
				processor.objectEnd();
			} else if (!COMBINED_PARAMETER_ELEMENT.equals(getElement())) {
				processor.computationEnd();
			}
		}
	}
}
