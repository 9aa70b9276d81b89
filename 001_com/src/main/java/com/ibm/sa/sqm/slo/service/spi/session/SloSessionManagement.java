package com.ibm.sa.sqm.slo.service.spi.session;

import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface SloSessionManagement extends Session, ProvisioningAgentLocal{
	
	
	public final static String SESSION_TYPE = "LookupSession";
	public final static String ENTITY_TYPE  = "sqmslo";
	
	public void ping() throws RemoteException;
	
	/**
	 * 
	 * @param sloName
	 * @return
	 * @throws LocalizableOMException
	 */
	public Slo getSloByName(String sloName) throws LocalizableOMException;
	
	/**
	 * getSLO
	 * 
	 * @param Name
	 * @return array of SLO
	 * @throws LocalizableOMException
	 */
	public Slo[] getSLO(String Name) throws LocalizableOMException;

	/**
	 * 
	 * @param sloId
	 * @param startIntervalTime
	 * @param endIntervalTime
	 * @return
	 * @throws LocalizableOMException
	 */
	public SloAssessmentIterator getAssessmentResults(String sloId, Date startIntervalTime,
            Date endIntervalTime) throws LocalizableOMException;
	
	/**
	 * 
	 * @param sloId
	 * @return
	 * @throws LocalizableOMException
	 */
	public SloAssessmentIterator getLatestAssessmentResults(String sloId) throws LocalizableOMException;
	
	/**
	 * 
	 * @param sloId
	 * @param startIntervalTime
	 * @param endIntervalTime
	 * @param resourceName
	 * @return
	 * @throws LocalizableOMException
	 */
	public SloAssessmentIterator getAssessmentResults(String sloId, Date startIntervalTime, Date endIntervalTime, String resourceName) throws LocalizableOMException;
	/**
	 * 
	 * @param sloId
	 * @param resourceName
	 * @return
	 * @throws LocalizableOMException
	 */
	public SloAssessmentIterator getLatestAssessmentResults(String sloId, String resourceName) throws LocalizableOMException;
	/**
	 * 
	 * @param sloId
	 * @param startIntervalTime
	 * @param endIntervalTime
	 * @return
	 * @throws LocalizableOMException
	 */
	public List<String> getEvaluatedResourceNames(String sloId, Date startIntervalTime, Date endIntervalTime) throws LocalizableOMException;
	
	/**
	 * 
	 * @param sloId
	 * @return
	 * @throws LocalizableOMException
	 */
	public List<String> getLatestEvaluatedResourceNames(String sloId) throws LocalizableOMException;
}
