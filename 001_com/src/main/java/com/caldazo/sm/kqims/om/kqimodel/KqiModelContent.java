/*
 * Holds the attributes of a KQI model as nullable fields and records, in the registry set, the
 * upper-case name of each attribute a setter has assigned. merge reads another instance's registry
 * so it copies only the attributes that instance has set, and isPopulated answers from the same
 * set. writeExternal and readExternal move the fields in one fixed order, writing null as an empty
 * string, Integer.MAX_VALUE or NaN, and the read side rebuilds state mostly through the setters,
 * which refills the registry. writeRollup turns the rollup id and formula into provisioning XML,
 * using the levels of the resource type found in RTCache. Subclasses supply the entity key
 * encoding and the entity descriptor.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * <p>Title: KqiModelContent </p>
 * <p>Description: This is a abstract class with some common functionality for
 * instantiatable and non-instantiatable KQIModels. </p>
 *
 */

public abstract class KqiModelContent extends AbstractExternalizable
    implements KqiModelValue, Cloneable
{
  /*-----------------------------------------------------------------
   * DYNAMIC ATTRIBUTES DECLARATION
   *-----------------------------------------------------------------*/
  protected transient Boolean aggregate           = null;
  /**
   * The attribute fields below are written and read by writeExternal and readExternal, not by
   * default serialization, and null in each means the attribute has no value.
   */
  protected transient String category             = null;
  protected transient Boolean combinable          = null;
  protected transient Boolean contractable        = null;
  protected transient String description          = null;
  protected transient Boolean kpi                 = null;
  protected transient String label                = null;
  protected transient String modelName            = null;
  protected transient KqiOperatorTypes operator   = null;

  /**
   * resourceTypeKey, its marshalled string resourceType and its primary key resourceType_Fk are
   * refreshed together by storeResourceTypeKey and setResourceType; setResourceType_FK changes
   * only the key string.
   */
  protected transient ResourceTypeKey resourceTypeKey = null;
  protected transient String resourceType         = null;
  protected transient String resourceType_Fk      = null;

  /**
   * tagList is the parsed form and tagListStr the marshalled form; storeTagList and setTagList
   * each fill one from the other, and only the string is serialized and merged.
   */
  protected transient TagList tagList             = null;
  protected transient String tagListStr           = null;

  protected transient String templateModelName    = null;
  protected transient Integer timeout             = null;
  protected transient KqiUnitTypes unit           = null;
  protected transient Double defaultValue         = null;
  protected transient String resourceTypeName     = null;
  /**
   * Stays null until setWeightUnit runs; that method turns null into WEIGHT_UNIT_NOT_SET, and
   * getWeightUnit returns the same constant while the field is still null.
   */
  protected transient Integer weightUnit          = null;
  protected transient String userName             = null;

  protected transient String violationText        = null;
  protected transient Double violationThreshold   = null;
  protected transient Double warningLevel         = null;
  protected transient Double warningThreshold     = null;

  protected transient Integer windowSize          = null;
  protected transient Integer windowStep          = null;
  protected transient Integer windowOffset        = null;
  protected transient Integer windowType          = null;

  /**
   * Cache for hashCode, where 0 means not yet computed.
   */
  protected transient int hashValue               = 0;
  protected transient Integer rollupIdentifier    = null;

  /**
   * Held in marshalled form; extractRollupComputation parses it again on each call.
   */
  protected transient String rollupFormula  = null;
  protected transient String packageName          = null;

  /*-----------------------------------------------------------------
   * ATTRIBUTES DECLARATION
   *-----------------------------------------------------------------*/
  protected EntityKey entityKey;
  /**
   * Written and read as a raw long right after the entity key, with no null sentinel.
   */
  protected long lastUpdateVersionNumber;
  /**
   * Upper-case attribute names such as "CATEGORY" or "WINDOWSIZE", added by setters. Names are
   * never removed here, so a later null assignment through a setter that accepts null still leaves
   * the name in the set.
   */
  protected HashSet<String> registry = new HashSet<String>();

  /*-----------------------------------------------------------------
   * CONSTRUCTOR METHODS
   *-----------------------------------------------------------------*/

  public KqiModelContent()
  {
    // A new instance already counts KPI as populated with the value false, so isPopulated("KPI")
    // is true before any setter runs.
    kpi = Boolean.FALSE;
    this.registry.add("KPI");
  }


  /*-----------------------------------------------------------------
   * PUBLIC METHODS DEFINITION
   *-----------------------------------------------------------------*/

  public final CTLogger getTraceAccess()
  {
    // The logger is looked up for the runtime subclass, so log entries carry the concrete class
    // name.
    return LoggingManager.getLogger(this.getClass());
  }


  /**
   * built on the basis of modelName and Category.
   * <p>(Overriden)</p>
   * @return int
   */

  public final int hashCode()
  {
    // The sum of the two string hashes is computed once and then reused, so later calls to
    // setModelName or setCategory do not change it. While either name is null the result is 0 and
    // nothing is cached. A sum that is itself 0 is recomputed on every call.
    if (this.hashValue == 0) {

      if (modelName != null && category != null) {
        this.hashValue = modelName.hashCode() + category.hashCode();
      }
    }
    return this.hashValue;
  }


/***************************************************************************
   *                  Property notifier methods
   ***************************************************************************/

  public EntityKey extractEntityKey(String serverDN)
      throws OMIllegalStateException
  {
    // serverDN is ignored; the stored key is returned as it is.
    return this.entityKey;
  }


  public String getModelName()
  {
    return this.modelName;
  }


  public void setModelName(String modelName)
  {
    if(null == modelName)return;
    // Surrounding blanks are trimmed, so " m1 " is stored as "m1". A null argument leaves the old
    // name and the registry unchanged.
    modelName = modelName.trim();
    this.modelName = modelName;
    this.registry.add("MODELNAME");
  }


  public void setCategory(String category)
  {
   if (category == null) return;
   // Upper-cased, then trimmed, so " gold " becomes "GOLD". hashCode therefore sees the normalised
   // form.
   category = category.toUpperCase().trim();
   this.category = category ;

   this.registry.add("CATEGORY");
  }


  public String getCategory()
  {

     return this.category;
   }


  public String getLabel()
  {
    // A null label is replaced by "" and kept in the field, but this getter does not add LABEL to
    // the registry.
    if(this.label == null)this.label = "";
    return this.label;
  }


  public void setLabel(String label)
  {
    // null is turned into "" and LABEL is still registered, so a null from a stream or a merge
    // clears the label rather than leaving it as it was.
    if(null == label)label = "";
    this.label = label;
    this.registry.add("LABEL");
  }


  public String getDescription()
  {
    if(this.description == null)this.description = "";
    return this.description;
  }


  public void setDescription(String description)
  {
    if(null == description)description = "";
    this.description = description;
    this.registry.add("DESCRIPTION");
  }


  public Boolean isAggregate()
  {
    return this.aggregate;
  }


  public Boolean getAggregate()
  {
    return this.isAggregate();
  }


  public void setAggregate(Boolean aggregate)
  {
    // Unlike setContractable or setCombinable, null is accepted here and AGGREGATE is registered
    // anyway.
    this.aggregate = aggregate;
    this.registry.add("AGGREGATE");
  }


  public Double getDefaultValue()
  {
    return this.defaultValue;
  }


  public void setDefaultValue(Double defaultValue)
  {
    this.defaultValue = defaultValue;
    this.registry.add("DEFAULTVALUE");
  }


  public Double getWarningLevel()
  {
    return this.warningLevel;
  }


  public Double getWarningThreshold()
  {
    return this.warningThreshold;
  }


  public void setWarningThreshold(Double warningThreshold)
  {
    this.warningThreshold = warningThreshold;
    this.registry.add("WARNINGTHRESHOLD");
  }


  public void setWarningLevel(Double warningLevel)
  {
    this.warningLevel = warningLevel;
    this.registry.add("WARNINGLEVEL");
  }


  /**
   * The extract and store pair works on the enum itself, while getOperator and setOperator work on
   * its integer code via toInteger and getOperatorType.
   */
  public KqiOperatorTypes extractOperator()
  {
    return this.operator;
  }


  /**
   * null is ignored, so an operator once set cannot be cleared through this method.
   */
  public void storeOperator(KqiOperatorTypes operator)
  {
    if(null == operator)return;
    this.operator = operator;
   this.registry.add("OPERATOR");
  }


  public Integer getOperator()
  {
    return this.operator == null ? null : (operator.toInteger());
  }


  public void setOperator(Integer operator)
  {
    if(operator == null) return;
    // The integer is turned into the enum through KqiOperatorTypes; whatever that lookup returns
    // is stored and OPERATOR is registered.
    this.operator = KqiOperatorTypes.getOperatorType(operator);
    this.registry.add("OPERATOR");
  }


  public String getResourceTypeName()
  {
    return this.resourceTypeName;
  }


  public void setResourceTypeName(String resourceTypeName)
  {
    // Does not touch the registry; merge copies this name only together with a RESOURCETYPE
    // change, and writeExternal stores it behind a presence flag.
    this.resourceTypeName = resourceTypeName;
  }


  public Double getViolationThreshold()
  {
    return this.violationThreshold;
  }


  public void setViolationThreshold(Double violationThreshold)
  {
   this.violationThreshold = violationThreshold;
   this.registry.add("VIOLATIONTHRESHOLD");
  }


  public String getResourceType()
  {
    return this.resourceType;
  }

  public final String getResourceType_FK()
  {
	  return this.resourceType_Fk;
  }


  public final void setResourceType_FK(String resourceTypeFk)
  {
	  // null is ignored; a non-null key string replaces the one derived from the resource type key
	  // without re-parsing that key.
	  if(resourceTypeFk == null) return;
	  this.resourceType_Fk = resourceTypeFk;
	  this.registry.add("RESOURCETYPE_FK");
  }

  public final ResourceTypeKey extractResourceTypeKey()
  {
	  return this.resourceTypeKey;
  }


  /**
   * The new key is assigned before marshalling. If marshal or getPrimaryKey throws
   * OMIllegalStateException, the error is logged, the string fields may keep older values, and
   * neither registry name is added.
   */
  public final void storeResourceTypeKey(ResourceTypeKey resourceTypeKey)
  {
    if (resourceTypeKey != null) {
      this.resourceTypeKey = resourceTypeKey;
      try {
        this.resourceType = resourceTypeKey.marshal();
        // The primary key is cast to String here, while setResourceType uses toString on it.
        this.resourceType_Fk = (String) this.resourceTypeKey.getPrimaryKey();
        this.registry.add("RESOURCETYPE");
        this.registry.add("RESOURCETYPE_FK");
      }
      catch (OMIllegalStateException ex) {
        this.getTraceAccess().error(ex);
      }
    }
  }


  public void setResourceType(String resourceType) throws
      OMIllegalStateException
  {
    // The string is stored before parsing, so on a parse failure resourceType holds the new text
    // while resourceTypeKey may be an unfilled new key.
    if(null == resourceType)return;
    this.resourceType = resourceType;
    try {
      	this.resourceTypeKey = new ResourceTypeKey ();
    	  this.resourceTypeKey.unmarshal(resourceType);
    	  this.resourceType_Fk      = this.resourceTypeKey.getPrimaryKey().toString();
    	  
    }  catch (Exception ex) {
      // Any parse failure leaves as an unchecked java.lang.IllegalStateException carrying only the
      // message. It is not the declared OMIllegalStateException, and RESOURCETYPE is not
      // registered on that path.
      throw new IllegalStateException(ex.getMessage());
    }
    this.registry.add("RESOURCETYPE");
    this.registry.add("RESOURCETYPE_FK");
  }


  public Integer getUnit()
  {
    return this.unit == null ? null : (unit.toInteger());
  }


  public Integer getWeightUnit()
  {
    // Callers never get null here; an unset weight unit reads as WEIGHT_UNIT_NOT_SET.
    if (this.weightUnit == null)
      return KqiModelConstants.WEIGHT_UNIT_NOT_SET;
    else
      return this.weightUnit;
  }


  public void setUnit(Integer unit)
  {
    if(null == unit)return;
    // As with setOperator, the integer code is mapped through the enum class and UNIT is
    // registered; null leaves the unit unchanged.
    this.unit = KqiUnitTypes.getUnitType(unit);
    this.registry.add("UNIT");
  }


  /**
    *
    * @param weightUnit Integer, null means not set
    * @throws OMIllegalArgumentException if the weight unit cannot be resolved
    */

   public void setWeightUnit(Integer weightUnit)
       throws OMIllegalArgumentException
   {
     // The field is assigned before validation, so a code that WeightUnit cannot name stays in the
     // field even though the method throws and WEIGHTUNIT is not registered. null becomes
     // WEIGHT_UNIT_NOT_SET and is validated like any other code.
     if(null==weightUnit)
       this.weightUnit = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
     else
       this.weightUnit = weightUnit;
     String check = WeightUnit.getInstance().getUnitName(this.weightUnit);
     if(check==null)
       throw new OMIllegalArgumentException(
           "failed to resolve weight unit:"+this.weightUnit);

     this.registry.add("WEIGHTUNIT");
   }


  public KqiUnitTypes extractUnit()
  {
    return this.unit;
  }


  public void storeUnit(KqiUnitTypes unit)
  {
    if(null == unit)return;
    this.unit = unit;
    this.registry.add("UNIT");
  }


  public Boolean isContractable()
  {
    return this.contractable;
  }


  public void setContractable(Boolean contractable)
  {
    // null is ignored and the old value kept, as in most setters here that take an object.
    if(contractable == null) return;
    this.contractable = contractable;
    this.registry.add("CONTRACTABLE");
  }


  public Boolean isCombinable()
  {
    return this.combinable;
  }


  public void setCombinable(Boolean combinable)
  {
    if(combinable == null) return;
    this.combinable = combinable;
    this.registry.add("COMBINABLE");
  }


  public String getViolationText()
  {
    return this.violationText;
  }


  public void setViolationText(String violationText)
  {
    if(violationText == null) return;
    this.violationText = violationText;
    this.registry.add("VIOLATIONTEXT");
  }


  public Integer getTimeout()
  {
    return this.timeout;
  }


  public void setTimeout(Integer timeout)
  {
    if( timeout == null) return;
    this.timeout = timeout;
    this.registry.add("TIMEOUT");
  }


  public Integer getWindowSize()
  {
    return this.windowSize;
  }


  /**
   * The time step is the windowStep field, registered as TIMESTEP; the start offset is the
   * windowOffset field, registered as STARTOFFSET. merge relies on these exact names.
   */
  public Integer getTimeStep()
  {
    return this.windowStep;
  }


  public Integer getStartOffset()
  {
    return this.windowOffset;
  }


  public void setWindowSize(Integer windowSize)
  {
    // The window setters accept null and still register their name.
    this.windowSize = windowSize;
    this.registry.add("WINDOWSIZE");
  }


  public void setTimeStep(Integer windowStep)
  {
    this.windowStep = windowStep;
    this.registry.add("TIMESTEP");
  }


  public void setStartOffset(Integer windowOffset)
  {
    this.windowOffset = windowOffset;
    this.registry.add("STARTOFFSET");
  }


  public Integer getWindowType()
  {
    return this.windowType;
  }


  public void setWindowType(Integer windowType)
  {
    this.windowType = windowType;
    this.registry.add("WINDOWTYPE");
  }


  public Boolean getCombinable()
  {
    return this.isCombinable();
  }


  public Boolean getContractable()
  {
    return this.isContractable();
  }


  public void setKpi(Boolean kpi)
  {
    if(kpi == null) return;
    this.kpi = kpi;
    this.registry.add("KPI");
  }


  public Boolean isKpi()
  {
    return this.kpi;
  }


  public Boolean getKpi()
  {
    return this.isKpi();
  }


  public String getUserName()
  {
    return this.userName;
  }


  public void setUserName(String userName)
  {
    // No registry entry is added, so merge never copies the user name; it is serialized behind a
    // presence flag.
    if(userName == null) return;
    this.userName = userName;
  }


  public String getTagList()
  {
    return this.tagListStr;
  }


  public TagList extractTagList()
  {
    return this.tagList;
  }


  public void storeTagList(TagList tagList)
  {
    // null is ignored. If marshal fails, the error is logged, tagListStr keeps its previous text
    // while tagList is the new object, and TAGLIST is still registered.
    if(tagList == null) return;
    this.tagList = tagList;

    try {
      this.tagListStr = tagList.marshal();
    } catch (OMException e) {
        this.getTraceAccess().error(e);
    }
    this.registry.add("TAGLIST");
  }


  public synchronized void setTagList(String tagList)
      throws OMIllegalArgumentException, OMIllegalStateException
  {
      if(tagList == null) return;
      // The string is stored before parsing, so if unmarshal throws, tagListStr holds the new text
      // while tagList keeps its old object.
      this.tagListStr = tagList;
      this.tagList = (TagList) new TagList().unmarshal(tagList);
      this.registry.add("TAGLIST");
  }


  public String getTemplateModelName()
  {
    return this.templateModelName;
  }


  public void setTemplateModelName(String templateModelName)
  {
    if(templateModelName == null) return;
    this.templateModelName = templateModelName;
    this.registry.add("TEMPLATEMODELNAME");
  }


   /**
    *
    * @param packageName String
    * @throws OMIllegalArgumentException if length of package name exceeds 32 chars
    */

  public void setPackageName(String packageName)
      throws OMIllegalArgumentException
  {
    // null is allowed and registers PACKAGENAME with a null value. Only a non-null name longer
    // than MAX_PACKAGE_LENGTH is rejected, after logging, and then the field is left unchanged.
    if(packageName != null && packageName.length() > KqiModelConstants.MAX_PACKAGE_LENGTH){
        getTraceAccess().error(99999);
      throw new OMIllegalArgumentException("Packagename cannot exceed 32");
    }
    this.packageName = packageName;
    this.registry.add("PACKAGENAME");
  }


  public String getPackageName()
  {
    return this.packageName;
  }


  public synchronized List<String> extractInstantiationTags()
  {
    // Returns null when no tag list exists. Otherwise Arrays.asList wraps the array from getTags
    // in a fixed-size list, so add and remove on the result throw UnsupportedOperationException.
    if(tagList == null)return null;
    return Arrays.asList(tagList.getTags(TagEnum.KQIINSTANTIATION));
  }


  public synchronized void storeInstantiationTags(List<String> tags)
  {
    // A null or empty list does nothing, so this method cannot remove existing instantiation tags.
    if(tags == null || tags.size() == 0)return;
    // The existing TagList is changed in place; only the KQIINSTANTIATION tags are replaced, other
    // tag kinds stay, and storeTagList then re-marshals the string form and registers TAGLIST.
    TagList tagList = extractTagList();
    if(tagList == null)tagList = new TagList();
    tagList.clearTags(TagEnum.KQIINSTANTIATION);
    String[] t = new String[tags.size()];
    tagList.setTag(TagEnum.KQIINSTANTIATION,tags.toArray(t));
    storeTagList(tagList);
  }


/***************************************************************************
   *                  Externalizable methods
   ***************************************************************************/

  /**
    * @exception IOException if I/O errors occur
    */
  public synchronized void writeExternal(ObjectOutput objectOutput)
      throws
      IOException
  {
    // entity key
    this.writeEntityKey(objectOutput);

    // last update version number
    objectOutput.writeLong(this.lastUpdateVersionNumber);

    // The field order below is the wire format and must match readExternal step for step; adding
    // or moving a field in one method without the other misaligns every later read. Booleans go
    // through the inherited object writer and are read back with readObject.
    this.writeObject(objectOutput, this.aggregate);

    // An empty string stands for null, so a real empty category or text comes back as null.
    // writeUTF also throws UTFDataFormatException when a string's modified UTF-8 form exceeds
    // 65535 bytes, which applies to long descriptions or tag lists.
    objectOutput.writeUTF( this.category == null ? "" : this.category );
    this.writeObject(objectOutput, this.combinable);
    this.writeObject(objectOutput, this.contractable);
    objectOutput.writeUTF( this.description == null ? "" : this.description );
    this.writeObject(objectOutput, this.kpi);
    objectOutput.writeUTF( this.label == null ? "" : this.label );
    objectOutput.writeUTF( this.modelName == null ? "" : this.modelName );
    // Integer.MAX_VALUE stands for null in every int slot, so a real value of Integer.MAX_VALUE,
    // for example a window size, is read back as null.
    objectOutput.writeInt( this.operator == null ? Integer.MAX_VALUE : this.operator.toInteger() );
    objectOutput.writeUTF( this.resourceType == null ? "" : this.resourceType );
    objectOutput.writeUTF( this.resourceType_Fk == null ? "" : this.resourceType_Fk );
    objectOutput.writeUTF( this.tagListStr == null ? "" : this.tagListStr );
    objectOutput.writeUTF( this.templateModelName == null ? "" : this.templateModelName );
    objectOutput.writeInt( this.unit == null ? Integer.MAX_VALUE : this.unit.toInteger() );
    objectOutput.writeInt( this.weightUnit == null ? Integer.MAX_VALUE : this.weightUnit );
    objectOutput.writeUTF( this.violationText == null ? "" : this.violationText );
    // NaN stands for a null double, so a threshold stored as NaN comes back as null.
    objectOutput.writeDouble( this.violationThreshold == null ? Double.NaN : this.violationThreshold );
    objectOutput.writeDouble( this.warningLevel == null ? Double.NaN : this.warningLevel );
    objectOutput.writeDouble( this.warningThreshold == null ? Double.NaN : this.warningThreshold );
    objectOutput.writeInt( this.windowSize == null ? Integer.MAX_VALUE : this.windowSize );
    objectOutput.writeInt( this.windowStep == null ? Integer.MAX_VALUE : this.windowStep );
    objectOutput.writeInt( this.windowOffset == null ? Integer.MAX_VALUE : this.windowOffset );
    objectOutput.writeInt( this.windowType == null ? Integer.MAX_VALUE : this.windowType );
    objectOutput.writeUTF( this.rollupFormula == null ? "" :this.rollupFormula );
    objectOutput.writeInt( this.rollupIdentifier == null ? Integer.MAX_VALUE : this.rollupIdentifier );
    objectOutput.writeUTF( this.packageName == null ? "" : this.packageName );

    // The last three values use a leading boolean flag instead of a sentinel, so any double,
    // including NaN, and any string, including "", survive the round trip.
    if (this.defaultValue == null) {
      objectOutput.writeBoolean(false);
    } else {
      objectOutput.writeBoolean(true);
      objectOutput.writeDouble(this.defaultValue);
    }

    if (this.getUserName() == null) {
      objectOutput.writeBoolean(false);
    } else {
      objectOutput.writeBoolean(true);
      objectOutput.writeUTF(this.getUserName());
    }

    if (this.getResourceTypeName() == null) {
      objectOutput.writeBoolean(false);
    } else {
      objectOutput.writeBoolean(true);
      objectOutput.writeUTF(this.getResourceTypeName());
    }
  }

  /**
   * Protected helpers with the same sentinel rules that writeExternal applies inline: "" maps to
   * null and back.
   */
  protected String readUTF( ObjectInput objectInput) throws IOException 
  {
	  String s = objectInput.readUTF();
	  return s.length() == 0 ? null : s;
  }

  protected Integer readInt( ObjectInput objectInput) throws IOException 
  {
	  // Integer.MAX_VALUE read from the stream maps to null.
	  int n = objectInput.readInt();
	  return n == Integer.MAX_VALUE ? null : Integer.valueOf(n);
  }

  protected Double readDouble( ObjectInput objectInput ) throws IOException 
  {
	  // Any NaN read from the stream maps to null.
	  double d = objectInput.readDouble();
	  return Double.isNaN(d) ? null : Double.valueOf(d);
  }

  protected Boolean readBoolean( ObjectInput objectInput ) throws IOException 
  {
	  // Reads the object written by writeObject and casts it, so a stream holding a non-Boolean
	  // object at this position raises ClassCastException.
	  return (Boolean) readObject( objectInput );
  }


  protected void writeUTF( ObjectOutput objectOutput, String s ) throws IOException 
  {
	  // Counterpart of readUTF; null is written as "".
	  objectOutput.writeUTF( s == null ? "" : s );
  }

  protected void writeDouble( ObjectOutput objectOutput, Double d ) throws IOException 
  {
	  // Counterpart of readDouble; null is written as NaN.
	  objectOutput.writeDouble( d == null ? Double.NaN : d );
  }

  protected void writeInt( ObjectOutput objectOutput, Integer n ) throws IOException 
  {
	  // Counterpart of readInt; null is written as Integer.MAX_VALUE.
	  objectOutput.writeInt( n == null ? Integer.MAX_VALUE : n );
  }

  /**
    * @exception IOException if I/O errors occur
    * @exception ClassNotFoundException if class not found
    */

  public synchronized void readExternal(ObjectInput objectInput) throws
      IOException, ClassNotFoundException
  {
    // entity key
    this.readEntityKey(objectInput);

    // Values go back through the setters so trimming, upper-casing and registration happen again.
    // Setters that ignore null leave a reused instance's older value in place, while those that
    // accept null, such as the thresholds and window fields, register the name even for an absent
    // value, and label and description become "".
    try {
      // last update version number
      this.lastUpdateVersionNumber = objectInput.readLong();

      this.setAggregate( this.readBoolean(objectInput) );
      this.setCategory(this.readUTF(objectInput));
      this.setCombinable( this.readBoolean(objectInput) );
      this.setContractable(this.readBoolean(objectInput));
      this.setDescription(this.readUTF(objectInput));
      this.setKpi(this.readBoolean(objectInput));
      this.setLabel(this.readUTF(objectInput));
      this.setModelName(this.readUTF(objectInput));
      Integer iv = this.readInt(objectInput);
      // The operator and unit sentinels are checked here because storeOperator and storeUnit take
      // the enum; a null code skips the lookup.
      if(iv != null)
        this.storeOperator(KqiOperatorTypes.getOperatorType(iv));
      // The resource type key string is parsed first, then a non-null FK from the stream replaces
      // the one derived from it. A parse failure raises an unchecked IllegalStateException, which
      // the OMException handler below does not catch.
      this.setResourceType(this.readUTF(objectInput));
      this.setResourceType_FK(this.readUTF(objectInput));
      this.setTagList(this.readUTF(objectInput));
      this.setTemplateModelName(this.readUTF(objectInput));
      iv = this.readInt(objectInput);
      if(iv != null)
    	  this.storeUnit(KqiUnitTypes.getUnitType(iv));
      // A sentinel here reaches setWeightUnit as null and is stored as WEIGHT_UNIT_NOT_SET, so
      // after a read the field is not null unless that constant fails the WeightUnit lookup and
      // the setter throws.
      this.setWeightUnit(this.readInt(objectInput));
      this.setViolationText(this.readUTF(objectInput));
      this.setViolationThreshold(this.readDouble(objectInput));
      this.setWarningLevel(this.readDouble(objectInput));
      this.setWarningThreshold(this.readDouble(objectInput));
      this.setWindowSize(this.readInt(objectInput));
      this.setTimeStep(this.readInt(objectInput));
      this.setStartOffset(this.readInt(objectInput));
      this.setWindowType(this.readInt(objectInput));
      this.setRollupComputation(this.readUTF(objectInput));
      // A model without a rollup id was written with the sentinel; setRollupId rejects null.
      iv = this.readInt(objectInput);
      if(iv != null)
        this.setRollupId(iv);
      this.setPackageName(this.readUTF(objectInput));

      // When the flag is false the field is cleared directly, without registering DEFAULTVALUE,
      // unlike the sentinel-coded fields above.
      if (objectInput.readBoolean())
        this.setDefaultValue(objectInput.readDouble());
      else
        this.defaultValue = null;

      if (objectInput.readBoolean()) {
        String userName = objectInput.readUTF();
        if (userName != null)
          this.setUserName(userName);
      }

      if (objectInput.readBoolean()) {
        String resourceTypeName = objectInput.readUTF();
        if (resourceTypeName != null)
          this.setResourceTypeName(resourceTypeName);
      }
    } catch (OMException e) {
        // The message names modelName as far as it has been read, so it is null when the failure
        // comes before the model name in the stream.
        getTraceAccess().error(e);
        throw new IOException("Can't unmarshall KQI model - " + this.modelName + ". " + e.getMessage());
    }
  }

  /**
   * Writes the entity key data.
   * @param objectOutput ObjectOutput
   * @throws IOException
   */
  abstract protected void writeEntityKey(ObjectOutput objectOutput)
      throws IOException;


/**
   * Reads the entity key data.
   * @param objectInput ObjectInput
   * @throws IOException
   * @throws ClassNotFoundException
   */
  abstract protected void readEntityKey(ObjectInput objectInput) throws
      IOException, ClassNotFoundException;


  /*
   * Rollup API methods.
   */

  /**
   * ItemIdentifier for rollup level.
   * @return Integer
   */
  public Integer getRollupId()
  {
    return this.rollupIdentifier;
  }

  /**
   * ItemIdentifier for rollup level.
   * @param rollupIdentifier Integer
   * @throws IllegalArgumentException in case of a null parameter
   */
  public void setRollupId(Integer rollupIdentifier)
  {
    // Callers holding an optional id must check for null first, as readExternal and writeRollup
    // do.
    if (null == rollupIdentifier) {
      throw new IllegalArgumentException(
          "RollupIdentifier cannot be null.");
    }
    this.rollupIdentifier = rollupIdentifier;
    this.registry.add("ROLLUPID");
  }

  /**
   * Method for getting rollup computation.
   * @return String
   */
  public String getRollupComputation()
  {
    return this.rollupFormula;
  }

  /**
   * Method for setting rollup computation.
   * @param rollupFormula String
   */
  public void setRollupComputation(String rollupFormula)
  {
    // null is accepted and still registers ROLLUPCOMPUTATION.
    this.rollupFormula = rollupFormula;
    this.registry.add("ROLLUPCOMPUTATION");
  }


  /**
   * Stores the marshalled form of the given rollup formula.
   * @param rollupFormula RollupFormula
   */
  public void storeRollupComputation(RollupFormula rollupFormula)
  {
    if (rollupFormula == null) {
      // A null formula clears the stored text but still registers ROLLUPCOMPUTATION, so a merge
      // from this instance will clear the target's formula.
      this.rollupFormula = null;
    } else {
      this.rollupFormula = rollupFormula.marshal();
    }
    this.registry.add("ROLLUPCOMPUTATION");

  }

  /**
   * Parses the stored rollup computation.
   * @return RollupFormula, or null if none is set
   */
  public RollupFormula extractRollupComputation()
  {
    if (rollupFormula == null) {
      return null;
    }
    else {
      try {
        // Parsed anew on each call; the caller gets a fresh RollupFormula, and changes to it are
        // not stored until storeRollupComputation is called.
        return RollupFormula.unmarshalFormula(rollupFormula);
      }
      catch (Exception ex) {
        // A malformed stored formula is logged and then surfaces as an unchecked
        // IllegalStateException, which writeRollup turns into a SAXException.
        this.getTraceAccess().error(ex);
        throw new IllegalStateException(ex.getMessage());
      }
    }
  }

  protected void writeRollup(ProvisionableElement parentElement) throws
      SAXException      {
    try {
      // lookup the resource type
      CachedResourceType rt = RTCache.getInstance().
          getResourceType(resourceTypeName);
      // The name lookup is tried first and the key only when the name finds nothing. Without a
      // resource type or a rollup id the method returns without writing anything.
      if(rt == null)rt  = RTCache.getInstance().getResourceType(resourceTypeKey);
      if (rt == null) {
        return;
      }

      if (rollupIdentifier == null) {
        return;
      }

      int ndx = 0;
      RollupLevel[] lvls = rt.getLevels();
      // When the level id is found, its name goes on the parent as the "rollup" attribute and ndx
      // becomes its position in lvls. Arrays.binarySearch assumes lvls is sorted by RollupLevel's
      // ordering. An unknown id writes no attribute and leaves ndx at 0.
      RollupLevel level = rt.findRollupLevel(this.rollupIdentifier);
      if (level!=null) {
        parentElement.attribute("rollup", level.getName());
        ndx = Arrays.binarySearch(lvls,level);
      }


      // With a rollup level but no formula, only the "rollup" attribute is written.
      if (rollupFormula == null) {
        return;
      }
      RollupFormula rf = extractRollupComputation();

        ProvisionableElement rollupElement = parentElement.startElement("rollup");
        // The formula type is written in lower case, and the order attribute only when
        // Order.toString gives a name for it.
        rollupElement.attribute("type", rf.getType().toString().toLowerCase());

        if (RollupFormula.Order.toString(rf.getOrder()) != null) {
          rollupElement.attribute("order", RollupFormula.Order.toString(rf.getOrder()));
        }
        rollupElement.attribute("drilldown", rf.isWithDrilldown() ? "Y" : "N");


        // Value and weight formulas are written only for non-SQL types, while the SQL forms are
        // written whenever present, whatever the type.
        if(rf.getType()!= RollupFormula.Type.SQL)
        {
          if (rf.getValueFormula() != null) {
            rollupElement.attribute("value", rf.getValueFormula());
          }

          if (rf.getWeightFormula() != null){
            rollupElement.attribute("weight", rf.getWeightFormula());
          }
        }


        if (rf.getSqlValueFormula() != null) {
          rollupElement.attribute("sqlvalue", rf.getSqlValueFormula());
        }

        if(rf.getSqlWeightFormula() != null){
          rollupElement.attribute("sqlweight",rf.getSqlWeightFormula());
        }



        // lvls.length - ndx - 1 counts the levels after the model's own level. For example, with 5
        // levels and the model at index 1 that gives 3; a DEFAULT-order formula needing 2 distinct
        // ids lists them, one needing 3 lists none.
        int[] req = rf.getDistinctRollupLevelIds();
        // levels are only listed for a non-default order or when not all lower levels are covered
        if (!rf.getOrder().equals(RollupFormula.Order.DEFAULT) ||
            (req.length < lvls.length - ndx -1)) {
          // Level ids are mapped to names so each required id can be written as a rollupLevel
          // child by name; an id missing from lvls gives a null name.
          HashMap<Integer,String> map = new HashMap<Integer,String>();
          for (RollupLevel lvl : lvls){
            map.put(lvl.getId(),lvl.getName());
          }
          ProvisionableElement levelElement = null;
          for (int i =0 ; i < req.length;i++) {
            levelElement = rollupElement.startElement("rollupLevel", map.get(req[i]));
            levelElement.endElement();
          }
        }
        rollupElement.endElement();

    } catch (Exception ex) {
      // Any failure, including a missing level name or an unparsable formula, is wrapped with its
      // cause in a SAXException.
      throw new SAXException(ex.getMessage(), ex);
    }
  }

  /*-----------------------------------------------------------------
   * COMMON ENTITYVALUE METHODS
   *-----------------------------------------------------------------*/

  public Object clone()
  {
    try {
      // Object.clone copies fields shallowly, so the copy shares objects such as tagList,
      // resourceTypeKey and entityKey with the original, and it also copies the cached hashValue.
      // null is returned if cloning fails.
      KqiModelContent copy = (KqiModelContent) super.clone();
      // The copy gets its own registry, so a setter on one does not mark the other populated.
      copy.registry = new HashSet<String>(this.registry);
      return copy;
    } catch (Exception ex) {
      return null;
    }
  }


  abstract public EntityDescriptor getEntityDescriptor();

  public EntityKey getEntityKey()
  {
    return this.entityKey;
  }


  public String getEntityType()
  {
    try {
      // Any failure, including a null entityKey causing a NullPointerException, yields null
      // instead of an exception.
      return this.entityKey.getEntityType();
    } catch (Exception ex) {
      return null;
    }
  }


  public long getLastUpdateVersionNumber() throws OMIllegalStateException
  {
    return this.lastUpdateVersionNumber;
  }


  /**
   * Updates the attributes of this instance with the values of those
   * attributes that are populated in the given instance.
   * @param mergeInstance KqiModelContent
   * @throws OMIllegalStateException
   * @throws OMIllegalArgumentException
   */
  public void merge(EntityValue mergeInstance)
      throws OMIllegalStateException, OMIllegalArgumentException
  {
    // The argument must be a KqiModelContent, or the cast throws ClassCastException. Values go
    // through this instance's setters, so they are normalised and registered here too. Only the
    // names tested below are copied; others, such as MODELNAME, KPI or the user name, stay as they
    // are on this instance.
    KqiModelContent that = (KqiModelContent)mergeInstance;
    if(that.registry.contains("AGGREGATE"))this.setAggregate(that.aggregate);
    if(that.registry.contains("CATEGORY"))this.setCategory(that.category);
    if(that.registry.contains("COMBINABLE"))this.setCombinable(that.combinable);
    if(that.registry.contains("CONTRACTABLE"))this.setContractable(that.contractable);
    if(that.registry.contains("DEFAULTVALUE"))this.setDefaultValue(that.defaultValue);
    if(that.registry.contains("DESCRIPTION"))this.setDescription(that.description);
    if(that.registry.contains("LABEL"))this.setLabel(that.label);
    if(that.registry.contains("OPERATOR"))this.storeOperator(that.operator);
    if(that.registry.contains("PACKAGENAME"))this.setPackageName(that.packageName);
    if(that.registry.contains("RESOURCETYPE")){
    	// The resource type name is copied directly because its setter does not register.
    	// setResourceType then re-derives the key and FK, and the FK step after it lets an
    	// explicitly registered FK from the other instance override the derived one.
    	this.resourceTypeName = that.resourceTypeName;
    	this.setResourceType(that.resourceType);

    }
    if(that.registry.contains("RESOURCETYPE_FK")){
        this.setResourceType_FK(that.resourceType_Fk);
      
    }
    
    if(that.registry.contains("ROLLUPCOMPUTATION"))this.setRollupComputation(that.rollupFormula);
    // ROLLUPID is registered only through setRollupId, which rejects null, so the value copied
    // here is not null.
    if(that.registry.contains("ROLLUPID"))this.setRollupId(that.rollupIdentifier);
    if(that.registry.contains("TAGLIST"))this.setTagList(that.tagListStr);
    if(that.registry.contains("TEMPLATEMODELNAME"))this.setTemplateModelName(that.templateModelName);
    if(that.registry.contains("TIMEOUT"))this.setTimeout(that.timeout);
    if(that.registry.contains("UNIT"))this.storeUnit(that.unit);
    if(that.registry.contains("VIOLATIONTEXT"))this.setViolationText(that.violationText);
    if(that.registry.contains("VIOLATIONTHRESHOLD"))this.setViolationThreshold(that.violationThreshold);
    if(that.registry.contains("WARNINGLEVEL"))this.setWarningLevel(that.warningLevel);
    if(that.registry.contains("WARNINGTHRESHOLD"))this.setWarningThreshold(that.warningThreshold);
    // The other instance's weight unit has already passed validation when it was set, but the
    // lookup runs again here and throws if it fails.
    if(that.registry.contains("WEIGHTUNIT"))this.setWeightUnit(that.weightUnit);
    if(that.registry.contains("STARTOFFSET"))this.setStartOffset(that.windowOffset);
    if(that.registry.contains("WINDOWSIZE"))this.setWindowSize(that.windowSize);
    if(that.registry.contains("TIMESTEP"))this.setTimeStep(that.windowStep);
    if(that.registry.contains("WINDOWTYPE"))this.setWindowType(that.windowType);
  }


  public void setEntityKey(EntityKey value) throws OMIllegalArgumentException,
      OMIllegalStateException
  {
    this.entityKey = value;
  }


  public void setLastUpdateVersionNumber(long lastUpdateVersionNumber) throws
      OMIllegalArgumentException, OMIllegalStateException
  {
    this.lastUpdateVersionNumber = lastUpdateVersionNumber;
  }


  public Map getAllPopulatedAttributes()
  {
	  return null;
  }


  public Object getAttributeValue(String attributeName) throws
      OMIllegalArgumentException,
      OMIllegalStateException,
      UnsupportedAttributeException
  {
	  return null;
  }


  public Map getAttributeValues(String[] attributeNames) throws
      OMIllegalArgumentException,
      OMIllegalStateException,
      UnsupportedAttributeException
  {
	  return null;
  }


  public String[] getPopulatedAttributeNames() throws OMIllegalStateException
  {
	  return null;
  }


  public boolean isFullyPopulated()
  {
	  return false;
  }


  public boolean isPopulated(String attributeName) throws OMIllegalArgumentException
  {
	  // The lookup is by exact string, so callers must pass the upper-case registry name, for
	  // example "WINDOWSIZE", not the field name "windowSize".
	  return this.registry.contains(attributeName);
  }


  public void setAttributeValue(String attributeName,
                                Object attributeValue) throws
      OMIllegalArgumentException,
      OMIllegalStateException,
      UnsupportedAttributeException
  {
  }


  public void setAttributeValues(Map attributeNamesAndValuePairs) throws OMIllegalArgumentException,
      OMIllegalStateException,
      UnsupportedAttributeException
  {
  }


  public void unpopulateAllAttributes()
  {
  }


  public void unpopulateAttribute(String attributeName) throws
      OMIllegalArgumentException
  {
  }
  

  public void registerProperty( String property ) 
  {
	  // Any string can be added this way; merge acts only on the names it tests explicitly, while
	  // isPopulated reports any name added here.
	  this.registry.add(property);
  }
}
