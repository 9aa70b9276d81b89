package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.io.Externalizable;
import java.util.List;

/**
 *
 * Interface de classe de valeur pour un modèle KQI.
 *
 */

public interface KqiModelValue extends EntityValue, Provisionable, Externalizable {

	/**
	 * Declared abstract, which is redundant in an interface; the string key is parsed into an
	 * EntityKey, and OMIllegalStateException is the only exception it declares.
	 */
	public abstract EntityKey extractEntityKey(String pKey) throws OMIllegalStateException;

	public String getModelName() ;

	public void setModelName(String pValue) throws OMIllegalArgumentException, OMIllegalStateException ;

	public void setCategory(String pValue)  throws OMIllegalArgumentException, OMIllegalStateException ;

	public String getCategory() throws OMIllegalStateException ;

	public String getLabel() throws OMIllegalStateException ;
	public void setLabel(String pValue)  throws OMIllegalArgumentException, OMIllegalStateException ;

	public void setPackageName(String pValue) throws OMIllegalArgumentException ;
	public String getPackageName() ;

	public String getDescription() throws OMIllegalStateException ;
	public void setDescription(String pValue) throws OMIllegalArgumentException, OMIllegalStateException ;

	/**
	 * Both accessors return a boxed Boolean, so either may be null; using the result directly in a
	 * condition unboxes it and throws NullPointerException on null.
	 */
	public Boolean getAggregate()  throws OMIllegalStateException ;
	public Boolean isAggregate()  throws OMIllegalStateException ;

	
	public void setAggregate(Boolean pValue)  throws OMIllegalArgumentException, OMIllegalStateException ;

	/**
	 * The warning and violation accessors use Double and declare no exceptions, unlike most
	 * setters here; a null return unboxes to NullPointerException.
	 */
	public Double getWarningLevel() ;
	public void setWarningLevel(Double pValue ) ;

	public Double getWarningThreshold() ;
	public void setWarningThreshold(Double pValue ) ;

	/**
	 * The operator is exposed twice, as a raw Integer and as KqiOperatorTypes below; only the
	 * Integer pair declares the OM exceptions.
	 */
	public Integer getOperator() throws OMIllegalStateException ;
	public void setOperator(Integer pValue) throws OMIllegalArgumentException, OMIllegalStateException ;

	public KqiOperatorTypes extractOperator() ;
	public void storeOperator(KqiOperatorTypes  pObj);

	public Double getViolationThreshold() ;
	public void setViolationThreshold(Double pValue ) ;

	public String getResourceType() throws  OMIllegalStateException;
	public void setResourceType(String pValue ) throws OMIllegalArgumentException, OMIllegalStateException ;	
	
	/**
	 * Kept separate from getResourceType; the typed form is extractResourceTypeKey and
	 * storeResourceTypeKey.
	 */
	public String getResourceType_FK() throws  OMIllegalStateException;
	public void setResourceType_FK( String pValue ) throws OMIllegalArgumentException, OMIllegalStateException ;

	public ResourceTypeKey extractResourceTypeKey() ;
	public void storeResourceTypeKey(ResourceTypeKey pObj);

	public KqiUnitTypes extractUnit() ;
	public void storeUnit(KqiUnitTypes pObj);

	/**
	 * Neither unit getter declares an exception, although both unit setters do.
	 */
	public Integer getUnit(  );
	public Integer getWeightUnit(  );

	/**
	 * The exception order differs from setUnit, which makes no difference to callers.
	 */
	public void setWeightUnit(Integer pValue) throws OMIllegalStateException, OMIllegalArgumentException ;
	public void setUnit(Integer pValue )  throws OMIllegalArgumentException, OMIllegalStateException ;
	
	public Boolean isContractable() throws OMIllegalStateException ;
	public Boolean getContractable() throws OMIllegalStateException ;
	public  void setContractable(Boolean pValue )  throws OMIllegalArgumentException, OMIllegalStateException ;

	public Boolean isCombinable() throws OMIllegalStateException ;
	public Boolean getCombinable() throws OMIllegalStateException;
	public void setCombinable(Boolean pValue )   throws OMIllegalArgumentException, OMIllegalStateException ;
	
	public String getViolationText() throws OMIllegalStateException ;
	public void setViolationText(String pValue) throws OMIllegalArgumentException, OMIllegalStateException ;

	/** retourne la chaine de combinaisons pour le modèle combiné */
	public String getComputation() throws OMIllegalStateException;

	/** affecte la chaine de combinaisons pour le modèle combiné */
	public void setComputation(String pValue) throws  OMIllegalArgumentException, OMIllegalStateException ;

	/** retourne l'objet de combinaisons pour le modèle combiné */
	public CombinedComputation  extractComputation() throws  OMIllegalStateException ;
	
	/** Stocke l'objet de combinaisons pour le modèle combiné */
	public void   storeComputation(CombinedComputation pObj) throws  OMIllegalArgumentException, OMIllegalStateException ;


	/** getter du champs timeout */
	public Integer getTimeout() throws  OMIllegalStateException;

	/** setter du champs timeout */
	public void setTimeout(Integer pValue) throws  OMIllegalArgumentException, OMIllegalStateException;

	
	/**
	 * Window, step and offset fields are boxed Integers with no declared exceptions, so callers
	 * must handle null themselves.
	 */
	public Integer getWindowSize() ;
	public void setWindowSize(Integer pInt) ;

	public void setTimeStep(Integer pInt) ;
	public Integer getTimeStep() ;

	public void setStartOffset(Integer pInt) ;
	public Integer getStartOffset() ;

	public Integer getWindowType() ;
	public void setWindowType(Integer pInt) ;

	/**
	 * Like the aggregate, contractable and combinable flags, the KPI flag has both an is and a get
	 * accessor returning Boolean.
	 */
	public Boolean isKpi() throws OMIllegalStateException ;
	public void setKpi(Boolean pValue ) throws OMIllegalArgumentException, OMIllegalStateException ;
    public Boolean getKpi() throws OMIllegalStateException ;

	/**retourne le username par défaut */
	public String getUserName() ;

	/** retourne la valeur par défaut */
	public Double getDefaultValue() ;

	/** setter de la valeur par défaut */
	public void setDefaultValue(Double pDefault) ;

	/**setter du défaut username*/
	public void setUserName(String pUserName) ;

	/** retourne la chaine de taglist pour le modèle */
	public String getTagList() throws OMIllegalStateException;

	/** affecte la chaine taglist contenue dans une liste de chaines */
	public void storeInstantiationTags(List<String> pStrings) throws  OMIllegalArgumentException, OMIllegalStateException ;

	/** lecture de la liste de taglist */
	public List<String> extractInstantiationTags();

	/** affecte la chaine de taglist pour le modèle */
	public void setTagList(String pValue) throws  OMIllegalArgumentException, OMIllegalStateException ;

	/** retourne l'objet des taglist pour un modèle */
	public TagList  extractTagList() ;
	
	/** Stocke l'objet de taglist pour un modèle */
	public void   storeTagList(TagList pObj);
	
	/** retourne le nom du modele référencé */
	public String getTemplateModelName() throws OMIllegalStateException;
	
	/** affecte le nom du modele référencé */
	public void setTemplateModelName(String pValue) throws OMIllegalArgumentException, OMIllegalStateException ;
	
	/** retourne le rollup pour un modèle */
	public RollupFormula  extractRollupComputation() ;

	/** retourne le rollup pour un modèle */
	public String  getRollupComputation() ;
	
	/** Stocke le rollup pour un modèle */
	public void   storeRollupComputation(RollupFormula pObj);
	
	/** sette le rollup pour un modèle */
	public void setRollupComputation(String RollupComputation) throws  OMIllegalArgumentException ;


	
	/** getter du champ rollup_id */
	public Integer getRollupId() ;

	/** setter du champ rollup_id */
	public void setRollupId(Integer value) ;

}
