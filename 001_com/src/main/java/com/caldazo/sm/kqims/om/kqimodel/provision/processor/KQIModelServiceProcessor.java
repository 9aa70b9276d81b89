package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.XMLRollupSpec;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the simple and combined KQI model processors. It reads what both kinds of model share
 * (the key, the common attributes of KQIModelXMLElements, thresholdInfo, instantiationTags and
 * rollup), queues each object read as a PendingService (or answers it with the errors found while
 * reading it), and gives the subclasses' batches the operations on the KQI model servant, each
 * writing the response of its object.
 */
public abstract class KQIModelServiceProcessor extends AbstractServiceProcessor implements KQIModelXMLElements {

    protected final CTLogger trace = LoggingManager.getLogger(getClass());

    protected KqiModelMultiManagementSessionServant server;

    /** The services read and not yet run. */
    protected List<PendingService> pendingServices = new ArrayList<PendingService>();

    /** The service of the object being read. */
    protected PendingService pending = null;

    /** The model being read. */
    protected KqiModelContent construct = null;

    private List<String> tags = null;

    private RollupFormula rollup = null;

    private List<String> rollupLevels = null;

    protected KQIModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server)
            throws ProvisionException {
        super(request);
        this.server = server;
    }

    /**
     * Registers the elements both kinds of model share.
     */
    protected void load() {
        super.load();
        elements.add(new XMLRollupSpec());
        elements.add(new Shared(CONTRACTINFO_ELEMENT));
        elements.add(new Shared(TAGS_ELEMENT));
        elements.add(new Shared(TAG_ELEMENT));
        elements.add(new Shared(RLEVEL_ELEMENT));
    }

    /**
     * Clears the object being read. Errors of an object that were never answered are written for
     * the service that read it.
     */
    protected void reset() {
        if (hasServiceErrors()) {
            writeServiceErrors();
        }
        super.reset();
        construct = null;
        pending = null;
        tags = null;
        rollup = null;
        rollupLevels = null;
    }

    /************************* COMMON ATTRIBUTES ***********************************/

    /**
     * Sets the common attributes of a new model; category and resourceType are required. Without
     * a rollup attribute the model takes the lowest level of its resource type.
     */
    public void setCommonCreateAttributes(Attributes attributes, KqiModelContent object) throws Exception {
        if (blank(attributes.getValue(CATEGORY_ATTRIBUTE))) {
            throw new Exception("A " + CATEGORY_ATTRIBUTE + " must be specified");
        }
        if (blank(attributes.getValue(RESOURCETYPE_ATTRIBUTE))) {
            throw new Exception("A " + RESOURCETYPE_ATTRIBUTE + " must be specified");
        }
        setCommonUpdateAttributes(attributes, object);
        RollupLevel[] levels = resourceType(object).getLevels();
        if (object.getRollupId() == null && levels.length > 0) {
            object.setRollupId(levels[levels.length - 1].getId());
        }
    }

    /**
     * Sets the common attributes given on the object tag: units and weight units by name, the
     * resource type by name and the rollup level by the name of a level of that type.
     */
    public void setCommonUpdateAttributes(Attributes attributes, KqiModelContent object) throws Exception {
        object.setModelName(attributes.getValue(MODELNAME_ATTRIBUTE));
        object.setTemplateModelName(attributes.getValue(TEMPLATEMODELNAME_ATTRIBUTE));
        object.setCategory(attributes.getValue(CATEGORY_ATTRIBUTE));
        String value = attributes.getValue(DISPLAYLABEL_ATTRIBUTE);
        if (value != null) {
            object.setLabel(value);
        }
        value = attributes.getValue(DESCRIPTION_ATTRIBUTE);
        if (value != null) {
            object.setDescription(value);
        }
        value = attributes.getValue(RESOURCETYPE_ATTRIBUTE);
        if (value != null) {
            CachedResourceType rt = RTCache.getInstance().getResourceType(value);
            if (rt == null) {
                throw new Exception("Resource type " + value + " does not exist");
            }
            object.setResourceTypeName(rt.getName());
            object.storeResourceTypeKey(rt.getKey());
        }
        value = attributes.getValue(ROLLUPLEVEL_ATTRIBUTE);
        if (value != null) {
            object.setRollupId(findRollupLevel(typed(object), value).getId());
        }
        value = attributes.getValue(UNIT_ATTRIBUTE);
        if (value != null) {
            object.setUnit(KqiUnitTypes.INVALID.getUnitEnumValue(value));
        }
        value = attributes.getValue(WEIGHT_UNIT_ATTRIBUTE);
        if (value != null) {
            object.setWeightUnit(WeightUnit.getInstance().getUnitEnumValue(value));
        }
        value = attributes.getValue(AGGREGATE_ATTRIBUTE);
        if (value != null) {
            object.setAggregate(Boolean.valueOf(value));
        }
        value = attributes.getValue(DEFAULTVALUE_ATTRIBUTE);
        if (value != null) {
            object.setDefaultValue(Double.valueOf(value));
        }
    }

    /**
     * Sets the key (name and template model name) on the object.
     */
    public void appendKeyToObject(KqiModelContent object, Attributes attributes) {
        if (blank(attributes.getValue(MODELNAME_ATTRIBUTE))) {
            addServiceError("Business Key ", new Exception("No model name specified"));
        }
        object.setModelName(attributes.getValue(MODELNAME_ATTRIBUTE));
        object.setTemplateModelName(attributes.getValue(TEMPLATEMODELNAME_ATTRIBUTE));
    }

    /**
     * The thresholdInfo element: operator (by its symbol), violation and warning thresholds. It
     * makes the model contractable.
     */
    public void thresholdInfoStart(Attributes attributes) {
        if (!inContext || isReadingSearchResults() || construct == null) {
            return;
        }
        try {
            String value = attributes.getValue(OPERATOR_ATTRIBUTE);
            KqiOperatorTypes operator = null;
            for (int i = -1; i < 4; i++) {
                if (KqiOperatorTypes.getOperatorType(i).toString().equals(value)) {
                    operator = KqiOperatorTypes.getOperatorType(i);
                }
            }
            if (operator == null) {
                throw new Exception("Unknown threshold " + OPERATOR_ATTRIBUTE + " " + value);
            }
            construct.storeOperator(operator);
            construct.setContractable(Boolean.TRUE);
            value = attributes.getValue(VIOLATIONTHRESHOLD_ATTRIBUTE);
            if (value != null) {
                construct.setViolationThreshold(Double.valueOf(value));
            }
            value = attributes.getValue(WARNINGTHRESHOLDVALUE_ATTRIBUTE);
            if (value != null) {
                construct.setWarningThreshold(Double.valueOf(value));
            }
            value = attributes.getValue(WARNINGTHRESHOLD_ATTRIBUTE);
            if (value != null) {
                construct.setWarningLevel(Double.valueOf(value));
            }
        } catch (Exception exception) {
            addServiceError("Threshold Info Error", exception);
        }
    }

    /** Starts a list of instantiation tags. */
    public void tagsStart(String element, Attributes attributes) {
        tags = new ArrayList<String>();
    }

    /** An instantiation tag, by its name. */
    public void tagStart(Attributes attributes) {
        if (tags != null && !blank(attributes.getValue(TAGNAME_ATTRIBUTE))) {
            tags.add(attributes.getValue(TAGNAME_ATTRIBUTE).trim());
        }
    }

    /** Gives the tags read to the model (an empty list leaves its tags as they are). */
    public void tagsEnd() {
        if (inContext && !isReadingSearchResults() && construct != null && tags != null) {
            construct.storeInstantiationTags(tags);
        }
        tags = null;
    }

    /************************* ROLLUP ***********************************/

    /**
     * Starts the rollup of the model: the formula read by XMLRollupSpec takes the value, weight,
     * sqlvalue and sqlweight formulas here, and the rollupLevel elements that follow.
     */
    public void rollupSpecStart(RollupFormula formula, Attributes attributes) {
        if (!inContext || isReadingSearchResults() || construct == null) {
            return;
        }
        formula.setValueFormula(attributes.getValue(VALUE_ELEMENT));
        formula.setWeightFormula(attributes.getValue(WEIGHT_ELEMENT));
        formula.setSqlValueFormula(attributes.getValue(SQLVALUE_ELEMENT));
        formula.setSqlWeightFormula(attributes.getValue(SQLWEIGHT_ELEMENT));
        rollup = formula;
        rollupLevels = new ArrayList<String>();
    }

    /** A rollupLevel element: the name of a level the model rolls up to. */
    public void rollupLevelEnd(String name) {
        if (rollupLevels != null && !blank(name)) {
            rollupLevels.add(name.trim());
        }
    }

    /**
     * Ends the rollup: the levels named, or without any every level of the resource type but the
     * model's own, become the formula's paths, and the formula is stored on the model.
     */
    public void rollupSpecEnd() {
        if (rollup == null) {
            return;
        }
        try {
            KqiModelContent typed = typed(construct);
            Integer own = construct.getRollupId() != null ? construct.getRollupId() : typed.getRollupId();
            List<RollupLevel> levels = new ArrayList<RollupLevel>();
            for (String name : rollupLevels) {
                levels.add(findRollupLevel(typed, name));
            }
            for (RollupLevel level : rollupLevels.isEmpty() ? resourceType(typed).getLevels() : new RollupLevel[0]) {
                if (own == null || level.getId() != own.intValue()) {
                    levels.add(level);
                }
            }
            if (levels.isEmpty()) {
                throw new Exception("No rollup level to roll model " + construct.getModelName() + " up to");
            }
            int[][] ids = new int[levels.size()][];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = new int[] { levels.get(i).getId() };
            }
            rollup.setRollupLevelIds(ids);
            construct.storeRollupComputation(rollup);
        } catch (Exception exception) {
            addServiceError("Rollup Error", exception);
        }
        rollup = null;
        rollupLevels = null;
    }

    /**
     * @return the model whose resource type applies: the object, or for an update that names no
     *         resource type, the model it updates
     */
    protected KqiModelContent typed(KqiModelContent object) throws Exception {
        if (object.getResourceTypeName() != null || object.getModelName() == null) {
            return object;
        }
        KqiModelContent original = findObjectByKey(object.getModelName());
        return original == null ? object : original;
    }

    private CachedResourceType resourceType(KqiModelContent typed) throws Exception {
        CachedResourceType rt = typed.getResourceTypeName() == null ? null
                : RTCache.getInstance().getResourceType(typed.getResourceTypeName());
        if (rt == null) {
            throw new Exception("No resource type is known for model " + typed.getModelName());
        }
        return rt;
    }

    private RollupLevel findRollupLevel(KqiModelContent typed, String name) throws Exception {
        CachedResourceType rt = resourceType(typed);
        for (RollupLevel level : rt.getLevels()) {
            if (level.getName().equals(name)) {
                return level;
            }
        }
        throw new Exception("Rollup level " + name + " is not a level of resource type " + rt.getName());
    }

    /************************* QUEUE ***********************************/

    /**
     * Queues the object read, or answers it with the errors found while reading it.
     */
    private void queue() {
        if (hasServiceErrors()) {
            writeServiceErrors(keyOf(pending != null ? pending.getName() : null));
            terminateOnPolicy();
        } else if (pending != null) {
            pendingServices.add(pending);
        }
        pending = null;
    }

    /** End of a create, update, delete or tags element. */
    public void serviceEnd() {
        queue();
    }

    /**
     * Queues an update.
     *
     * @param clear true to clear the update values read (a single update), false to keep them for
     *            the next object a search update finds
     */
    public void executeUpdate(boolean clear) {
        queue();
        if (clear) {
            construct = null;
        }
    }

    public void executeDelete() {
        queue();
    }

    public void executeCreateOrUpdate() {
        queue();
    }

    /************************* OPERATIONS ***********************************/

    /**
     * @return the existing models that the services name, by name
     */
    @SuppressWarnings("unchecked")
    public Map<String, KqiModelContent> findObjectsByKeys(List<PendingService> services) throws Exception {
        List<String> names = new ArrayList<String>();
        for (PendingService task : services) {
            if (task.getName() != null) {
                names.add(task.getName());
            }
        }
        return server.findKqiModels(names);
    }

    /**
     * @return the existing model of the name, or null
     */
    public KqiModelContent findObjectByKey(String name) throws Exception {
        return (KqiModelContent) server.findKqiModel(name);
    }

    /**
     * Creates the model.
     *
     * @return the model created, or null when it failed
     */
    public KqiModelContent createObject(PendingService task, KqiModelContent object) {
        try {
            server.createEntityByValue(object);
            generator.writeSuccessResponse(task.getService(), object);
            return object;
        } catch (Exception exception) {
            generator.writeFailureResponse(task.getService(), keyOf(task.getName()), "Object Creation Error",
                    exception);
            terminateOnPolicy();
            return null;
        }
    }

    /**
     * Updates the model: a copy of the original takes the attributes the request gave.
     *
     * @return the model updated, or null when it failed
     */
    public KqiModelContent updateObject(PendingService task, KqiModelContent original) {
        KqiModelContent update = task.getConstruct();
        try {
            if (original == null) {
                throw new ObjectNotFoundException("Model " + task.getName() + " does not exist");
            }
            KqiModelContent object = (KqiModelContent) server.makeEntityValue(original.getEntityType());
            object.merge(original);
            object.merge(update);
            object.setModelName(original.getModelName());
            object.setKpi(original.isKpi());
            object.setUserName(update.getUserName());
            object.setEntityKey(original.getEntityKey());
            server.setEntityByValue(object);
            generator.writeSuccessResponse(task.getService(), object);
            return object;
        } catch (Exception exception) {
            generator.writeFailureResponse(task.getService(), keyOf(task.getName()), "Object Update Error", exception);
            terminateOnPolicy();
            return null;
        }
    }

    /**
     * Removes the model.
     */
    public void deleteObject(PendingService task, KqiModelContent original) {
        try {
            if (original == null) {
                throw new ObjectNotFoundException("Model " + task.getName() + " does not exist");
            }
            KqiModelKey key = (KqiModelKey) original.getEntityKey();
            key.setUserName(request.getUserName());
            server.removeEntityByKey(key);
            generator.writeSuccessResponse(task.getService(), original);
        } catch (Exception exception) {
            generator.writeFailureResponse(task.getService(), keyOf(task.getName()), "Object Deletion Error",
                    exception);
            terminateOnPolicy();
        }
    }

    /**
     * Creates the model, or updates it when it exists.
     */
    public KqiModelContent createOrUpdateObject(PendingService task, KqiModelContent original) {
        return original == null ? createObject(task, task.getConstruct()) : updateObject(task, original);
    }

    public KqiModelContent addTagsToObject(PendingService task, KqiModelContent original) {
        return changeTags(task, original, true);
    }

    public KqiModelContent deleteTagsFromObject(PendingService task, KqiModelContent original) {
        return changeTags(task, original, false);
    }

    /**
     * Updates the model with its instantiation tags plus, or minus, the tags given.
     *
     * @return the model updated, or null when it failed
     */
    private KqiModelContent changeTags(PendingService task, KqiModelContent original, boolean add) {
        List<String> list = new ArrayList<String>();
        if (original != null && original.extractInstantiationTags() != null) {
            list.addAll(original.extractInstantiationTags());
        }
        List<String> given = task.getConstruct().extractInstantiationTags();
        for (int i = 0; given != null && i < given.size(); i++) {
            list.remove(given.get(i));
            if (add) {
                list.add(given.get(i));
            }
        }
        TagList tagList = new TagList();
        tagList.setTag(TagEnum.KQIINSTANTIATION, list.toArray(new String[list.size()]));
        task.getConstruct().storeTagList(tagList);
        return updateObject(task, original);
    }

    /**
     * @return the key of the model named, as a failure response shows it
     */
    protected static Provisionable keyOf(final String name) {
        return new Provisionable() {
            public void appendXML(ProvisionableElement document) throws SAXException {
                ProvisionableElement key = document.startElement("key");
                key.attribute(MODELNAME_ATTRIBUTE, name);
                key.endElement();
            }
        };
    }

    protected static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Hands the shared elements (thresholdInfo, instantiationTags, instantiationTag, rollupLevel)
     * to the processor.
     */
    private static final class Shared extends ProvisioningSAXElement {

        Shared(String element) {
            super(element);
        }

        public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
            KQIModelServiceProcessor processor = (KQIModelServiceProcessor) broker;
            if (CONTRACTINFO_ELEMENT.equals(getElement())) {
                processor.thresholdInfoStart(attributes);
            } else if (TAGS_ELEMENT.equals(getElement())) {
                processor.tagsStart(getElement(), attributes);
            } else if (TAG_ELEMENT.equals(getElement())) {
                processor.tagStart(attributes);
            }
        }

        public void handleEnd(ProvisioningSAXBroker broker, String value) {
            KQIModelServiceProcessor processor = (KQIModelServiceProcessor) broker;
            if (TAGS_ELEMENT.equals(getElement())) {
                processor.tagsEnd();
            } else if (RLEVEL_ELEMENT.equals(getElement())) {
                processor.rollupLevelEnd(value);
            }
        }
    }
}
