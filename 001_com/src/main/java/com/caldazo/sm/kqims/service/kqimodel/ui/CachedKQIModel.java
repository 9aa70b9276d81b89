/*
 * Holds a flat, cached snapshot of one KQI model, copied field by field from a KqiModelValue and
 * used as the entry type of KQICacheService. initialize does the copying and derives a Type and
 * two drill-down flags from the value's kind, its formula name and its inputs string. merge runs
 * initialize again on a live object, so reads that fail or return null keep the earlier values.
 * The transient driving-model, matching-level and resource-aggregation fields are only changed
 * through their setters, so a merge leaves them as they were. Instances sort by model name
 * ignoring case.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

public class CachedKQIModel implements Comparable<CachedKQIModel>
{
	/**
	 * INVALID stays the value for a model that initialize does not classify, such as a simple
	 * value whose formula name matches none of the checked names and whose window settings do not
	 * select TIMEAGGR.
	 */
	public static enum Type
	{
		INVALID,
		COMBINED,
		EXPRESSION,
		CONTEXT,
		GROUPAGGR,
		TIMEAGGR
	}
	
	
	/**
	 * Shared by all instances; at debug4 level initialize and merge log the full toString dump.
	 */
	private static CTLogger log = LoggingManager.getLogger( CachedKQIModel.class );
	
	// generic
	private String description = null;
	private boolean isCombined = false;
	private String modelName = null;
	private String friendlyName = null;
	private boolean isDeleted = false;
	private String category = null;
	private ResourceTypeKey resourceType = null;
	/**
	 * Copied from getRollupId; isHasDrilldown(int) and hasDefaultDrilldown(int) compare it with
	 * the level being asked about.
	 */
	private int rollupLevel;
	private boolean isContractable = false;
	private boolean isCombinable = false;
	private boolean isPeriodic = false;
    private boolean isAggregate = false;

    private boolean hasDefaultDrilldown;
	
	// atom info
	private long version = 0;
	/**
	 * -1 until a non-null unit is read; operatorType uses the same sentinel.
	 */
	private int unitType = -1;
	private int operatorType = -1;
	private double warningLevel = 0.0;
	/**
	 * Unlike violation and warningLevel, which keep their old value when the source has none, this
	 * becomes NaN on every initialize that finds no warning threshold.
	 */
	private double warning = 0.0;
	private double violation = 0.0;
	private KqiModelKey modelKey = null;
	/**
	 * -1 only before initialize, which always sets it, to KqiModelConstants.WEIGHT_UNIT_NOT_SET
	 * when the value has no weight unit.
	 */
	private int weightUnitType = -1;

	/**
	 * Kept in step with weightUnitType by setWeightUnitType.
	 */
	private String weightUnitString = null;
	private int windowType = 0;
    
	/**
	 * When present, it lets isHasDrilldown(int) and hasDefaultDrilldown(int) answer for levels
	 * other than rollupLevel.
	 */
	private RollupFormula rollupFormula = null;
	
	/**
	 * True only for combined values whose computation formula is exactly "RollupOnly", a
	 * case-sensitive match.
	 */
	private boolean isRollupOnly = false;

    /**
     * The transient fields below, except hasDrilldown and modelType, are never touched by
     * initialize, so a merge does not reset them.
     */
    private transient int matchingRollupLevel = -1;
    private transient boolean isDrivingModel = false;
    private transient boolean enableResourceAgg = false; 
	private transient boolean hasDrilldown;
	
	private transient Type modelType = Type.INVALID;  
	
	/**
	 * For combined models, the parameter model names joined with ';'; for expression and
	 * aggregation models, the raw inputs string of the simple value.
	 */
	private String inputs;
    private String dataSourceType;	

    
	/**
	 * Reads every field from kmv at once; failures outside the guarded reads reach the caller.
	 */
	public CachedKQIModel(KqiModelValue kmv)
	{
		initialize(kmv);
	}
	
    /**
     * Leaves modelName null; compareTo and the cache's key and category handling need a name and a
     * category set before the object is added or sorted.
     */
    public CachedKQIModel()
    {
        ;
    }

	public CachedKQIModel(String modelName)
	{
	    this.modelName = modelName;
	}
	
	/**
	 * Also run again by merge on a live object. Any field whose read throws or returns null keeps
	 * its earlier value, and isCombined and hasDrilldown are only ever switched on here, never
	 * back off.
	 */
	private void initialize(KqiModelValue kmv)
	{
		// this params are not final and not mandatory
		// we do not perform any casting on om exception
		try
		{
			this.description = kmv.getDescription();
		} catch (OMIllegalStateException omErr)
		{
		}

		try
		{
			// Both reads share one try, so if getModelName throws, category is not read either and
			// keeps its old value.
			modelName = kmv.getModelName();
            category = kmv.getCategory();
		} catch (OMIllegalStateException omErr)
		{
		}
        
        try
        {
            friendlyName = kmv.getLabel();
        } catch (OMIllegalStateException omErr)
        {
        }

		// Not inside a try, unlike the reads around it: a failure here, or in the unguarded reads
		// further down, leaves the object partly updated and reaches the caller.
		resourceType = kmv.extractResourceTypeKey(); 

		try
		{
			Boolean value = kmv.isContractable();
			if(value!=null)
			{
				this.isContractable = value.booleanValue();
			}
		} catch (OMIllegalStateException omErr)
		{
			
		}

        // A null rollup id keeps the previous level, which is 0 on a new object.
        Integer rollupId = kmv.getRollupId();
        if (rollupId!=null)
        {
            rollupLevel = rollupId.intValue();
        }

		// this params may be null depending on entity kind
		if( kmv instanceof CombinedKqiModelValue )
	    {
            // Every combined model supports drill-down by default, whatever its inputs.
            isCombined = true;
            hasDrilldown = true;
            hasDefaultDrilldown = true;
            modelType = Type.COMBINED;

            //check if combined or combinedPeriodic
            CombinedKqiModelValue ckmv =
                (CombinedKqiModelValue)kmv;

            CalculationMethod cm =
                ckmv.extractCalculationMethod();
            
            try
            {
                // Only OMIllegalStateException is caught here; on it isRollupOnly keeps its
                // earlier value.
                isRollupOnly = ckmv.extractComputation().getFormula().equals("RollupOnly");
            }
            catch (OMIllegalStateException oise)
            {
            }
            
            // A null calculation method keeps the earlier isPeriodic instead of resetting it to
            // false.
            if ( cm != null )
            {
                isPeriodic = cm == CalculationMethod.Periodic;
            }
            
			try
			{
                // For example, parameters named A, B and C give "A;B;C". An empty array throws on
                // list[0], and the broad catch then leaves inputs unchanged.
                ComputationParameter[] list =
                    ckmv.extractComputation().getParameters();
                StringBuilder s = new StringBuilder(list[0].getModelName());
                for(int i=1; i<list.length; i++)
                {
                    s.append(';');
                    s.append(list[i].getModelName());
                }
                this.inputs = s.toString();
			} catch (Exception ex)
			{
			    // do nothing
			}
			
	    } else
	    if( kmv instanceof SimpleKqiModelValue )
	    {
	    	SimpleKqiModelValue simple = (SimpleKqiModelValue) kmv;
	    	dataSourceType = simple.extractDataSourceType().getName();

	    	// With no persistence info the model counts as persisted.
	    	boolean isPersisted = true;
	    	if (simple.extractPersistenceInfo()!=null)
	    	{
	    	    isPersisted = simple.extractPersistenceInfo().getIsPersisted();
	    	}
	    	
	    	try
	    	{
		    	// Checked in order: Expression, then GroupAggregation, then TimeAggregation. The
		    	// first match wins, and the window test below only matters when neither earlier
		    	// name matched.
		    	if( "Expression".equals(simple.getFormulaName()) )
		    	{
		    	    modelType = Type.EXPRESSION;
		    	    this.inputs = simple.getInputs();
                    hasDrilldown = true;
		    	    // An expression model drills down by default only when it is persisted.
		    	    hasDefaultDrilldown = isPersisted;
		    	}
				else if( "GroupAggregation".equals(simple.getFormulaName()) )
				{
				    modelType = Type.GROUPAGGR;
                    this.inputs = simple.getInputs();
                    hasDrilldown = true;
                    if (isPersisted)
                    {
                      ArrayList<String> s = 
                          new FastTokenizer(";").parse(simple.getInputs());
                      // The third ';'-separated field of the inputs must be "Y". For example,
                      // "m1;sum;Y" gives three fields with a third field of "Y", so the result is
                      // true, while "m1;sum" gives false. When the model is not persisted the flag
                      // keeps its earlier value.
                      hasDefaultDrilldown = s.size()>=3 && "Y".equals(s.get(2));
                    }
				}
                else if( "TimeAggregation".equals(simple.getFormulaName())
				        || ((simple.getWindowType()!=null) && (simple.getTimeSliceOffSet()==null) ))
                {
                    // Also reached by a simple value with any other formula name when a window
                    // type is set and no time slice offset is, so it is treated as a time
                    // aggregation.
                    modelType = Type.TIMEAGGR;
                    this.inputs = simple.getInputs();
                    hasDrilldown = true;
                    if (isPersisted)
                    {
                      ArrayList<String> s = 
                          new FastTokenizer(";").parse(simple.getInputs());
                      hasDefaultDrilldown = s.size()>=3 && "Y".equals(s.get(2));                    
                    }
                }
	    	} catch (Exception ex)
			{
			    // do nothing
			}

	    }
			
		try
		{
			Boolean value = kmv.isCombinable();
			if(value!=null)
			{
				this.isCombinable = value.booleanValue();
			}
		} catch (OMIllegalStateException omErr)
		{
			
		}
		
		try
		{
			// Wrapped in a try because this read may throw OMIllegalStateException; the same holds
			// for the entity key cast below.
			this.version = kmv.getLastUpdateVersionNumber();	
		} catch (OMIllegalStateException omErr)
		{
			
		}
		
		try
		{
			this.modelKey = (KqiModelKey)kmv.getEntityKey();
		} catch (OMIllegalStateException omErr)
		{
			
		}	
		
		Integer unit = kmv.getUnit();
		if(unit!=null)
		{
			this.unitType = unit.intValue();
		}
		
		try
		{
			Integer operator = kmv.getOperator();
			if(operator!=null)
			{
				this.operatorType = operator.intValue();
			}
		} catch (OMIllegalStateException omErr)
		{
		}
		
		Double dv = kmv.getViolationThreshold();
		if(dv!=null)
		{
			this.violation = dv.doubleValue(); 
		}
		
		dv = kmv.getWarningLevel();
		if(dv!=null)
		{
			this.warningLevel = dv.doubleValue();
		}
		
		dv = kmv.getWarningThreshold();		
		// The warning threshold is the only threshold that becomes NaN when absent; see the
		// warning field.
		this.warning = dv==null?Double.NaN:dv.doubleValue();
		
		try
		{
			Boolean value = kmv.isAggregate();
			if(value!=null)
			{
				this.isAggregate = value.booleanValue();
			}
		} catch (OMIllegalStateException omErr)
		{
		}
		
		Integer weightUnit = kmv.getWeightUnit();
		if(weightUnit!=null)		
		{
		    setWeightUnitType(weightUnit);
			// Recomputes the same name setWeightUnitType has just stored.
			weightUnitString = WeightUnit.getInstance().getUnitName(weightUnit);
		}
		else
		{
		    setWeightUnitType(KqiModelConstants.WEIGHT_UNIT_NOT_SET);
		}

		Integer value = kmv.getWindowType();
		if(value!=null)
		{
			windowType = value.intValue();
		}
		
        // Assigned even when the result is null, so a merge can clear a formula set earlier.
        this.rollupFormula = kmv.extractRollupComputation();	
		
		if( log.isDebug4On() )
		{
		   log.debug4("created CachedKQIEntity:"+toString());  
		}
	}
    
	public CachedKQIModel.Type getModelType()
	{
		return this.modelType;
	}
	
	public void setModelType(CachedKQIModel.Type modelType)
	{
		this.modelType = modelType;
	}

	/**
	 * Runs initialize on this live instance; the debug lines give a before and after dump.
	 */
	protected void merge(KqiModelValue value)
	{
		
		if( log.isDebug4On() )
		{
		   log.debug4("merging CachedKQIEntity:"+toString());  
		}
		
		initialize(value);
		
		if( log.isDebug4On() )
		{
		   log.debug4("merged CachedKQIEntity:"+toString());  
		}
	}

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

	public boolean isCombinable()
	{
		return isCombinable;
	}
   
	public void setCombinable(boolean isCombinable)
	{
		this.isCombinable = isCombinable;
	}

	public boolean isContractable()
	{
		return isContractable;
	}
	
	public void setContractable(boolean isContractable)
	{
		this.isContractable = isContractable;
	}	
	
	public boolean isPeriodic()
	{
		return isPeriodic;
	}
	
	public void setPeriodic(boolean isPeriodic)
	{
		this.isPeriodic = isPeriodic;
	}	
	

	public ResourceTypeKey getResourceType()
	{
		return resourceType;
	}
	
	public void setResourceType(ResourceTypeKey resourceType)
	{
		this.resourceType = resourceType;
	}
	
	
	public long getVersion()
	{
		return version;
	}
	
	public void setVersion(long version)
	{
		this.version = version;
	}
	
	
	public boolean isDeleted()
	{
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName)
	{
		this.friendlyName = friendlyName;
	}

	public boolean isCombined()
	{
		return isCombined;
	}
	
	public void setCombined(boolean isCombined)
	{
		this.isCombined = isCombined;
	}

	public String getModelName()
	{
		return modelName;
	}

	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	public KqiModelKey getModelKey()
	{
		return modelKey;
	}

	public void setModelKey(KqiModelKey modelKey)
	{
		this.modelKey = modelKey;
	}

	public int getOperatorType()
	{
		return operatorType;
	}

	public void setOperatorType(int operatorType)
	{
		this.operatorType = operatorType;
	}

	public int getUnitType()
	{
		return unitType;
	}

	public void setUnitType(int unitType)
	{
		this.unitType = unitType;
	}

	public double getViolation()
	{
		return violation;
	}

	public void setViolation(double violation)
	{
		this.violation = violation;
	}

	public double getWarningLevel()
	{
		return warningLevel;
	}

	public void setWarningLevel(double warningLevel)
	{
		this.warningLevel = warningLevel;
	}

	public double getWarning()
	{
		return warning;
	}

	public void setWarning(double warning)
	{
		this.warning = warning;
	}

	public boolean isAggregate()
	{
		return isAggregate;
	}
    
	public void setAggregate(boolean isAggregate)
	{
		this.isAggregate = isAggregate;
	}

    /**
     * Updates the number and its display name together, so the pair cannot drift apart.
     */
    public void setWeightUnitType(int type)
    {
        this.weightUnitType = type;
        this.weightUnitString = WeightUnit.getInstance().getUnitName(type);
    }
    
	public int getWeightUnitType()
	{
		return weightUnitType;
	}
	
	public String getWeightUnitString()
	{
		return weightUnitString;
	}
	
	public void setWindowType(int windowType)
	{
		this.windowType = windowType;
	}
		
	public int getWindowType()
	{
		return windowType;
	}

    public int getRollupLevel()
    {
        return rollupLevel;
    }

    public void setRollupLevel(int rollupLevel)
    {
        this.rollupLevel = rollupLevel;
    }

    public RollupFormula getRollupFormula()
    {
        return rollupFormula;
    }

    public void setRollupFormula(RollupFormula rollupFormula)
    {
        this.rollupFormula = rollupFormula;
    }

    public boolean isRollupOnly()
    {
      return isRollupOnly;
    }
    public int getMatchingRollupLevel()
    {
        return matchingRollupLevel;
    }

    public void setMatchingRollupLevel(int matchingLevel)
    {
        matchingRollupLevel = matchingLevel;
    }

    public void setDrivingModel(boolean isDrivingModel)
    {
        this.isDrivingModel = isDrivingModel;
    }
    
    public boolean isDrivingModel()
    {
        return isDrivingModel;
    }

    public boolean isResourceAggregationEnabled()
    {
        return enableResourceAgg;
    }

    public void setResourceAggregationEnabled(boolean enableResourceAgg)
    {
        this.enableResourceAgg = enableResourceAgg;
    }

	/**
	 * Multi-line dump used by the debug logging; it leaves out fields such as inputs, windowType,
	 * the rollup data and the drill-down flags.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("\n -------------");
		buffer.append("\n\tmodel:");
		buffer.append(modelName);
		buffer.append("\n\tfriendly:");
		buffer.append(friendlyName);
		buffer.append("\n\tdescription:");
		buffer.append(description);
		buffer.append("\n\tresource type:");
		buffer.append(getResourceType());
		buffer.append("\n\tversion:");
		buffer.append(getVersion());
		buffer.append("\n\tcombinable:");
		buffer.append(this.isCombinable());
		buffer.append("\n\tcombined:");
		buffer.append(this.isCombined());	
		buffer.append("\n\tcontractable:");
		buffer.append(this.isContractable());
		buffer.append("\n\tdeleted:");
		buffer.append(this.isDeleted());
		buffer.append("\n\tperiodic:");
		buffer.append(this.isPeriodic());
		
		buffer.append("\n\tunit type:");
		buffer.append(unitType);
		buffer.append("\n\toperator type:");
		buffer.append(operatorType);
		buffer.append("\n\twarning:");
		buffer.append(warningLevel);
		buffer.append("\n\tviolation:");
		buffer.append(violation);
		buffer.append("\n\tmodel key:");
		buffer.append(modelKey);
		buffer.append("\n\taggregate:");
		buffer.append(isAggregate);
		buffer.append("\n\tweight unit:");
		buffer.append(weightUnitType);
		
		return buffer.toString();
	}
	
	
	/**
	 * Case-insensitive, matching the lowercased cache keys; KQICacheService's category TreeSets
	 * use it, so two models whose names differ only in case count as one element there. Both names
	 * must be non-null.
	 */
	public int compareTo(CachedKQIModel ckm)
	{
		return this.modelName.compareToIgnoreCase(ckm.getModelName());
	}

    public boolean isHasDrilldown()
    {
      return hasDrilldown;
    }

    /**
     * For example, with rollupLevel 2, hasDrilldown false and a rollup formula set, level 3 gives
     * true and level 2 gives false; without a formula every level gives false.
     */
    public boolean isHasDrilldown(int levelId)
    {
      if (hasDrilldown)
      {
        return true;
      }
      
      // on a level other than the model's own rollup level,
      // a rollup formula allows drill-down
      if (this.rollupLevel != levelId)
      {
        if (rollupFormula != null)
        {
          return true;
        }
      }

      return false;
    }

    public String getDataSourceType()
    {
      return dataSourceType;
    }

    public String getInputs()
    {
      return inputs;
    }
    
    /**
     * The only way to switch drill-down off, since initialize only ever turns it on.
     */
    public void setHasDrilldown(boolean tf)
    {
      this.hasDrilldown =  tf;
    }

    public boolean hasDefaultDrilldown()
    {
      return hasDefaultDrilldown;
    }

    /**
     * At the model's own level the stored flag decides; at any other level the formula's
     * isWithDrilldown decides, and false is returned when there is no formula. For example, with
     * rollupLevel 1 and a formula that has drill-down, level 1 returns hasDefaultDrilldown and
     * level 4 returns true.
     */
    public boolean hasDefaultDrilldown(int levelId)
    {
      if (rollupLevel == levelId)
      {
        return hasDefaultDrilldown;
      }
      
      if (rollupFormula != null)
      {
        return rollupFormula.isWithDrilldown();
      }
      return false;
    }
}
