package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.common.interfaces.DataSourceType;
import com.caldazo.sm.kqims.common.support.DataSourceTypeImpl;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.kqims.om.kqimodel.reflection.SimpleKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.TimeOffset;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class SimpleKqiModelContent
    extends KqiModelContent
    implements SimpleKqiModelValue, Externalizable
{
    /**
     * Instance state is written by writeExternal, which is why the fields below are transient.
     */
    static final long serialVersionUID = 8662232156198557494L;
    
    /** 
     * Parameter labels or string tokens inputs
     * Example: param1;AVG|param2;MAX ("model;aggregate" in the interface)
     */
    private transient String inputs               = null;
    /** 
     * Analog of "inputs" but where the parameter label gets resolved to the model
     * Example: param1;AVG|param2;MAX ("model;aggregate" in the interface)
     */
    private transient String resolvedAliases      = null;
    /** 
     * The formula individual or template formula
     */
    private transient String formulaName          = null;
    /** 
     * An instance of a DataSourceType object
     */
    private transient DataSourceType dataSourceType = null;
    /** 
     * The string representation of the DataSourceType
     */
    private transient String dataSourceTypeStr = null;
    /** 
     * A boolean indicating if an entity is a promoted Entity
     */
    private transient Boolean promoted            = null;
    /**
     * The time offset use to reference a previous KPI value
     */
    private transient Integer timeSliceOffset = null;
    /** 
     * A bit field representing the KQI Instantiation Method Types
     */
    protected transient InstantiationMethod instantiationMethod = null;
    /** 
     * A bit field representing the KQI Instantiation Method Types
     */
    protected transient String instantiationMethodStr = null;
    /** 
     * The Persistence details
     */
    protected transient PersistenceInfo persistenceInfo = null;
    /** 
     * The Persistence details in string format
     */
    protected transient String persistenceInfoStr = null;

    /**
     * The static EntityDescriptor that describes the properties of this
     * EntityValue.
     */
    public static final EntityDescriptor myDescriptor = new SimpleKqiModelDescriptor();
    
    /**
     * Compared by value through compareTo() and equals() in appendXML, not by identity.
     */
    final static Integer ZERO = new Integer(0);

    private static final Integer DEFAULT_TIMESLICEOFFSET = new Integer(1);

    /**
     * This model's reader used to extract the KPI details from the persistence info
     */
    private final transient PersistenceInfoReader reader = new PersistenceInfoReader();

    /**
     * Create an EntityValue object for an instance of a SimpleKqiModel entity.
     *
     * @param descriptor The EntityDescriptor for this type, which should
     *        be the static instance of the same type.
     */
    public SimpleKqiModelContent(EntityDescriptor descriptor)
    {
        super();
        // New instances start promoted with PROMOTED registered. Merging a fresh instance into
        // another therefore sets promoted to true.
        promoted = Boolean.TRUE;
        registerProperty("PROMOTED");
    }
    
    /**
     * Not supported for this entity.
     *
     * @return Always null.
     */
    public final List retrieveBeanAttributeData()
    {
        // Callers always get null and must handle it.
        return null;
    }

    //
    // Access method to the basic data for the SimpleKpiModel.
    //
   /**
    * Get the label (string representation) of the model's inputs
    * @return A string representing the model's inputs
    */
   public String getInputs()
   {
       return inputs;
   }

   /**
    * Set the  models inputs
    * @param inputs A string representing the model's inputs
    */
   public void setInputs( String inputs )
   {
       // Null is ignored, so the previous inputs are kept and INPUTS stays unregistered if it was
       // never set.
       if ( null == inputs )
          return;
       this.inputs  = inputs;
       registerProperty( "INPUTS" );
   }
   
   /**
    * Get the label (string representation) of the model's aliases
    * @return A string representing the model's aliases
    */
   public String getResolvedAliases()
   {
       return resolvedAliases;
   }

   /**
    * Set the model's aliases
    * @param aliases A string representing the model's aliases
    */
   public void setResolvedAliases( String aliases ) throws OMIllegalArgumentException, OMIllegalStateException
   {
       // Null is ignored, keeping the previous aliases.
       if ( null == aliases )
           return;
       
       resolvedAliases = aliases;
       registerProperty( "RESOLVEDALIASES" );
   }

   /**
    * Get the formula as a string representation
    * @return A string representing the model's formula
    */
   public String getFormulaName()
   {
       return formulaName;
   }

   /**
    * Set the model's forula
    * @param formulaName A string representing the model's forula
    */
   public void setFormulaName( String formulaName )
   {
       // Unlike the other setters, this one accepts null and still registers FORMULANAME.
       this.formulaName = formulaName;
       registerProperty( "FORMULANAME" );
   }

   /**
    * Get the name of the DataSource's Type associated with the model
    * @return A string representing the name of the model's datasource type
    */
   public String getDataSourceType()
   {
       return dataSourceTypeStr;
   }

   /**
    * Set the model's DataSourceType using a string representation
    * @param dataSourceType A string representing the model's DataSourceType
    */
   public void setDataSourceType( String dataSourceType )
   {
       if ( null == dataSourceType )
           return;
       
       dataSourceTypeStr = dataSourceType;
       // The string and object forms are always replaced together.
       this.dataSourceType = new DataSourceTypeImpl(dataSourceType);
       registerProperty("DATASOURCETYPE");
   }

   /**
    * Get the model's DataSourceType
    * @return An instance of a DataSourceType object
    */
   public DataSourceType extractDataSourceType()
   {
       return dataSourceType;
   }

   /**
    * Store a Models DataSourceType
    * @param dataSourceType An instance of a DataSourceType object
    */
   public void storeDataSourceType( DataSourceType dataSourceType )
   {
       if ( null == dataSourceType) {
           return;
       }
       this.dataSourceType = dataSourceType;
       // The string form is taken from the given object's toString().
       dataSourceTypeStr = this.dataSourceType.toString();
       registerProperty("DATASOURCETYPE");
   }

   /**
    * Get the model's Expression/Computation as a string representation
    * @return A string representation of the model's computational form
    */
   public String getComputation()
   {
       return null;
   }

   /**
    * Set the model's Expression/Computation using a string representation
    * @param computation A string representation of the model's computational form
    */
   public void setComputation( String computation )
   {
   }

   /**
    * Get the model's Expression/Computation
    * @return The model's Expression/Computation as a CombinedComputation
    */
   public CombinedComputation extractComputation()
   {
       return null;
   }

   /**
    * Store the model's Expression/Computation
    * @param computation A CombinedComputation object representing the model's Expression/Computation
    */
   public void storeComputation( CombinedComputation computation )
   {
   }

   /**
    * Determine if the model is promoted
    * @return Whether the Model is promoted
    */
   public Boolean isPromoted()
   {
       return promoted;
   }

   /**
    * Set the model to be promoted or not
    * @param promoted True or false as to whether the model is promoted
    */
   public void  setPromoted( Boolean promoted )
   {
       if ( null == promoted )
           return;
       
       this.promoted = promoted;
       registerProperty( "PROMOTED" );
   }
   
   /**
    * Determine if the model is promoted
    * @return Whether the Model is promoted
    */
  public Boolean getPromoted()
   {
       // Bean-style accessor that returns the same value as isPromoted().
       return isPromoted();
   }

  /**
   * Set the KPI's Time Offset, the offset between which to get inputs from previous time slices
   * @param timeSliceOffSet The offset between which to get inputs from previous time slices
   */
  
  public void setTimeSliceOffSet( Integer timeSliceOffSet )
  {
      // Null is accepted and registered. appendXML treats a null offset differently from zero.
      this.timeSliceOffset = timeSliceOffSet;
      registerProperty( "TIMESLICEOFFSET" );
  }
  
  /**
   * Get the KPI's Time Offset, the offset between which to get inputs from previous time slices
   * @return The offset between which to get inputs from previous time slices
   */
  
  public Integer getTimeSliceOffSet()
  {
      return timeSliceOffset;
  }

  public String getInstantiationMethod()
  {
      return instantiationMethodStr;
  }

  public void setInstantiationMethod( String instantiationMethod )
  {
      if (instantiationMethod == null) {
          return;
      }
      this.instantiationMethodStr = instantiationMethod;
      // A non-numeric string throws NumberFormatException after the string field was already
      // replaced. The object keeps its old value and the property is not registered.
      this.instantiationMethod = new InstantiationMethod( Integer.valueOf(instantiationMethod).intValue() );
      registerProperty( "INSTANTIATIONMETHOD" );
  }

  /**
   * Extract the derived InstantiationMethod from this SimpleKqiModelValue
   * @return the InstantiationMethod stored by this SimpleKqiModelValue
   */
  public InstantiationMethod extractInstantiationMethod()
  {
      return instantiationMethod;
  }

  /**
   * Store a new derived InstantiationMethod for a given SimpleKqiModelValue
   * @param instantiationMethod the InstantiationMethod to store
   */
  public void storeInstantiationMethod( InstantiationMethod instantiationMethod )
  {
      if ( null == instantiationMethod ) {
          return;
      }
      this.instantiationMethod = instantiationMethod;
      try {
          // If marshal() fails, the new object is kept but the string keeps its old value and the
          // property is not registered. The error is only logged.
          instantiationMethodStr = this.instantiationMethod.marshal();
          registerProperty( "INSTANTIATIONMETHOD" );
      }
      catch ( OMIllegalStateException e ) {
          getTraceAccess().error( e );
      }
  }
  public String getPersistenceInfo()
  {
      return persistenceInfoStr;
  }

  public void setPersistenceInfo( String persistenceInfo )
  {
      if ( null == persistenceInfo ) {
          return;
      }
      
      try
      {
          // The string is stored before unmarshalling. On failure the string holds the new value
          // and the object the old one, and the error is rethrown unchecked.
          this.persistenceInfoStr = persistenceInfo;
          this.persistenceInfo = (PersistenceInfo) new PersistenceInfo().unmarshal(persistenceInfoStr);
          registerProperty("PERSISTENCEINFO");
      }
      catch (Exception ex)
      {
          getTraceAccess().error(ex);
          throw new RuntimeException(ex);
      }
  }

  /**
   * Extract the derived PersistenceInfo from this SimpleKqiModelValue
   * @return the PersistenceInfo stored by this SimpleKqiModelValue
   */
  public PersistenceInfo extractPersistenceInfo()
  {
      return persistenceInfo;
  }

  /**
   * Store a new derived PersistenceInfo for a given SimpleKqiModelValue
   * @param persistenceInfo the PersistenceInfo to store
   */
  public void storePersistenceInfo( PersistenceInfo persistenceInfo )
  {
      if ( null == persistenceInfo ) {
          return;
      }
      this.persistenceInfo = persistenceInfo;
      try {
          this.persistenceInfoStr = this.persistenceInfo.marshal();
          registerProperty( "PERSISTENCEINFO" );
      }
      catch ( OMIllegalStateException e ) {
          getTraceAccess().error( e );
      }
  }

  /**
   * Update this EntityValue with the contents of the merge instance. Only
   * attributes registered in the merge instance will be updated.
   *
   * @param mergeInstance The EntityValue object used to supply the values.
   *
   * @exception OMIllegalStateException One or both of the EntityValue objects
   *            were flagged as an element in a collection but do not yet have
   *            an EntityKey set.
   * @exception OMIllegalArgumentException One or both of the EntityValue
   *        objects is not an instance of this EntityValue's EntityDescriptor.
   */
  public void merge( EntityValue mergeInstance )
          throws OMIllegalStateException, OMIllegalArgumentException
  {
      // Base class attributes are merged first. After that, only properties populated in
      // mergeInstance are copied.
      super.merge( mergeInstance );
      
      // The cast requires mergeInstance to implement SimpleKqiModelValue and throws
      // ClassCastException otherwise.
      SimpleKqiModelValue that = (SimpleKqiModelValue) mergeInstance;
      
      if ( that.isPopulated("DATASOURCETYPE") ) {
          // The object form is copied, which keeps the DataSourceType and its string in step.
          storeDataSourceType( that.extractDataSourceType() );
      }
      
      if ( that.isPopulated("FORMULANAME") ) {
          setFormulaName( that.getFormulaName() );
      }
      
      if ( that.isPopulated("INPUTS") ) {
          setInputs( that.getInputs() );
      }
      
      if ( that.isPopulated("PROMOTED") ) {
          setPromoted( that.isPromoted() );
      }
      
      if ( that.isPopulated("PERSISTENCEINFO") ) {
          // Copied as an object, and its string is rebuilt by marshal().
          storePersistenceInfo( that.extractPersistenceInfo() );
      }
      
      if ( that.isPopulated("RESOLVEDALIASES") ) {
          setResolvedAliases( that.getResolvedAliases() );
      }
      
      if ( that.isPopulated("TIMESLICEOFFSET") ) {
            setTimeSliceOffSet( that.getTimeSliceOffSet() );
      }
      
      if ( that.isPopulated( "INSTANTIATIONMETHOD" ) ) {
          // Copied through its string, which is parsed again into a new InstantiationMethod.
          setInstantiationMethod( that.getInstantiationMethod() );
      }
  }

  /**
   * Perform custom object serialization.
   */
  public synchronized void writeExternal(ObjectOutput out)
          throws IOException
  {
      // Superclass state comes first, and readExternal reads it back in the same position.
      super.writeExternal( out );
      
      // The field order here must match readExternal exactly, since nothing on the stream names
      // the fields.
      writeUTF(out, dataSourceTypeStr);
      writeUTF(out, formulaName);
      writeObject(out, promoted);
      writeUTF(out, resolvedAliases);
      writeInt(out,timeSliceOffset);
      writeUTF(out, inputs);
      writeUTF(out, persistenceInfoStr);
      // A null instantiation method is written as Integer.MAX_VALUE so that the slot is always
      // present.
      writeInt(out, instantiationMethod==null?Integer.MAX_VALUE:instantiationMethod.getInstantiationValue() );
  }

  /**
   * Perform custom object deserialization.
   */
  public synchronized void readExternal( ObjectInput in )
          throws IOException, ClassNotFoundException
  {
      super.readExternal( in );
      try
      {
          // Values go through the setters, so each non-null one is registered as populated again.
          // Setters that ignore null leave that property unregistered.
          setDataSourceType(readUTF(in));
          setFormulaName(readUTF(in));
          setPromoted(readBoolean(in));
          setResolvedAliases(readUTF(in));
          setTimeSliceOffSet(readInt(in));
          setInputs(readUTF(in));
          // A persistence string that fails to unmarshal escapes as a RuntimeException, because
          // only OMException is caught below.
          setPersistenceInfo(readUTF(in));
          // Read from the same slot where writeExternal wrote the instantiation value.
          Integer iM=readInt(in);
          if (iM!=null)
              storeInstantiationMethod(new InstantiationMethod(iM.intValue()));
      }
      catch ( OMException ex )
      {
          getTraceAccess().error( ex );
      }
  }

  /**
   * Write the key class name and contents to the specified stream. This hides
   * the top-level entity key class from the serialization process.
   *
   * @param out The stream to write to.
   *
   * @exception IOException I/O problem writing to the associated stream.
   */
   protected void writeEntityKey( ObjectOutput  out )
           throws IOException
   {
           // A boolean flag precedes the key so that a null key survives the round trip.
           // readEntityKey reads the same flag first.
           if ( entityKey != null )
           {
                   out.writeBoolean( true );
                   ((KqiModelKey) entityKey).writeExternal( out );
           }
           else
           {
                   out.writeBoolean( false );
           }
   }
   
   /**
    * Read the key class name and contents from the specified stream.  This
    * hides the top-level entity key class from the serialization process.
    *
    * @param in The stream to read from.
    *
    * @exception ClassNotFoundException Can't find the specified child key
    *            class.
    * @exception IOException I/O problem reading from the associated stream.
    */
    protected void readEntityKey( ObjectInput  in )
            throws IOException, ClassNotFoundException
    {
            if ( in.readBoolean() )
            {
                  // The key type is fixed to SimpleKqiModel, so no key class name is needed on the
                  // stream.
                  KqiModelKey key = new KqiModelKey( "SimpleKqiModel" );
                  key.readExternal( in );
                  entityKey = key;
            }
            else
            {
                   entityKey = null;
            }
    }

     /**
      * Construct a new instance of the SimpleKqiModelContent class.
      */
     public SimpleKqiModelContent()
             throws OMIllegalArgumentException
     {
     }

   public void appendXML( ProvisionableElement document ) throws SAXException {
       ProvisionableElement simpleElement = document.startElement( "simpleKQIModel" );
       if ( this.label != null ) {
           simpleElement.attribute( "displayLabel", this.label );
       }
       // rt stays null unless a resource type is found. The GroupAggregation branch relies on it
       // for the dimension name.
       CachedResourceType rt = null;
       if ( super.resourceTypeName != null ) {
           simpleElement.attribute( "resourceType", super.resourceTypeName );
           if ( rollupIdentifier != null ) {
               RollupLevel lvl = RTCache.getInstance().getRollupLevel( rollupIdentifier );
               if ( lvl != null ) {
                   simpleElement.attribute( "rollup", lvl.getName() );
               }
           }
           rt = RTCache.getInstance().getResourceType( super.resourceTypeName );
       }
       else if ( rollupIdentifier == null ) {
           // With neither a resource type name nor a rollup level, only an error is logged and no
           // resourceType attribute is written.
           LoggingManager.getLogger( this.getClass() ).error( new IllegalStateException( "The resourceTypeName is not set on the AKQI model: " + super.modelName ) );
       }
       else {
           // Without a resource type name, the resource type is derived from the rollup level.
           rt = RTCache.getInstance().getResourceTypeByLevel( rollupIdentifier );
           if ( rt == null ) {
               LoggingManager.getLogger( this.getClass() ).error( new IllegalStateException( "The resourceTypeName is not set on the AKQI model: " + super.modelName ) );
           }
           else {
               simpleElement.attribute( "resourceType", rt.getName() );
           }
           RollupLevel lvl = RTCache.getInstance().getRollupLevel( rollupIdentifier );
           if ( lvl != null ) {
               simpleElement.attribute( "rollup", lvl.getName() );
           }
       }
       if ( description != null ) {
           simpleElement.attribute( "description", description );
       }
       if ( this.dataSourceType != null ) {
           simpleElement.attribute( "datasourceType", this.dataSourceType.getName() );
       }
       if ( super.category != null ) {
           simpleElement.attribute( "category", category );
       }
       boolean isPercentageUnit = false;
       if ( this.unit != null ) {
           // Unit code 4 is the one this method treats as a percentage. The flag drives the
           // scaling of the default value and both thresholds.
           if ( this.unit.toInteger().intValue() == 4) {
               isPercentageUnit = true;
           }
           simpleElement.attribute( "unit", this.unit.toString() );
       }
       if ( this.weightUnit != null ) {
           simpleElement.attribute("weightUnit", WeightUnit.getInstance().getUnitName( weightUnit ));
       }
       if ( super.aggregate != null ) {
           simpleElement.attribute( "aggregate", aggregate.toString() );
       }
       PersistenceInfo persistence = extractPersistenceInfo();
       if ( persistence != null ) {
           // extractPersistenceInfo() returns the field, so persistence and persistenceInfo are
           // the same object here.
           simpleElement.attribute( "isPersisted", "" + persistenceInfo.getIsPersisted() );
       }
       if ( this.promoted != null ) {
           simpleElement.attribute( "isPromoted", this.promoted.toString() );
       }
       if ( super.kpi != null ) {
           simpleElement.attribute( "isKpi", super.kpi.toString() );
       }
       if ( super.packageName != null ) {
           simpleElement.attribute( "package", packageName );
       }
       if ( this.defaultValue != null ) {
           // Percentage values are scaled by 100 for output, e.g. 0.25 becomes 25.0. The default
           // value is always scaled, unlike the thresholds below.
           Double dv = isPercentageUnit ? (defaultValue.doubleValue()*100) : defaultValue.doubleValue();
           simpleElement.attribute( "defaultValue", dv.toString() );
       }
       ProvisionableElement keyElement = simpleElement.startElement( "key" );
       if ( super.modelName != null ) {
           keyElement.attribute( "name", super.modelName );
       }
       if ( super.templateModelName != null ) {
           keyElement.attribute( "templateModelName", super.templateModelName );
       }
       keyElement.endElement();
       // The instantiationTags element is written only when at least one KQIINSTANTIATION tag
       // exists. A null entry gives a tag element without a name.
       if ( ( super.tagList != null ) && ( super.tagList.getTags(TagEnum.KQIINSTANTIATION).length != 0 ) ) {
           ProvisionableElement tagsElement = simpleElement.startElement( "instantiationTags" );
           String[] tags = super.tagList.getTags(TagEnum.KQIINSTANTIATION);
           for ( int i = 0; i < tags.length; i++) {
               ProvisionableElement tagElement = tagsElement.startElement( "instantiationTag" );
               if ( tags[i] != null ) {
                   tagElement.attribute( "name", tags[i] );
               }
               tagElement.endElement();
           }
           tagsElement.endElement();
       }
       if ( operator != null ) {
           ProvisionableElement contractElement = simpleElement.startElement( "thresholdInfo" );
           contractElement.attribute( "operator", this.operator.toString() );
           if ( violationThreshold != null ) {
               Double valueAsDouble = this.violationThreshold;
               if ( isPercentageUnit ) {
                   double d = valueAsDouble.doubleValue();
                   // Thresholds are scaled only when at most 1, so 0.95 becomes 95.0 while a value
                   // already given as 95 stays 95.
                   if ( d <= 1) {
                       valueAsDouble = new Double( d * 100 );
                   }
               }
               contractElement.attribute( "violationThreshold", valueAsDouble.toString() );
           }
           Double dv = getWarningThreshold();
           if ( dv != null ) {
               if ( isPercentageUnit && dv <= 1) {
                   dv = dv*100;
               }
               contractElement.attribute( "warningThresholdValue", dv.toString() );
           }
           else if ( this.warningLevel != null ) {
               contractElement.attribute( "warningThreshold", this.warningLevel.toString() );
           }
           contractElement.endElement();
       }
       Integer wt=null;
       // The time aggregation form is chosen only when no time slice offset is set and a window
       // type exists. Because of short-circuiting, wt is assigned only when the offset is null.
       // Every other form is written in the else branch.
       if (timeSliceOffset==null && (wt=getWindowType())!=null ) {
           ProvisionableElement e = simpleElement.startElement( "timeAggregation" );
           WindowType windowType = WindowType.getWindowType( wt.intValue() );
           e.attribute("windowType", windowType.toString());
               // window sizes are in minutes, TimeOffset takes milliseconds
               switch(wt) {
               case WindowType.FIXED_INT:
                   if ( windowSize != null ) {
                       e.attribute("window", new TimeOffset( getWindowSize().intValue() * 60000L ).toString() );
                   }
                   break;
               case WindowType.SLIDING_INT:
                   if ( windowSize != null ) {
                       e.attribute("window", new TimeOffset( getWindowSize().intValue() * 60000L ).toString() );
                   }
                   if ( windowStep != null ) {
                       e.attribute("step", new TimeOffset( getTimeStep().intValue() * 60000L ).toString() );
                   }
                   break;
               case WindowType.MONTHTODATE_INT:
                   if ( windowSize != null ) {
                       // Window sizes are minutes; 43200 minutes gives 2592000000 ms (30 days),
                       // and a window of exactly that length is left out. The long literal
                       // matters, since 43200 * 60000 in int arithmetic would exceed
                       // Integer.MAX_VALUE (2147483647).
                       if ( windowSize.intValue() * 60000L != 2592000000L) {
                           e.attribute("window", new TimeOffset(windowSize.intValue() * 60000L ).toString() );
                       }
                   }
                   break;
               case WindowType.DAYTODATE_INT:
                   if ( windowSize != null ) {
                       // 1440 minutes gives 86400000 ms (one day); a window of exactly that length
                       // is left out for this window type.
                       if (windowSize.intValue() * 60000L != 86400000L) {
                           e.attribute("window", new TimeOffset(windowSize.intValue() * 60000L ).toString() );
                       }
                   }
                   break;
               default:
                   break;
               }
               Integer offset = getStartOffset();
               if ( offset != null ) {
                   // The start offset is in minutes as well and is written for every window type.
                   e.attribute("offset", new TimeOffset(offset.intValue() * 60000L ).toString() );
               }
           String kqi = getInputs();
           if ( kqi != null ) {
               // Inputs here are 'model;aggregate;drilldown'. Missing trailing fields leave out
               // their attributes, e.g. 'param1;AVG' writes model and aggregate only.
               FastTokenizer tok = new FastTokenizer(";");
               ArrayList<String> al=tok.parse( kqi );
               if ( al.size() > 0 ) {
                   e.attribute("model", al.get(0));
               }
               if ( al.size() > 1 ) {
                   e.attribute("aggregate", al.get(1));
               }                       
               if ( al.size() > 2 ) {
                   e.attribute("drilldown", al.get(2));
               }
           }
           e.endElement();
       }
       else {
           if ( "Expression".equals( formulaName ) ) {
               // Expression models must have persistence info stored. Its context column name is
               // written as the formula and its HMDL type as the weight formula, with '1' when
               // that is empty.
               ProvisionableElement g = simpleElement.startElement( "kqi" );
               g.attribute( "formula", persistenceInfo.getContextColumnName());
               String weightFormula = persistenceInfo.getHmdlType();
               if ( weightFormula == null || weightFormula.length() == 0 ) {
                   weightFormula = "1";
               }
               g.attribute("weightFormula", weightFormula);
               if ( inputs != null ) {
                   // Inputs hold parameters separated by '|', and each one is split again on ';'.
                   FastTokenizer tok = new FastTokenizer("|");
                   ArrayList<String> p = tok.parse( inputs );
                   for( String pm : p ) {
                       ProvisionableElement gp = g.startElement( "parameter" );
                       FastTokenizer tok2 = new FastTokenizer(";");
                       // Each parameter is 'name;model;aggregate' with trailing fields optional,
                       // e.g. 'x;m;AVG' writes name x, model m and aggregate AVG. A parameter with
                       // more than three fields gets an empty parameter element.
                       ArrayList<String> ps =  tok2.parse( pm );
                       // falls through so that every present field is written
                       switch( ps.size() ) {
                       case 3: gp.attribute("aggregate", ps.get(2));
                       case 2: gp.attribute("model", ps.get(1));
                       case 1: gp.attribute("name", ps.get(0)); break;
                       default: break;
                       }
                       gp.endElement();
                   }
               }
               g.endElement();
           }
           else if ( "GroupAggregation".equals( formulaName ) ) {
               ProvisionableElement g = simpleElement.startElement( "groupAggregation" );
               if ( inputs != null ) {
                   FastTokenizer tok = new FastTokenizer(";");
                   // The inputs must hold at least five ';'-separated fields: model, aggregate,
                   // drilldown, dimension index and tags. The last two may be empty but must be
                   // present, because get() is called on every index outside the try.
                   ArrayList<String> elt = tok.parse( inputs );
                   g.attribute( "model", elt.get(0));
                   g.attribute( "aggregate", elt.get(1));
                   g.attribute( "drilldown", elt.get(2));
                   if ( elt.get(3).length() > 0 ) {
                       // Any failure while resolving the dimension is swallowed and the dimension
                       // attribute is left out. This covers a non-numeric index or one beyond the
                       // base types.
                       try {
                           int ndx = Integer.valueOf( elt.get(3));
                           // rt was resolved earlier from the resource type name or the rollup
                           // level. When neither gave one, no dimension is written.
                           if ( rt != null ) {
                               // A role name is preferred when the roles array covers the index
                               // and holds a non-null entry. Otherwise the base type at the same
                               // index is named.
                               if ( rt.getRoles() != null && rt.getRoles().length > ndx && rt.getRoles()[ndx] != null ) {
                                   g.attribute( "dimension", rt.getRoles()[ndx]);
                               }
                               else {
                                   g.attribute( "dimension",rt.getBaseTypes()[ndx].getName() );
                               }
                           }
                       }
                       catch(Exception ex) {
                       }
                   }
                   if ( elt.get(4).length() > 0 ) {
                       g.attribute( "tags", elt.get(4));
                   }
               }
               g.endElement();
           }
           // Remaining model types
           else if ( formulaName != null && ! formulaName.equals("Custom")
                     && inputs != null && ! inputs.equals("n/a")
                     && timeSliceOffset != null && timeSliceOffset.compareTo(ZERO)>0) {
               // Reached only with a positive time slice offset; 'Custom' formulas and 'n/a'
               // inputs are excluded. A window size of null or 0 gives a running model, and any
               // other size gives a historical one.
               ProvisionableElement historicalElement = null;
               boolean isHistoricalModel = true;
               // Find out if historical or running KQI model
               if (windowSize == null || windowSize.intValue() == 0) {
                 //Running    
                 historicalElement = simpleElement.startElement("running");
                 isHistoricalModel = false;
               } else {
                 //Historical
                 historicalElement = simpleElement.startElement("historical");
               }
               if (inputs != null) {
                 historicalElement.attribute("input", inputs);
               }
               // Add window for historical models
               if (isHistoricalModel && windowSize != null) {
                 // Unlike the time aggregation form, the window is written as the raw minute count
                 // rather than as a TimeOffset.
                 historicalElement.attribute("window", windowSize.toString());
               }
               if (timeSliceOffset != null) {
                 historicalElement.attribute("timeslice", timeSliceOffset.toString());
               }
               if (formulaName != null) {
                 historicalElement.attribute("formula", formulaName);
               }
               if (persistence != null) {
                   String hmdlType = persistence.getHmdlType();
                   if (hmdlType != null && hmdlType.length()>0) {
                       historicalElement.attribute("persist", hmdlType);
                   }
               }
               historicalElement.endElement();
           }
           // Models without a time slice offset
           else if (formulaName != null && !formulaName.equals("Custom") 
                 && inputs != null && !inputs.equals("n/a")
                 && (timeSliceOffset == null || ZERO.equals(timeSliceOffset))) {
             // Reached when the offset is null or zero. A negative offset matches neither this
             // branch nor the previous one.
             ProvisionableElement kqiElement = simpleElement.startElement("kqi");
             if (formulaName != null) {
                 kqiElement.attribute("expression", formulaName);
             }
             // StringTokenizer drops empty tokens, so 'a||b' yields two parameters. Each token is
             // written whole as the name, without splitting on ';'.
             StringTokenizer tokenizer = new StringTokenizer( inputs, "|");
             while(tokenizer.hasMoreTokens()) {
                 String parameter = tokenizer.nextToken();
                 ProvisionableElement parameterElement = kqiElement.startElement("parameter");
                 if (parameter != null) {
                     parameterElement.attribute("name", parameter);
                 }
                 parameterElement.endElement();
             }
             kqiElement.endElement();
           }
           // Root KPIs
           else if (extractPersistenceInfo() != null && this.windowType == null) {
             // Root KPIs are written only when persistence info exists and no window type is set.
             PersistenceInfo persistenceInfo = extractPersistenceInfo();
             // parse() must run before the extract calls, which read what it left in the
             // reader.
             reader.parse(persistenceInfo);
             String contextName = reader.extractContextName(); 
             String processBlockName = reader.extractProcessBlockName();
             String expression = reader.extractExpression();
             String accuracyExpression = reader.extractAccuracyExpression( this );
             String weightExpression = reader.extractWeightExpression( this );
             String resourceVariable = reader.extractResourceVariable( this );
             ProvisionableElement kpiElement = simpleElement.startElement("kpi");
             if (contextName != null) {
                 kpiElement.attribute("contextName", contextName);
             }
             if (processBlockName != null) {
                 kpiElement.attribute("processBlock", processBlockName);
             }
             if (expression != null) {
                 kpiElement.attribute("expression", expression);
             }
             if ( accuracyExpression != null && accuracyExpression.trim().length() != 0 ) {
                 kpiElement.attribute( "accuracy", accuracyExpression );
             }
             if ( weightExpression != null && weightExpression.trim().length() != 0 ) {
                 kpiElement.attribute( "weight", weightExpression );
             }
             if ( resourceVariable != null ) {
                 kpiElement.attribute( "resourceVariable", resourceVariable );
             }
             kpiElement.endElement();
           }
       }
       // Rollup content goes inside simpleKQIModel, after the model-specific child and before the
       // element is closed.
       super.writeRollup( simpleElement );
       simpleElement.endElement();
   }

  /**
   * Get the static EntityDescriptor associated with this class of EntityValue.
   *
   * @return The EntityDescriptor object for this entity type.
   */
  public EntityDescriptor getEntityDescriptor()
  {
          return myDescriptor;
  }

}
