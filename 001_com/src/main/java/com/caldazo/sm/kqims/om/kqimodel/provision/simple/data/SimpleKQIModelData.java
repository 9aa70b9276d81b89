package com.caldazo.sm.kqims.om.kqimodel.provision.simple.data;

import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

import java.util.Objects;

/**
 * This class defines all data that will be in a SimpleKQI Model. This extends the KQIModelData class, so all Model
 * data is there, just additional attributes specified for a Simple KQI Model
 * 
 * 
 */
public class SimpleKQIModelData extends KQIModelData
{

  /**
   * All fields start null, meaning unset. The flags are Boolean rather than boolean so that unset
   * can differ from false.
   */
  protected String inputs = null;
  protected String resolvedAliases = null;
  protected String formulaName = null;
  protected String datasourceType = null;
  protected Integer timeSliceOffset = null;
  /** Step and start offset of a time aggregation window, in minutes. */
  protected Integer timeStep = null;
  protected Integer startOffset = null;
  protected String persistenceInfo = null;
  protected String instantiationMethod = null;
  protected Boolean kpi = null;
  protected Boolean promoted = null;
  protected Boolean persisted = null;
  /**
   * This holds the object extracted from the bean. The persistenceInfo field holds the bean's
   * String form, and each is set on its own.
   */
  protected PersistenceInfo persistInfo = null;

  /** This is the default constructor */
  public SimpleKQIModelData()
  {
    super();
  }

  /**
   * This constructor uses a populated SimpleKQIModelContent bean
   * 
   * @param modelBean
   *          the model content to copy from
   */
  public SimpleKQIModelData(SimpleKqiModelContent modelBean)
  {
    // initialise also calls super.initialise on the same bean, after super(modelBean) has already
    // run.
    super(modelBean);

    // call initialise to pickup other data from Simple Model extension
    initialise(modelBean);
  }

  /**
   * Copies the base and Simple Model specific data from the given bean.
   * 
   * @param modelBean
   *          the model content to copy from
   */
  public void initialise(SimpleKqiModelContent modelBean)
  {
    // Base fields are copied first, then the Simple Model specific fields.
    super.initialise(modelBean);

    inputs = modelBean.getInputs();
    resolvedAliases = modelBean.getResolvedAliases();
    formulaName = modelBean.getFormulaName();
    datasourceType = modelBean.getDataSourceType();
    promoted = modelBean.isPromoted();
    persistInfo = modelBean.extractPersistenceInfo();
    // persisted is only set when persistence info is present. Otherwise it keeps its previous
    // value, which is null on a fresh object.
    if(persistInfo != null)
    {
      persisted = new Boolean(persistInfo.getIsPersisted());
    }
    timeSliceOffset = modelBean.getTimeSliceOffSet();
    timeStep = modelBean.getTimeStep();
    startOffset = modelBean.getStartOffset();
    persistenceInfo = modelBean.getPersistenceInfo();
    instantiationMethod = modelBean.getInstantiationMethod();
    kpi = modelBean.isKpi();
       
  }

  /**
   * This method will essentially "null" out all of the data values.
   */
  protected void clear()
  {
    // set all to null
    super.clear();

    this.inputs = null;
    this.resolvedAliases = null;
    this.formulaName = null;
    this.datasourceType = null;
    this.timeSliceOffset = null;
    this.timeStep = null;
    this.startOffset = null;
    this.persistenceInfo = null;
    this.instantiationMethod = null;
    this.kpi = null;
    this.promoted = null;
    this.persisted = null;
    this.persistInfo = null;

  }

  /**
   * Returns the extracted PersistenceInfo object, not the String returned by getPersistenceInfo.
   */
  public PersistenceInfo getPersistenceObject(){
	  return persistInfo;
  }
  
  /**
   * @return Returns the datasourceType.
   */
  public String getDatasourceType()
  {
    return datasourceType;
  }

  /**
   * @param datasourceType
   *          The datasourceType to set.
   */
  public void setDatasourceType(String datasourceType)
  {
    this.datasourceType = datasourceType;
  }

  /**
   * @return Returns the formulaName.
   */
  public String getFormulaName()
  {
    return formulaName;
  }
  
  
  /**
   * @return Returns the kpi flag.
   */
  public Boolean getKpi()
  {
    return kpi;
  }
  
  
  /**
   * @param kpi
   *          The kpi flag to set.
   */
  public void setKpi(Boolean kpi)
  {
     this.kpi = kpi;
  }
  
  /**
   * @return Returns the promoted flag.
   */
  public Boolean getPromoted()
  {
    return promoted;
  }
  
  
  /**
   * @param promoted
   *          The promoted flag to set.
   */
  public void setPromoted(Boolean promoted)
  {
     this.promoted = promoted;
  }
  
  /**
   * @return Returns the persisted flag.
   */
  public Boolean getPersisted()
  {
    return persisted;
  }
  
  
  /**
   * @param persisted
   *          The persisted flag to set.
   */
  public void setPersisted(Boolean persisted)
  {
     this.persisted = persisted;
  }

  /**
   * @param formulaName
   *          The formulaName to set.
   */
  public void setFormulaName(String formulaName)
  {
    this.formulaName = formulaName;
  }

  /**
   * @return Returns the inputs.
   */
  public String getInputs()
  {
    return inputs;
  }

  /**
   * @param inputs
   *          The inputs to set.
   */
  public void setInputs(String inputs)
  {
    this.inputs = inputs;
  }

  /**
   * @return Returns the instantiationMethod.
   */
  public String getInstantiationMethod()
  {

    return instantiationMethod;
  }

  /**
   * 
   * @param instantiationMethod
   *          The instantiationMethod to set.
   */
  public void setInstantiationMethod(String instantiationMethod)
  {
    this.instantiationMethod = instantiationMethod;
  }

  /**
   * @return Returns the persistenceInfo.
   */
  public String getPersistenceInfo()
  {
    return persistenceInfo;
  }

  /**
   * @param persistenceInfo
   *          The persistenceInfo to set.
   */
  public void setPersistenceInfo(String persistenceInfo)
  {
    this.persistenceInfo = persistenceInfo;
  }

  /**
   * @return Returns the resolvedAliases.
   */
  public String getResolvedAliases()
  {
    return resolvedAliases;
  }

  /**
   * @param resolvedAliases
   *          The resolvedAliases to set.
   */
  public void setResolvedAliases(String resolvedAliases)
  {
    this.resolvedAliases = resolvedAliases;
  }

  /**
   * @return Returns the timeSliceOffset.
   */
  public Integer getTimeSliceOffset()
  {
    return timeSliceOffset;
  }

  /**
   * @param timeSliceOffset
   *          The timeSliceOffset to set.
   */
  public void setTimeSliceOffset(Integer timeSliceOffset)
  {
    this.timeSliceOffset = timeSliceOffset;
  }

  public Integer getTimeStep()
  {
    return timeStep;
  }

  public Integer getStartOffset()
  {
    return startOffset;
  }

  /**
   * This method will be used to determine if two KQI Model's are equal.
   */
  public boolean equals(Object o)
  {
    // Base fields are compared first. Only when they match are the type and the Simple Model
    // fields checked.
    if (!super.equals(o))
      return false;

    if (!(o instanceof SimpleKQIModelData))
      return false;

    SimpleKQIModelData modelData = (SimpleKQIModelData) o;

    // check simple KQI Model specific properties
    if (!Objects.equals(this.inputs, modelData.getInputs()))
      return false;
    if (!Objects.equals(this.resolvedAliases, modelData.getResolvedAliases()))
      return false;
    if (!Objects.equals(this.formulaName, modelData.getFormulaName()))
      return false;
    if (!Objects.equals(this.datasourceType, modelData.getDatasourceType()))
      return false;
    if (!Objects.equals(this.promoted, modelData.getPromoted()))
      return false;
    if (!Objects.equals(this.timeSliceOffset, modelData.getTimeSliceOffset()))
      return false;
    if (!Objects.equals(this.persistenceInfo, modelData.getPersistenceInfo()))
      return false;

    if (!Objects.equals(this.instantiationMethod, modelData.getInstantiationMethod()))
      return false;

    if (!Objects.equals(this.kpi, modelData.getKpi()))
      return false;

    if (!Objects.equals(this.persisted, modelData.getPersisted()))
      return false;

    return true;
  }

  public String toString()
  {
    // Each field is appended after the superclass text as "name = value" followed by ":". The last
    // field ends with two spaces instead, giving e.g. "inputs = null:...persisted = true  ".
    StringBuffer buf = new StringBuffer(super.toString());
    buf.append("inputs = " + this.inputs + ":");
    buf.append("resolvedAliases = " + this.resolvedAliases + ":");
    buf.append("formulaName = " + this.formulaName + ":");
    buf.append("datasourceType = " + this.datasourceType + ":");
    buf.append("promoted = " + this.promoted + ":");
    buf.append("timeSliceOffset = " + this.timeSliceOffset + ":");
    buf.append("persistenceInfo = " + this.persistenceInfo + ":");
    buf.append("instantiationMethod = " + this.instantiationMethod + ":");
    buf.append("kpi = " + this.kpi + ":");
    buf.append("persisted = " + this.persisted + "  ");
    return buf.toString();
  }
}
