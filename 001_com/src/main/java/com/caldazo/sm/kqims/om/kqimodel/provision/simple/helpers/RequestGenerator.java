/*
 * Turns one SimpleKQIModelData into a single create, delete or update provisioning request
 * element, written into a caller-supplied ProvisionableElement. The three public methods pass an
 * operation code to process. process validates the required fields, opens the request element and
 * writes the model's attributes. It then adds optional thresholdInfo and instantiationTags
 * children, at most one formula child chosen from the formula name, inputs, time slice and
 * persistence info, and closes the request. Only the custom kpi branch uses the shared
 * PersistenceInfoReader, parsing before extracting, so calls sharing one generator must not
 * overlap.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.TimeOffset;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * A utility class that creates XML provisioning requests for simple KQI
 * models from SimpleKQIModelData elements.
 */
public class RequestGenerator
{

    /**
     * Boxed zero that the time slice offset is compared against with compareTo and equals, so the
     * test is by value; comparing two Integer objects with == would test identity instead.
     */
    final static Integer ZERO = 0;

    /**
     * Each generator has its own. Each parse stores state that the extract calls then
     * read, so a parse must come before its extracts.
     */
    private final PersistenceInfoReader reader = new PersistenceInfoReader();

    /**
     * Operation codes passed to process and compared with ==; each one selects the request element
     * name and which fields are validated and written.
     */
    private final int create = 0;
    private final int delete = 1;
    private final int update = 2;

    public RequestGenerator()
    {

    }

    /**
     * Given a SimpleKQIModelData element representing a create request,
     * generate an XML createSimpleKQIModel request.
     * 
     * @param data The model data of the create request.
     * @param document The element the request is written to.
     */
    public void generateCreateRequest(SimpleKQIModelData data,
            ProvisionableElement document) throws ProvisionException,
            SAXException
    {

        this.process(data, create, document);

    }

    /**
     * Given a SimpleKQIModelData element representing a delete request,
     * generate an XML deleteSimpleKQIModel request.
     * 
     * @param data The model data of the delete request.
     * @param document The element the request is written to.
     */
    public void generateDeleteRequest(SimpleKQIModelData data,
            ProvisionableElement document) throws ProvisionException,
            SAXException
    {

        this.process(data, delete, document);

    }

    /**
     * Given a SimpleKQIModelData element representing an update request, writes an
     * updateSimpleKQIModel request; unlike create, only the model name is required, and
     * resourceType, isPersisted, isPromoted and isKpi are never written.
     */
    public void generateUpdateRequest(SimpleKQIModelData data,
            ProvisionableElement document) throws ProvisionException,
            SAXException
    {

        this.process(data, update, document);

    }

    /**
     * Builds the request for one operation in a fixed order: every validation check runs before
     * anything is written, so a failing check leaves the document untouched; then come the request
     * element, its attributes, the optional thresholdInfo and instantiationTags children, at most
     * one formula child, and finally the closing call.
     */
    private void process(SimpleKQIModelData data, int operation,
            ProvisionableElement document) throws ProvisionException,
            SAXException
    {

        // model name
        Object value = data.getModelName();
        // The model name is required for every operation; a blank or whitespace-only value such as
        // "  " is rejected just like null.
        if (value == null || value.toString().trim().length() == 0)
        {
            throw new ProvisionException("No model name specified");
        }

        // Only create needs the resource type, category, unit and datasource type; update and
        // delete accept them absent.
        if (operation == create)
        {
            value = data.getResourceTypeName();
            if (value == null || value.toString().trim().length() == 0)
            {
                throw new ProvisionException("No resource type name specified");
            }

            value = data.getCategory();
            if (value == null || value.toString().trim().length() == 0)
            {
                throw new ProvisionException("No category specified");
            }

            value = data.getUnit();
            if (value == null)
            {
                throw new ProvisionException("No unit specified");
            }

            value = data.getDatasourceType();
            if (value == null || value.toString().trim().length() == 0)
            {
                throw new ProvisionException("No datasourceType specified");
            }
        }

        ProvisionableElement requestElement = null;

        // The operation code picks the root element name, one element per code.
        if (operation == create)
            requestElement = document.startElement("createSimpleKQIModel");
        else if (operation == delete)
            requestElement = document.startElement("deleteSimpleKQIModel");
        else if (operation == update)
            requestElement = document.startElement("updateSimpleKQIModel");

        value = data.getModelName();

        // The name was checked non-blank above but is written untrimmed, so " m1 " stays " m1 ".
        requestElement.attribute("name", value.toString());
        // A delete request carries only the name, so it is closed and the method returns before
        // any other attribute or child is written.
        if (operation == delete)
        {
            requestElement.endElement();
            return;
        }

        // label
        value = data.getLabel();
        if (value != null)
        {
            requestElement.attribute("displayLabel", value.toString());
        }
        // resourceType is written only on create.
        if (operation == create)
        {
            // resource type name
            value = data.getResourceTypeName();
            if (value != null)
            {
                requestElement.attribute("resourceType", value.toString());
            }
        }
        // description
        value = data.getDescription();
        if (value != null)
        {
            requestElement.attribute("description", value.toString());
        }

        // datasourceType
        value = data.getDatasourceType();
        if (value != null)
        {
            requestElement.attribute("datasourceType", value.toString());
        }

        // category
        value = data.getCategory();
        if (value != null)
        {
            requestElement.attribute("category", value.toString());
        }

        // unit
        value = data.getUnit();
        if (value != null)
        {
            // The unit is held as the text of an integer code and written as the KqiUnitTypes name
            // for that code; a non-numeric value throws NumberFormatException from the Integer
            // constructor.
            int unit = new Integer(value.toString()).intValue();
            requestElement.attribute("unit", KqiUnitTypes.getUnitType(unit)
                    .toString());
        }

        // A missing weight unit falls back to WEIGHT_UNIT_NOT_SET, so weightUnit is written on
        // every create and update request.
        value = data.getWeightUnit();
        if (value == null)
        {
            value = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
        }
        if (value != null)
        {
            // The weight unit must be an Integer here; it is cast, not parsed as the unit above
            // is.
            int unit = ((Integer) value).intValue();
            requestElement.attribute("weightUnit", WeightUnit.getInstance()
                    .getUnitName(unit));
        }

        // isAggregate
        value = data.getAggregate();
        if (value != null)
        {
            // aggregate must hold a Boolean; it is cast and written as "true" or "false".
            requestElement.attribute("aggregate", ((Boolean) value).toString());
        }

        // isPersisted, isPromoted and isKpi are written only on create; an update request leaves
        // them out even when they are set.
        if (operation == create)
        {
            // setPersisted
            value = data.getPersisted();
            if (value != null)
            {
                requestElement.attribute("isPersisted", value.toString());
            }
            // setPromoted
            value = data.getPromoted();
            if (value != null)
            {
                requestElement.attribute("isPromoted", value.toString());
            }
            // setKpi
            value = data.getKpi();
            if (value != null)
            {
                requestElement.attribute("isKpi", value.toString());
            }
        }
        // The null check comes first because the Boolean is unboxed; a null contractable means no
        // thresholdInfo child at all.
        if ((data.getContractable() != null) && (data.getContractable()))
        {
            ProvisionableElement contractElement = requestElement
                    .startElement("thresholdInfo");

            value = data.getViolationThreshold();
            if (value != null)
            {
                contractElement.attribute("violationThreshold", value
                        .toString());
            }

            // The warning level is written as warningThreshold and the warning threshold as
            // warningThresholdValue, so swapping these getters changes what the receiver reads.
            value = data.getWarningLevel();
            if (value != null)
            {
                contractElement.attribute("warningThreshold", value.toString());
            }

            value = data.getWarningThreshold();
            if (value != null)
            {
                contractElement.attribute("warningThresholdValue", value.toString());
            }

            KqiOperatorTypes operator = null;

            // The operator is stored as the text of an integer code and mapped through
            // KqiOperatorTypes; when it is absent INVALID is used, so the operator attribute is
            // always present in thresholdInfo.
            value = data.getOperator();
            if (value != null)
            {
                int operatorInt = Integer.parseInt(value.toString());
                operator = KqiOperatorTypes.getOperatorType(operatorInt);
            }
            else
            {
                operator = KqiOperatorTypes.INVALID;
            }

            contractElement.attribute("operator", operator.toString());

            contractElement.endElement();
        }

        if (data.getTagList() != null)
        {
            ProvisionableElement tagsElement = null;
            try
            {
                // The tag list is stored marshalled; any failure to unmarshal it or to write the
                // tags is rethrown as a ProvisionException wrapping the cause.
                TagList tags = (TagList) new TagList().unmarshal(data
                        .getTagList());
                tagsElement = requestElement.startElement("instantiationTags");
                // Only KQIINSTANTIATION tags are written, one instantiationTag element each; an
                // empty array leaves an empty instantiationTags element.
                String[] tagArray = tags.getTags(TagEnum.KQIINSTANTIATION);
                for (int i = 0; i < tagArray.length; i++)
                {
                    ProvisionableElement tagElement = tagsElement
                            .startElement("instantiationTag");
                    tagElement.attribute("name", tagArray[i]);
                    tagElement.endElement();
                }
            }
            catch (java.lang.Exception e)
            {
                throw new ProvisionException(e);
            }

            tagsElement.endElement();
        }

        // Time aggregation, group aggregation and expression models come first, by formula name;
        // their inputs are 'model;aggregate;drilldown', 'model;aggregate;drilldown;dimension;tags'
        // and 'name;model;aggregate|...', window, step and offset are minutes.
        String formulaName = data.getFormulaName();
        // Inputs are split on ';' once for the aggregation branches; for example "m1;avg;Y" gives
        // model m1, aggregate avg and drilldown Y. The list is null when there are no inputs.
        ArrayList<String> fields = data.getInputs() == null ? null : new FastTokenizer(";").parse(data.getInputs());
        // Calling equals on the literal lets a null formula name fall through to the later
        // branches.
        if ("TimeAggregation".equals(formulaName))
        {
            ProvisionableElement e = requestElement.startElement("timeAggregation");
            // A time aggregation must have its window type set, since it is unboxed to pick the
            // WindowType name.
            e.attribute("windowType", WindowType.getWindowType(data.getWindowType().intValue()).toString());
            String[] names = { "window", "step", "offset" };
            Integer[] minutes = { data.getWindowSize(), data.getTimeStep(), data.getStartOffset() };
            for (int i = 0; i < names.length; i++)
            {
                if (minutes[i] != null)
                {
                    // Minutes become milliseconds in long arithmetic before TimeOffset formats
                    // them; for example a window of 15 gives 900000 ms. A null size, step or
                    // offset omits that attribute.
                    e.attribute(names[i], new TimeOffset(minutes[i].intValue() * 60000L).toString());
                }
            }
            // At least three fields are needed here; with fewer, get throws
            // IndexOutOfBoundsException.
            e.attribute("model", fields.get(0));
            e.attribute("aggregate", fields.get(1));
            e.attribute("drilldown", fields.get(2));
            e.endElement();
        }
        else if ("GroupAggregation".equals(formulaName))
        {
            ProvisionableElement e = requestElement.startElement("groupAggregation");
            e.attribute("model", fields.get(0));
            e.attribute("aggregate", fields.get(1));
            e.attribute("drilldown", fields.get(2));
            // the dimension is held as the base type's index; the request names it from 1
            if (fields.get(3).length() > 0)
            {
                // For example a stored index of 2 is written as dimension 3; an empty field omits
                // the attribute, but all five fields must be present.
                e.attribute("dimension", String.valueOf(Integer.parseInt(fields.get(3)) + 1));
            }
            if (fields.get(4).length() > 0)
            {
                e.attribute("tags", fields.get(4));
            }
            e.endElement();
        }
        else if ("Expression".equals(formulaName))
        {
            // formula and weight formula are held in the persistence info
            PersistenceInfo info = new PersistenceInfo();
            try
            {
                info.unmarshal(data.getPersistenceInfo());
            }
            catch (java.lang.Exception ex)
            {
                throw new ProvisionException(ex);
            }
            ProvisionableElement e = requestElement.startElement("kqi");
            // The formula comes from the persistence info's context column name and the weight
            // formula from its hmdl type.
            e.attribute("formula", info.getContextColumnName());
            e.attribute("weightFormula", info.getHmdlType());
            // Inputs hold one 'name;model;aggregate' group per parameter, separated by '|'; for
            // example "a;m1;avg|b;m2;sum" gives two parameter elements.
            for (String parameter : new FastTokenizer("|").parse(data.getInputs()))
            {
                ArrayList<String> p = new FastTokenizer(";").parse(parameter);
                ProvisionableElement paramElement = e.startElement("parameter");
                paramElement.attribute("name", p.get(0));
                paramElement.attribute("model", p.get(1));
                paramElement.attribute("aggregate", p.get(2));
                paramElement.endElement();
            }
            e.endElement();
        }
        // Then three mutually exclusive cases. A predefined formula with a positive time slice,
        // such as 5, gives historical or running. The same with a time slice of 0 or none (as the
        // agent stores a kqi model) gives kqi. Anything else, including "Custom", "n/a" inputs, or
        // a negative time slice, goes to the kpi branch if persistence info exists, and otherwise
        // adds no child.
        else if (data.getFormulaName() != null
                && !data.getFormulaName().equals("Custom")
                && data.getInputs() != null && !data.getInputs().equals("n/a")
                && data.getTimeSliceOffset() != null
                && data.getTimeSliceOffset().compareTo(ZERO) > 0)
        {
            ProvisionableElement historicalElement = null;
            boolean historical = true;
            if (data.getWindowSize() == null)
            {

                // check to see if the windowSize is empty. If this is the
                // case, the user
                // would have selected a running formula. Therefore we need
                // to
                // make this a call to running rather than historical on the
                // model service.

                historicalElement = requestElement.startElement("running");
                // Clearing the flag keeps the window attribute off a running element.
                historical = false;
            }
            else
            {
                historicalElement = requestElement.startElement("historical");
            }

            // input
            value = data.getInputs();
            if (value != null)
            {
                historicalElement.attribute("input", value.toString());
            }

            // window
            if (historical)
            {
                value = data.getWindowSize();
                if (value != null)
                {
                    historicalElement.attribute("window", value.toString());
                }
            }

            // timeslice
            value = data.getTimeSliceOffset();
            if (value != null)
            {
                // Reaching this branch required a positive time slice, so this attribute is always
                // written here.
                historicalElement.attribute("timeslice", value.toString());
            }

            // formula
            value = data.getFormulaName();
            if (value != null)
            {
                historicalElement.attribute("formula", value.toString());
            }

            // persistence info
            String pstring = data.getPersistenceInfo();
            // Persistence info is optional here; when it is present, only its hmdl type is used,
            // as the persist attribute, and a blank hmdl type adds nothing.
            if (pstring != null && pstring.length() > 0)
            {
                PersistenceInfo pinfo = new PersistenceInfo();
                try
                {
                    pinfo.unmarshal(pstring);
                }
                catch (java.lang.Exception ex)
                {
                    throw new ProvisionException(ex.getMessage());
                }

                String hmdlType = pinfo.getHmdlType();
                if (hmdlType != null && hmdlType.length() > 0)
                {
                    historicalElement.attribute("persist", hmdlType);
                }
            }
            historicalElement.endElement();

        }
        // For when the formula is a predefined running formula such as
        // BooleanToPercentage
        else if (data.getFormulaName() != null
                && !data.getFormulaName().equals("Custom")
                && data.getInputs() != null && !data.getInputs().equals("n/a")
                && (data.getTimeSliceOffset() == null || ZERO.equals(data.getTimeSliceOffset())))
        {

            ProvisionableElement kqiElement = requestElement
                    .startElement("kqi");

            String formula = data.getFormulaName();
            if (formula != null)
            {
                kqiElement.attribute("expression", formula);
            }

            String inputs = data.getInputs();
            // StringTokenizer skips empty tokens, so "x||y" gives two parameters, x and y, each
            // carrying only a name.
            StringTokenizer tokenizer = new StringTokenizer(inputs, "|");

            while (tokenizer.hasMoreTokens())
            {

                String parameter = tokenizer.nextToken();
                ProvisionableElement paramElement = kqiElement
                        .startElement("parameter");
                paramElement.attribute("name", parameter);
                paramElement.endElement();
            }

            kqiElement.endElement();
        }
        // for customs
        else if (data.getPersistenceInfo() != null)
        {
            // KPI information
            PersistenceInfo persistenceInfo;
            try
            {
                persistenceInfo = (PersistenceInfo) (new PersistenceInfo())
                        .unmarshal(data.getPersistenceInfo());

                // The reader is parsed again for each custom request, so the extract calls below
                // read this model's persistence info rather than that of an earlier request.
                reader.parse(persistenceInfo);

                // get the context
                String contextName = reader.extractContextName();

                // get the processblock name
                String processBlockName = reader.extractProcessBlockName();

                // get the full expression
                String expression = reader.extractExpression();

                // get the accuracy expression
                String accuracyExpression = null;

                // get the resource variable
                String resourceVariable = null;

                String resolvedAliases = data.getResolvedAliases();

                // get the weight expression
                String weightExpression = null;

                // The accuracy and weight expressions are resolved against the resolved aliases,
                // which also supply the resource variable below.
                accuracyExpression = reader
                        .extractAccuracyExpression(resolvedAliases);

                weightExpression = reader
                        .extractWeightExpression(resolvedAliases);

                FastTokenizer ft = new FastTokenizer(",");
                ArrayList tokens = ft.parse(resolvedAliases);

                // The first comma-separated alias is taken as the resource variable; for example
                // "res,x=y" gives "res".
                resourceVariable = (String) tokens.get(0);

                ProvisionableElement kpiElement = requestElement
                        .startElement("kpi");
                kpiElement.attribute("contextName", contextName);
                kpiElement.attribute("processBlock", processBlockName);
                kpiElement.attribute("expression", expression);
                // contextName, processBlock, expression and resourceVariable are always written;
                // accuracy and weight are written only when not blank.
                if (accuracyExpression != null
                        && accuracyExpression.trim().length() != 0)
                {
                    kpiElement.attribute("accuracy", accuracyExpression);
                }
                kpiElement.attribute("resourceVariable", resourceVariable);
                if (weightExpression != null
                        && weightExpression.trim().length() != 0)
                {
                    kpiElement.attribute("weight", weightExpression);
                }
                kpiElement.endElement();

            }
            catch (java.lang.Exception e)
            {
                // Any failure in unmarshalling, extracting or writing the kpi element is wrapped
                // as a ProvisionException carrying the cause.
                throw new ProvisionException(e);
            }
        }

        // The request element is closed last, after whichever children were written.
        requestElement.endElement();
    }

}
