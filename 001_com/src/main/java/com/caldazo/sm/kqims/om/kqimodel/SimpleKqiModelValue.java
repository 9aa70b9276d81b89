package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.common.interfaces.DataSourceType;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

/**
 * Simple KQI Model.
 */
public interface SimpleKqiModelValue extends KqiModelValue {


	/**
	 * Input Variables for the Formula.
	 */
	String getInputs();


	/**
	 * Input Variables for the Formula.
	 */
	void setInputs(String inputs) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Input Aliases for the Formula.
	 */
	String getResolvedAliases();

	/**
	 * Input Aliases for the Formula.
	 */
	void setResolvedAliases(String resolvedAliases) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Name of the Packaged Formula.
	 */
	String getFormulaName();

	/**
	 * Name of the Packaged Formula.
	 */
	void setFormulaName(String formulaName) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * The Type of the DataSource.
	 */
	String getDataSourceType() throws OMIllegalStateException;

	/**
	 * The Type of the DataSource.
	 */
	void setDataSourceType(String dataSourceType) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * The Type of the DataSource.
	 */
	DataSourceType extractDataSourceType();

	/**
	 * The Type of the DataSource.
	 */
	void storeDataSourceType(DataSourceType dataSourceType);

	/**
	 * Indicates if the KQI is to be promoted to a given TimeSlice (in conjuction with TimeSliceOffSet). 
	 */
	Boolean isPromoted();

	/**
	 * Indicates if the KQI is to be promoted to a given TimeSlice (in conjuction with TimeSliceOffSet). 
	 */
	Boolean getPromoted();

	/**
	 * Indicates if the KQI is to be promoted to a given TimeSlice (in conjuction with TimeSliceOffSet). 
	 */	
	void setPromoted(Boolean promoted) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Promotion TimeSlice OffSet.
	 */
	Integer getTimeSliceOffSet() throws OMIllegalStateException;

	/**
	 * Promotion TimeSlice OffSet.
	 */
	void setTimeSliceOffSet(Integer timeSliceOffSet) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Persistence Info of the Model (KQI Engine).
	 */
	String getPersistenceInfo() throws OMIllegalStateException;

	/**
	 * Persistence Info of the Model (KQI Engine).
	 */
	void setPersistenceInfo(String persistenceInfo) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Persistence Info of the Model (KQI Engine).
	 */
	PersistenceInfo extractPersistenceInfo();

	/**
	 * Persistence Info of the Model (KQI Engine).
	 */
	void storePersistenceInfo(PersistenceInfo persistenceInfo) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Instantiation Method.
	 */
	String getInstantiationMethod() throws OMIllegalStateException;

	/**
	 * Instantiation Method.
	 */
	void setInstantiationMethod(String instantiationMethod) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Instantiation Method.
	 */
	InstantiationMethod extractInstantiationMethod();

	/**
	 * Instantiation Method.
	 */
	void storeInstantiationMethod(InstantiationMethod instantiationMethod);
}
