package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.reflection.CombinedKqiModelDescriptor;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The combined KQI model content class, written out as the
 * <combinedKQIModel> XML tag.
 *
 */
public class CombinedKqiModelContent extends KqiModelContent implements CombinedKqiModelValue, Externalizable {

  //For Externalizable serialization
  static final long serialVersionUID = 7821318770073278246L;
  
  /**
   * This variable stores a list of the tags that have already been stored in this
   * object during instantiation.  This list is also used during merge to determine
   * which tags should be set on the persisted object.
   */
  private static List<String> combinedInstantionTagList = new ArrayList<String>();
  
  /**
   * Shared by all instances. getEntityDescriptor always returns this, whatever descriptor was
   * passed to the constructor.
   */
  public final static EntityDescriptor    myDescriptor        = new CombinedKqiModelDescriptor();  
  /**
   * These fields are transient. The ones that persist are written one by one in writeExternal.
   */
  protected transient Boolean combinable = null;
  
  protected transient String computation = null;
 
  /**
   * The object and string forms are set together by both setCalculationMethod and
   * storeCalculationMethod, so get and extract agree.
   */
  private transient CalculationMethod calculationMethod = null;
  private transient String calculationMethodStr = null;
  protected transient Integer periodicity      = null;
 
  protected transient Integer periodicityUnit = null;
  
  //constructors
  public CombinedKqiModelContent(EntityDescriptor descriptor){

    // Store the list of tags that are used on instantiation.
	storeInstantiationTags(combinedInstantionTagList);
  }
  /**
   * This method is normally needed to load extra objects into EntityValue 
   * classes. As it is not needed in this class, it always returns null.
   * @return Always returns null.
   */  
  public final List retrieveBeanAttributeData() {
    return null;
  }

  /**
   * Retrieves the Model's computation.
   * @return computation string value.
   */
  public String getComputation() throws OMIllegalStateException{
    return computation;
  }

  /**
   * Sets the Model's computation using a marshalled String.
   * @param computation the model computation passed as a marshalled string.
   * @throws OMIllegalArgumentException if null is passed in.
   * @throws OMIllegalStateException if this object is not writable.
   */
  public void setComputation(String computation) throws OMIllegalArgumentException,OMIllegalStateException{
    // Null is rejected here, whereas storeComputation silently ignores it.
    if(null == computation){
      throw new OMIllegalArgumentException("Computation cannot be null.");  //$NON-NLS-1$
    }
    // Only the marshalled form is held, so extractComputation builds a new object on every call.
    this.computation = computation;

    // Store against the instantiation tag list for extraction at merge time.
    registerProperty(KqiModelConstants.COMPUTATION);
  }

  /**
   * Retrieves the Model's computation as an unmarshalled object.
   * @return the computation, or null if none is set.
   * @throws OMIllegalStateException if the stored computation cannot be unmarshalled.
   */
  public CombinedComputation extractComputation() throws OMIllegalStateException{
    if(computation == null)
      return null;

    try{
      return (CombinedComputation)new CombinedComputation().unmarshal(computation);
    }
    catch(OMIllegalArgumentException e){
      // Logged before rethrowing because the state exception carries only the message, not the
      // cause.
      this.getTraceAccess().error(e);
      throw new OMIllegalStateException(e.getMessage());
    }
  }

  /**
   * Sets the Model's computation from a computation object; null is ignored.
   * @param computation the model computation, stored in marshalled form.
   */
  public void storeComputation(CombinedComputation computation)throws OMIllegalStateException, OMIllegalArgumentException{
    // Returning before registerProperty means a null leaves COMPUTATION unpopulated, so merge will
    // not copy it.
    if(computation == null) return;
    
    this.computation = computation.marshal();

    // Store against the instantiation tag list for extraction at merge time.
    registerProperty(KqiModelConstants.COMPUTATION);
  }

  /* (non-Javadoc)
   * @see com.caldazo.sm.kqims.om.kqimodel.KqiModelValue#isKpi()
   */
  public Boolean isKpi() {
    return Boolean.FALSE;
  }

  /**
   * Retrieves the value of the CalculationMethod for this object.
   * @return the calculation method in string form.
   */
  public String getCalculationMethod() throws OMIllegalStateException{
    return this.calculationMethodStr;
  }

  /**
   * Stores the value of the CalculationMethod for this object; null is ignored.
   * @param calculationMethod the calculation method in string form.
   */
  public void setCalculationMethod(String calculationMethod)throws OMIllegalArgumentException,OMIllegalStateException{
    // As with storeComputation, null leaves the property unregistered.
    if(calculationMethod == null)
      return;
    this.calculationMethodStr = calculationMethod;
    // Merge tests the same literal "CALCULATIONMETHOD", and there is no constant for it, so both
    // spellings must stay identical.
    this.calculationMethod = CalculationMethod.getCalculationMethod(calculationMethod);
    // Store against the instantiation tag list for extraction at merge time.
    registerProperty("CALCULATIONMETHOD");
  }

  /**
   * Retrieves the value of the CalculationMethod for this object.
   * @return the CalculationMethod object, or null if not set.
   */
  public CalculationMethod extractCalculationMethod(){
    return this.calculationMethod;
  }

  /**
   * Stores the CalculationMethod object for this object; null is ignored.
   * @param calculationMethod the calculation method to store.
   */
  public void storeCalculationMethod(CalculationMethod calculationMethod){
    if(calculationMethod == null)
      return;
    this.calculationMethod = calculationMethod;
    try{
      // If marshalling fails, the object is kept but the string form keeps its old value. The
      // property is also not registered, so merge skips it, and the error is only logged.
      calculationMethodStr = calculationMethod.marshal();
      // Store against the instantiation tag list for extraction at merge time.
      registerProperty("CALCULATIONMETHOD");
    }
    catch(OMIllegalStateException e){
      getTraceAccess().error(e);
    }
  }

	/**
	 * Retrieves the Model's periodicity.
	 * @return periodicity Integer value.
	 */
	public Integer getPeriodicity() throws OMIllegalStateException{
	  return periodicity;
	}

	/**
	 * Retrieves the Model's periodicity unit.
	 * @return periodicityUnit Integer value.
	 */
	public Integer getPeriodicityUnit() throws OMIllegalStateException {
		return periodicityUnit;
	}

	/**
	 * Sets the Model's periodicity period type, e.g. days, hours, minutes etc.
     * It has to be one of the Integer values as defined in <code>KqiPeriodicityUnits</code>
     * object.
	 */
	public void setPeriodicityUnit(Integer periodicityUnit) throws OMIllegalArgumentException,OMIllegalStateException{
	  // Null is accepted and still registered, so merge copies a null unit over an existing one.
	  this.periodicityUnit = periodicityUnit;

	  // Store against the instantiation tag list for extraction at merge time.
	  registerProperty(KqiModelConstants.PERIODICITYUNIT);
	}

	/**
	 * Sets the Model's periodicity.
	 * @param periodicity the periodicity Integer value.
	 */
	public void setPeriodicity(Integer periodicity) throws OMIllegalArgumentException,OMIllegalStateException{
		// As with the unit, a null periodicity is registered and will overwrite on merge.
		this.periodicity = periodicity;

	// Store against the instantiation tag list for extraction at merge time.
		registerProperty(KqiModelConstants.PERIODICITY);
	}

  /**
   * This method takes a KqiModelValue instance and updates the fields
   * of this object with more up to date content.
   */
  public void merge(EntityValue mergeInstance) throws OMIllegalStateException,OMIllegalArgumentException{
    // Let the class up hierarchy performs all the generic attribute merges
    super.merge(mergeInstance);    
    // merge attributes only available to this level
    CombinedKqiModelContent that = ((CombinedKqiModelContent)mergeInstance);    
    // mergeInstance must be a CombinedKqiModelContent, or the cast throws after super.merge has
    // already run. Each field is copied only if the source registered it, so unset source fields
    // keep this object's values.
    if(that.isPopulated("CALCULATIONMETHOD"))
      this.storeCalculationMethod(that.extractCalculationMethod());
    if(that.isPopulated(KqiModelConstants.PERIODICITY)){
      this.setPeriodicity(that.getPeriodicity());
    }

    if(that.isPopulated(KqiModelConstants.PERIODICITYUNIT)){
      this.setPeriodicityUnit(that.getPeriodicityUnit());
    }
    
    if(that.isPopulated(KqiModelConstants.COMPUTATION)){
      // The computation round-trips through unmarshal and marshal. An unparseable source string
      // makes merge throw OMIllegalStateException partway through.
      this.storeComputation(that.extractComputation());
    }
    
    if(that.isPopulated(KqiModelConstants.TIMEOUT)){
        this.setTimeout(that.getTimeout());
    }    
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public synchronized void writeExternal(ObjectOutput out) throws IOException {
    // Superclass fields come first, then method, periodicity, unit, computation and timeout.
    // readExternal must read them in exactly this order.
    super.writeExternal(out);
    // write out the internal fields
    writeUTF(out, calculationMethod == null ? null : calculationMethod.toString());
    writeInt(out, periodicity);
	writeInt(out, periodicityUnit);
    writeUTF(out, computation);
    writeInt(out, timeout);    //the timeout attribute
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    // Reading through the setters marks every field as populated. The first OMException stops the
    // remaining reads and is only logged.
    try{
      // read in the internal fields
      storeCalculationMethod(CalculationMethod.getCalculationMethod(readUTF(in)));
      setPeriodicity(readInt(in));
	  setPeriodicityUnit(readInt(in));
      String marshalledComputation = readUTF(in);
      if(marshalledComputation != null)
        setComputation(marshalledComputation);
      setTimeout(readInt(in));        //the timeout attribute
    }
    catch(OMException ex){
      this.getTraceAccess().error(ex);
    }
  }

  /**
   * Public no-arg constructor, as required for Externalizable deserialization.
   */
  public CombinedKqiModelContent() {
	super();
  }

  public EntityDescriptor getEntityDescriptor(){
    return myDescriptor;
  }

  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.kqims.om.kqimodel.KqiModelContent#writeEntityKey(java.io.ObjectOutput)
   */
  protected void writeEntityKey(ObjectOutput out) throws IOException {
    // A boolean marker goes before the key so that a null key round-trips. readEntityKey reads
    // that marker first.
    if(entityKey != null){
      out.writeBoolean(true);
      ((KqiModelKey)entityKey).writeExternal(out);
    }
    else
      out.writeBoolean(false);
  }
  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.kqims.om.kqimodel.KqiModelContent#readEntityKey(java.io.ObjectInput)
   */
  protected void readEntityKey(ObjectInput in) throws IOException,ClassNotFoundException{
    if(in.readBoolean()){
      // The key is recreated with the type name "CombinedKqiModel" before its fields are read.
      KqiModelKey key = new KqiModelKey("CombinedKqiModel");
      key.readExternal(in);
      entityKey = key;
    }
    else
      entityKey = null;  
  }

 /**
  * Writes the combinedKQIModel element. Optional attributes appear only when set, and lookup
  * failures are logged rather than thrown.
  */
 public void appendXML( ProvisionableElement document) throws SAXException {

   ProvisionableElement combinedElement = document.startElement( "combinedKQIModel" ); //$NON-NLS-1$

	
      getLabel();
    if( getLabel() != null ) {
      combinedElement.attribute( "displayLabel", getLabel() ); //$NON-NLS-1$
    }

    // Extract and include the resource type and rollup identifier
    if(super.resourceTypeName != null){
      combinedElement.attribute("resourceType",super.resourceTypeName);
      
      // The rollup attribute is written only when the resource type is cached and the rollup id
      // resolves; otherwise it is left out.
      CachedResourceType rt = RTCache.getInstance().getResourceType(super.resourceTypeName);
      if(rt != null){
        if(rollupIdentifier != null){
          RollupLevel lvl = RTCache.getInstance().getRollupLevel(this.rollupIdentifier);
          if(lvl != null){
            combinedElement.attribute("rollup",lvl.getName());
          }
        }
        else{
          LoggingManager.getLogger(this.getClass()).error(new IllegalStateException("Failed to resolve the rollup level name for the CKQI model: " + this.modelName));
        }
      }
    }
    else{
           LoggingManager.getLogger(this.getClass()).error(new IllegalStateException("The resourceTypeName is not set on the CKQI model: " + this.modelName));
    }

    if( getDescription() != null ) {
      combinedElement.attribute( "description", getDescription() ); //$NON-NLS-1$
    }
    if( getCategory() != null ) {
      combinedElement.attribute( "category", getCategory() ); //$NON-NLS-1$
    }

    boolean isPercentageUnit = false;
    if( unit != null ) {
      combinedElement.attribute( "unit", unit.toString() ); //$NON-NLS-1$
      // unit value 4 denotes a percentage
      if (unit.toInteger().intValue() == 4) {
        isPercentageUnit = true;
      }
    }
    if( weightUnit != null ) {
      combinedElement.attribute( "weightUnit", WeightUnit.getInstance().getUnitName(weightUnit) ); //$NON-NLS-1$
    }
    if( aggregate != null ) {
      combinedElement.attribute( "aggregate", aggregate.toString() ); //$NON-NLS-1$
    }
    if( timeout != null ) {
      combinedElement.attribute( "timeout", timeout.toString() ); //$NON-NLS-1$
    }

    if (packageName != null) {
      combinedElement.attribute("package", packageName);
    }

    if( defaultValue != null ) {      
      // Percentage models hold fractions, e.g. 0.25 is written as 25.0. The default value is
      // scaled always, unlike the thresholds below.
      Double dv = isPercentageUnit ? (defaultValue.doubleValue() * 100.0) : defaultValue.doubleValue();
      combinedElement.attribute( "defaultValue", dv.toString() ); //$NON-NLS-1$
    }

    ProvisionableElement keyElement = combinedElement.startElement( "key" ); //$NON-NLS-1$
    if (modelName != null) {
      keyElement.attribute( "name", modelName ); //$NON-NLS-1$
    }
	keyElement.endElement();
		
	if (tagList != null && tagList.getTags(TagEnum.KQIINSTANTIATION).length != 0){
		ProvisionableElement tagsElement = combinedElement.startElement("instantiationTags");
		// Extract all the instantiation tags
		String[] tags = tagList.getTags(TagEnum.KQIINSTANTIATION);
		for(int i=0;i<tags.length;i++){
			ProvisionableElement tagElement = tagsElement.startElement("instantiationTag");
	        if (tags[i] != null) {
	          tagElement.attribute("name", tags[i] );
	        }
			tagElement.endElement();
		}
		tagsElement.endElement();
	}
	
    // Output contractable info. 
    if( contractable != null && contractable ) {
      ProvisionableElement contractElement = combinedElement.startElement( "thresholdInfo" ); //$NON-NLS-1$
      if( violationThreshold != null ) {
        Double valueAsDouble = violationThreshold.doubleValue();
        if (isPercentageUnit) {
          double d = valueAsDouble.doubleValue();
          // Only values up to 1 count as fractions and are scaled. So 0.9 becomes 90.0 and 1
          // becomes 100.0, while 95 is written as 95.0.
          if (d <= 1) {
            valueAsDouble = new Double(d * 100.0);
          }
        }
        contractElement.attribute( "violationThreshold", valueAsDouble.toString() ); //$NON-NLS-1$
      }

      // try to store the warning threshold as a value instead of level...
      Double dv = this.getWarningThreshold();
      if (dv != null) {
        // Same up-to-1 scaling rule as the violation threshold.
        if (isPercentageUnit && dv.doubleValue() <= 1) {
          dv = Double.valueOf(dv.doubleValue() * 100.0);
        }
        contractElement.attribute("warningThresholdValue", dv.toString());
      }
      else {
        // failed to resolve a value for the warning threshold so
        // include the deprecated warning level instead...
        if (warningLevel != null) {
            contractElement.attribute("warningThreshold", warningLevel.toString());
        }
      }      
      
      if( operator != null ) {
        contractElement.attribute( "operator", operator.toString() ); //$NON-NLS-1$
      }
      contractElement.endElement();
    }    
    // Output the calculation method, formula and periodic attributes.
    // Inturn add the various parameters.
    if( calculationMethod != null ) {
      // A computation that fails to unmarshal is logged and treated as absent, so the element is
      // still written but has no formulas or parameters.
      CombinedComputation computation = null;
      try{
        computation = this.extractComputation();
      }
      catch(Exception e){
      LoggingManager.getLogger(this.getClass()).error(e);
      }
        
      // Any method other than Instant produces a periodicComputation element.
      if(calculationMethod.equals(CalculationMethod.Instant)) {
          ProvisionableElement instantElement = combinedElement.startElement( "instantComputation" ); //$NON-NLS-1$
          // instant computation
          if(computation != null){
            String formula = computation.getFormula();
            if(formula != null)
              instantElement.attribute("formula",formula);
            formula = computation.getWeightFormula();
            if(formula != null)
              instantElement.attribute("weightFormula",formula);
          }
          try{
            this.appendComputationComponents(instantElement,computation,false,modelName);
          }
          catch(Exception e){
             LoggingManager.getLogger(this.getClass()).error(e);
          }
          instantElement.endElement();        
      }
      else{
        ProvisionableElement periodicElement = combinedElement.startElement( "periodicComputation" ); //$NON-NLS-1$
        // periodic computation
        if(computation != null){
          String formula = computation.getFormula();
          if(formula != null)
            periodicElement.attribute("formula",formula);
          formula = computation.getWeightFormula();
          if(formula != null)
            periodicElement.attribute("weightFormula",formula);
        }
        // Extract the  window type if it makes sense to do so (sometimes it's not set)
        if(windowType != null){      
          // windowType holds the ordinal described at the WINDOWTYPE constant.
          WindowType wt = WindowType.getWindowType(windowType.intValue());
          periodicElement.attribute("windowType",wt.toString());
          
          // To-date windows leave out periodicity, unit and window size.
          if(!wt.isToDate()){
            if(periodicity != null)
              periodicElement.attribute("periodicity",periodicity.toString());
            if(periodicityUnit != null)
              periodicElement.attribute("periodicityUnit",KqiPeriodicityUnits.getPeriodicityUnit(periodicityUnit).toString());
            if (windowSize != null) {
              periodicElement.attribute("windowSize", windowSize.toString());
            }

          }
        }
        try{
          // periodic=true adds temporalAggregation to every parameter.
          this.appendComputationComponents(periodicElement,computation,true,modelName);
        }
        catch(Exception e){
           LoggingManager.getLogger(this.getClass()).error(e);
        }
        periodicElement.endElement();
      }
      
    }    
    // append the rollup computation
    this.writeRollup(combinedElement);      
    combinedElement.endElement();	
 } 

  /**
   * This method appends the parameter elements from the specified source computation using the given
   * <code>parentFragment</code>. This method will retrieve additional information from the RTM to 
   * complete the parameter definitions i.e. it will resolve the rollup level name from cached type values.
   * 
   * @param parentFragment The parent <code>ProvisionableElement</code> to use for the append operations (assumed non-null).
   * @param sourceComputation The source computation to retrieve the parameters from; nothing is appended if null.
   * @param periodic A flag indicating if the parent element is part of a periodic computation.
   * @param modelName The model name reported if the rollup name for a parameter has not been resolved.
   * 
   * @throws SAXException if there is an error generating the XML.
   */
  private void appendComputationComponents(ProvisionableElement parentFragment, CombinedComputation sourceComputation, boolean periodic, Object modelName) throws SAXException {
    
    if(sourceComputation == null) {
      return;
    }

    ComputationParameter[] parameters = sourceComputation.getParameters();
    for (int i=0; i<parameters.length; i++) { 
      ProvisionableElement parameterElement = parentFragment.startElement("parameter");
      ComputationParameter param = parameters[i];
      parameterElement.attribute("name", param.getName());
      parameterElement.attribute("model", param.getModelName());
      // The weight is written as its string form, e.g. 2.0 becomes "2.0".
      parameterElement.attribute("weight", ""+param.getParameterWeight());
      
      // parse through all the resource types and find the matching rollup...
      RollupLevel rollupLevel = null;
      RTCache cache = RTCache.getInstance();
      // The first cached type that knows the parameter's rollup level wins, in the order given by
      // getTypeNames.
      for(String rtName : cache.getTypeNames()){
        CachedResourceType rt = cache.getResourceType(rtName);
        RollupLevel level = rt.findRollupLevel(param.getRollupLevel());
        if(level != null){
          rollupLevel = level;
          break;
        }
      }
      if(rollupLevel != null){
        parameterElement.attribute("rollup",rollupLevel.getName());
      }
      else{
          // An unresolved rollup is logged and the attribute left out, but the parameter is still
          // written.
          LoggingManager.getLogger(this.getClass()).error(new IllegalStateException("Failed to resolve the rollup level for the computation parameter [name=" + param.getName() + ", modelName=" + param.getModelName() + "] on CKQI model " + modelName));
      }
      
      parameterElement.attribute("resourceAggregation", param.getResourceAggregation().toString());
      
      if(periodic){
        parameterElement.attribute("temporalAggregation",param.getTemporalAggregation().toString());
      }
      
      // isWeight is written only when true, so a missing attribute means false.
      if (param.isWeightAttribute()) {
        parameterElement.attribute("isWeight",Boolean.toString(param.isWeightAttribute()));
      }
      parameterElement.endElement();
    }
    
  }

    
}
