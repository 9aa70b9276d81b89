package com.caldazo.sm.kqims.om.kqimodel.provision.data;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Provides a class for managing the data represented by KQI models. The data
 * can be initialised from a {@link KqiModelContent}.
 * 
 * The default constructor does nothing to the data attributes; the
 * constructor {@link #KQIModelData(KqiModelContent)} calls on the
 * {@link #initialise(KqiModelContent)} method to initialise the attributes.
 * 
 */

public abstract class KQIModelData {
	/**
	 * model name.
	 */
	protected String modelName = null;

	/**
	 * category.
	 */
	protected String category = null;

	/**
	 * label.
	 */
	protected String label = null;

	/**
	 * description.
	 */
	protected String description = null;

	/**
	 * "true" if the resulting KQI (KQI) is of type aggregate (e.g. normal
	 * peformance indicators) "false" if the result should be assembled from the
	 * component KQIModels' values (e.g. a combination of SLA information from
	 * different contributing areas)
	 */
	protected Boolean aggregate = null;

	/**
	 * warning level in percentage to the effective violation threshold
	 */
	protected Double warningLevel = null;

	/**
	 * warning threshold
	 */
	protected Double warningThreshold = null;

	/**
	 * default KQI value if no value is reported
	 */
	protected Double defaultValue = null;

	/**
	 * threshold for raising SLA violation
	 */
	protected Double violationThreshold = null;

	/**
	 * integer value of operator to be used for the threshold comparison. The used operator depends in
	 * the SLA template.
	 */
	protected Integer operator = null;

	/**
	 * resource type ID
	 */
	protected String resourceType = null;

	/**
	 * Resource type name
	 */
	protected String resourceTypeName = null;

	/**
	 * KQI unit ID
	 */
	protected Integer unit = null;

	/**
	 * Weight Unit for SLSS line usage
	 */
	protected Integer weightUnit = null;

	/**
	 * Indicator to check if reported data shall be contractable for Server KQIs 
	 */
	protected Boolean contractable = null;
	
	/**
	 * Indicator to check if that KQI can be included in combined KQIs 
	 */
	protected Boolean combinable = null;

	/**
	 * Text to be be stored along with alarm in case of SLA violation
	 */
	protected String violationText = null;

	/**
	 * Name of the operation, formula or algorithm to be executed
	 */
	protected String computation = null;

	/**
	 * Timeout after which a computation shall not longer be considered as valid
	 */
	protected Integer timeout = null;

	/**
     * Window size for collecting values in the SLA Evaluator queue.
	 */
    protected Integer windowSize = null;
	
    /**
     * Window type for collecting values in the SLA Evaluator queue.
     */
    protected Integer windowType = null;
    
	/**
	 * used by Rector for Performance Translator (true) and Global KQI calculator (false) 
	 */
	protected Boolean kpi = null;

	/**
	 * User name 
	 */
	protected String userName = null;

	/**
	 * List of comma-seperated tags which are associated to the report category
	 */

	protected String tagList = null;
	
    /**
     * The name of the template model that was used to create this component model 
     */
    protected String templateModelName = null;
    
    /**
     * KQI Model Content as read from the database.
     */
    protected KqiModelContent content = null;

    /**
     * list of ReportCategoryInformations
     */
    protected List reportCategories = new ArrayList();

	/**
	 * Default constructor. Performs no initialisation of the data.
	 * 
	 */
	public KQIModelData() {

	}

	/**
	 * Creates this model data. Initialises the data managed by this class
	 * from the specified KQIModel content file
	 * 
	 * @param model
	 */
	public KQIModelData(KqiModelContent model) {
		// A null model throws NullPointerException on the first getter, before content is
		// assigned.
		initialise(model);
		// content is assigned only here, after initialise. A later call to initialise with another
		// model leaves content pointing at this one.
		this.content = model;
	}

	/**
	 * Initialises the data managed by this class from the specified KQIModel
	 * content file
	 * 
	 * @param model
	 */
	public void initialise(KqiModelContent model) {
		// Clearing first resets every field that initialise does not copy. So templateModelName
		// always ends null here and must be set afterwards through its setter.
		clear();
		
		this.modelName = model.getModelName();
		this.category = model.getCategory();
		this.label = model.getLabel();
		this.description = model.getDescription();
		this.aggregate = model.getAggregate();
		this.warningLevel = model.getWarningLevel();
		this.warningThreshold = model.getWarningThreshold();
		this.defaultValue = model.getDefaultValue();
		this.violationThreshold = model.getViolationThreshold();
		// The integer is stored as given, and its meaning depends on the SLA template.
		this.operator = model.getOperator();
		this.resourceType = model.getResourceType();
		this.resourceTypeName = model.getResourceTypeName();
		this.unit = model.getUnit();
		this.contractable = model.getContractable();
		this.combinable = model.getCombinable();
		this.violationText = model.getViolationText();
        // This is the only guarded getter. An exception from any other getter leaves the fields
        // after it at their cleared values.
        try {
		  this.computation = model.getComputation();
        } catch(OMIllegalStateException omError) {
          // computation is not available; it stays null
        }
		this.timeout = model.getTimeout();
		this.windowSize = model.getWindowSize();
		this.windowType = model.getWindowType();
		this.kpi = model.isKpi();
		this.userName = model.getUserName();

		// The comma-separated string is kept whole and is not split into single tags.
		this.tagList = model.getTagList();

		// weightUnit is assigned last and replaces the WEIGHT_UNIT_NOT_SET value set by clear().
		// If the model returns null, the field ends null rather than at that constant.
		this.weightUnit = model.getWeightUnit();
	}

	/**
	 * Clears all the managed data items, setting them back to their
	 * initialisation values.
	 */
	protected void clear() {
		this.modelName = null;
		this.category = null;
		this.label = null;
		this.description = null;
		this.aggregate = null;
		this.warningLevel = null;
		this.warningThreshold = null;
		this.defaultValue = null;
		this.violationThreshold = null;
		this.operator = null;
		this.resourceType = null;
		this.resourceTypeName = null;
		this.unit = null;
		this.contractable = null;
		this.combinable = null;
		this.violationText = null;
		this.computation = null;
		this.timeout = null;
		this.windowSize = null;
		this.windowType = null;
		this.kpi = null;
		this.userName = null;
		this.tagList = null;
		this.templateModelName = null;

		// weightUnit is the only field that clear() resets to a non-null value. content and
		// reportCategories are left as they were.
		this.weightUnit = 
            KqiModelConstants.WEIGHT_UNIT_NOT_SET;
	}

	/**
	 * @return Returns the modelName.
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @param modelName
	 *            The modelName to set.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
    /**
     * @return Returns the category.
     */
    public String getCategory() {
        return category;
    }
    /**
     * @param category
     *            The category to set.
     */
    public void setCategory(String category) {
        this.category = category;
    }

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the aggregate
	 */
	public Boolean isAggregate() {
		// Returns the same field as getAggregate(), and may be null because the field is a
		// Boolean.
		return aggregate;
	}

	/**
	 * @param aggregate
	 *            the aggregate to set
	 */
	public void setAggregate(Boolean aggregate) {
		this.aggregate = aggregate;
	}

	/**
	 * @return Returns the violationThreshold.
	 */
	public Double getViolationThreshold() {
		return violationThreshold;
	}

	/**
	 * @param violationThreshold
	 *            The violationThreshold to set.
	 */
	public void setViolationThreshold(Double violationThreshold) {
		this.violationThreshold = violationThreshold;
	}

	/**
	 * @return Returns the warning level applicable to the data.
	 */
	public Double getWarningLevel() {
		return warningLevel;
	}

	/**
	 * @return Returns the warning threshold (a value, unlike the warning level).
	 */
	public Double getWarningThreshold() {
		return warningThreshold;
	}

	/**
	 * @param warningLevel
	 *            the warning level to set.
	 */
	public void setWarningLevel(Double warningLevel) {
		this.warningLevel = warningLevel;
	}

	/**
	 * @return Returns the windowSize.
	 */
	public Integer getWindowSize() {
		return windowSize;
	}

	/**
	 * @param windowSize
	 *            The windowSize to set.
	 */
	public void setWindowSize(Integer windowSize) {
		this.windowSize = windowSize;
	}

    /**
     * @return Returns the windowType.
     */
    public Integer getWindowType() {
        return windowType;
    }

    /**
     * @param windowType
     *            The windowType to set.
     */
    public void setWindowType(Integer windowType) {
        this.windowType = windowType;
    }

	/**
	 * @return Returns the violationText.
	 */
	public String getViolationText() {
		return violationText;
	}

	/**
	 * @return the combinable
	 */
	public Boolean getCombinable() {
		return combinable;
	}

	/**
	 * @param combinable
	 *            the combinable to set
	 */
	public void setCombinable(Boolean combinable) {
		this.combinable = combinable;
	}

	/**
	 * @return Returns the computation.
	 */
	public String getComputation() {
		return computation;
	}

	/**
	 * @param computation
	 *            The computation to set.
	 */
	public void setComputation(String computation) {
		this.computation = computation;
	}

	/**
	 * @return the contractable
	 */
	public Boolean getContractable() {
		return contractable;
	}

	/**
	 * @param contractable
	 *            the contractable to set
	 */
	public void setContractable(Boolean contractable) {
		this.contractable = contractable;
	}

	/**
	 * @return the kpi
	 */
	public Boolean getKpi() {
		return kpi;
	}

	/**
	 * @param kpi
	 *            to set
	 */
	public void setKpi(Boolean kpi) {
		this.kpi = kpi;
	}
	
	/**
	 * @return Integer value associated to the threshold comparison operator.
	 */
	public Integer getOperator() {
		return operator;
	}

	/**
	 * @param operator the Operator to set
	 */
	public void setOperator(Integer operator) {
		this.operator = operator;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * @return the resource type Name
	 */
	public String getResourceTypeName() {
		return resourceTypeName;
	}

	/**
	 * @param resourceTypeName
	 *            to set
	 */
	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

	/**
	 * @return the tag list
	 */
	public String getTagList() {
		return tagList;
	}

	/**
	 * @param tagList
	 *            the tagList to set
	 */

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	/**
	 * @return Returns the templateModelName.
	 */
	public String getTemplateModelName() {
		return templateModelName;
	}

	/**
	 * @param templateModelName
	 *            The template model name to set.
	 */
	public void setTemplateModelName(String templateModelName) {
		this.templateModelName = templateModelName;
	}

	/**
	 * @return Returns the timeout.
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 *            The timeout to set.
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the unit
	 */
	public Integer getUnit() {
		return unit;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(Integer unit) {
		this.unit = unit;
	}

	/**
	 * @param unit
	 *            the weight unit to set
	 */
	public void setWeightUnit(Integer unit) {
		this.weightUnit = unit;
	}

	/**
	 * @return the weight unit.
	 */
	public Integer getWeightUnit() {
		return weightUnit;
	}
	
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the aggregate
	 */
	public Boolean getAggregate() {
		return aggregate;
	}

  public void setViolationText(String violationText) {
    this.violationText = violationText;
  }
  
  /**
   * @return the KQI Model Content. This content is only available if it is read from the database.
   */
  public KqiModelContent getContent ()
  {
    // Null after the default constructor, because only the content constructor assigns it.
    return content;
  }
  
  /**
   * @param reportCategories list of ReportCategoryInformation
   */
  public void setReportCategories(List reportCategories)
  {
    // The given list is stored without copying, and a null argument replaces the empty default
    // list.
    this.reportCategories = reportCategories;
  }
  
  /**
   * @return the KQI Model ReportCategoryInformations.
   */
  public List getReportCategories() {
    // Returns the stored list itself, so changes made by the caller change this object.
    return reportCategories;
  }

	/**
	 * Tests if the specified object is equal to this object; equality is
	 * if the target object is instance of this class, and both
	 * this and the target object have the same content, as determined by the
	 * values of its fields
	 * 
	 * @param obj
	 * @return boolean
	 */
	@Override
    public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false. Any two subclasses can compare equal
		// because only the base type is checked.
		if (!(obj instanceof KQIModelData)) {
			return false;
		}
		KQIModelData modelInfo = (KQIModelData) obj;
		// model name
		if (!Objects.equals(modelName, modelInfo.getModelName())) {
			return false;
		}
		// category
		if (!Objects.equals(category, modelInfo.getCategory())) {
			return false;
		}
		// label
		if (!Objects.equals(label, modelInfo.getLabel())) {
			return false;
		}
		// description
		if (!Objects.equals(description, modelInfo.getDescription())) {
			return false;
		}
		// aggregate
		if (!Objects.equals(aggregate, modelInfo.getAggregate())) {
			return false;
		}
		// warningLevel
		if (!Objects.equals(warningLevel, modelInfo.getWarningLevel())) {
			return false;
		}
		// violationThreshold
		if (!Objects.equals(violationThreshold, modelInfo.getViolationThreshold())) {
			return false;
		}
		// operator
		if (!Objects.equals(operator, modelInfo.getOperator())) {
			return false;
		}
		// resource type name
		if (!Objects.equals(resourceTypeName, modelInfo.getResourceTypeName())) {
			return false;
		}
		// unit
		if (!Objects.equals(unit, modelInfo.getUnit())) {
			return false;
		}
		// contractable
		if (!Objects.equals(contractable, modelInfo.getContractable())) {
			return false;
		}
		// combinable
		if (!Objects.equals(combinable, modelInfo.getCombinable())) {
			return false;
		}
		// violationText
		if (!Objects.equals(violationText, modelInfo.getViolationText())) {
			return false;
		}
		// computation
		if (!Objects.equals(computation, modelInfo.getComputation())) {
			return false;
		}
		// timeout
		if (!Objects.equals(timeout, modelInfo.getTimeout())) {
			return false;
		}
		// windowSize
		if (!Objects.equals(windowSize, modelInfo.getWindowSize())) {
			return false;
		}
        // windowType
        if (!Objects.equals(windowType, modelInfo.getWindowType())) {
            return false;
        }
		// kpi
		if (!Objects.equals(getKpi(), modelInfo.getKpi())) {
			return false;
		}
		// tagList
		if (!Objects.equals(tagList, modelInfo.getTagList())) {
			return false;
		}
		// templateModelName
		if (!Objects.equals(templateModelName, modelInfo.getTemplateModelName())) {
			return false;
		}
		// Reaching here means every compared field matched. The fields resourceType,
		// userName, weightUnit, warningThreshold, defaultValue, content and reportCategories are
		// never compared.
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(modelName);
	}
 
	// String representation of the model data
	@Override
    public String toString() {
		// Each entry ends with ':'. category, userName and weightUnit are left out, while
		// resourceType is shown even though equals ignores it.
		StringBuffer strBuff;
		strBuff = new StringBuffer();
		strBuff.append("modelName = " + this.getModelName() + ":");
		strBuff.append("label = " + this.getLabel() + ":");
		strBuff.append("description = " + this.getDescription() + ":");
		strBuff.append("aggregate = " + this.getAggregate() + ":");
		strBuff.append("warningLevel = " + this.getWarningLevel() + ":");
		strBuff.append("violationThreshold = " + this.getViolationThreshold() + ":");
		strBuff.append("operator = " + this.getOperator() + ":");
		strBuff.append("resourceType = " + this.getResourceType() + ":");
		strBuff.append("resourceTypeName = " + this.getResourceTypeName() + ":");
		strBuff.append("unit = " + this.getUnit() + ":");
		strBuff.append("contractable = " + this.getContractable() + ":");
		strBuff.append("combinable = " + this.getCombinable() + ":");
		strBuff.append("violationText = " + this.getViolationText() + ":");
		strBuff.append("computation = " + this.getComputation() + ":");
		strBuff.append("timeout = " + this.getTimeout() + ":");
		strBuff.append("windowSize = " + this.getWindowSize() + ":");
		strBuff.append("windowType = " + this.getWindowType() + ":");
		strBuff.append("kpi = " + this.getKpi() + ":");
		strBuff.append("tagList = " + this.getTagList() + ":");
		strBuff.append("templateModelName = " + this.getTemplateModelName() + ":");
		return strBuff.toString();
	}
}
