package com.ibm.sa.sqm.slo.service.spi.session;

import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface SloSessionRemoteManagement extends SessionRemote, ProvisioningAgentRemote {

	/**
	 * ping
	 * 
	 * @throws RemoteException
	 */
	public void ping() throws RemoteException;
	
	/**
	 * getSLO
	 * 
	 * @param sloParameter
	 * @return array of SLO
	 * @throws RemoteException
	 * @throws LocalizableOMException
	 */
	public Slo[] getSLO(String sloParameter) throws RemoteException,LocalizableOMException;

	/**
	 * getSloByName
	 * 
	 * @param sloName
	 * @return SLO
	 * @throws RemoteException
	 * @throws LocalizableOMException
	 */
	public Slo getSloByName(String sloName) throws RemoteException, LocalizableOMException;

	/**
	 * create or update a SQMSLO Entity object.
	 * 
	 * @param slo the slo entity to be created or updated
	 * @return 
	 * @throws RemoteException
	 * @throws LocalizableOMException
	 */
	public Slo createOrUpdateSqmSlo(Slo slo) throws RemoteException, LocalizableOMException;
	
    /**
     * Returns the SLO assessment result of the given SLO ID and start-/endIntervalTime
     * 
     * @param sloId the Id of the slo
     * @param startIntervalTime the start interval time
     * @param endIntervalTime the end interval time
     * @return
     * @throws RemoteException
     * @throws LocalizableOMException
     */
    public SloAssessmentIterator getAssessmentResults(String sloId,Date startIntervalTime, Date endIntervalTime)
    	throws RemoteException, LocalizableOMException;
    
    
    
    /**
     * Returns the SLO assessment results having
     * max(endIntervalTime)
     * 
     * @param sloId
     * @return
     * @throws RemoteException
     * @throws LocalizableOMException
     */
    public SloAssessmentIterator getLatestAssessmentResults(String sloId) throws RemoteException,LocalizableOMException;
    /**
     * Returns the SLO assessment result of the given SLO ID and resourcename in the start-/endIntervalTime
     * 
     * @param sloId the Id of the slo
     * @param startIntervalTime the start interval time
     * @param endIntervalTime the end interval time
     * @param resourceName the resource
     * @return
     * @throws RemoteException
     * @throws LocalizableOMException
     */
    
	public SloAssessmentIterator getAssessmentResults(String sloId, Date startIntervalTime, Date endIntervalTime, String resourceName) 
    throws RemoteException,LocalizableOMException;
    /**
     * Returns the SLO assessment results having
     * the resource name max(endIntervalTime)
	 * @param sloId slo ID to get assessment results from
	 * @param resourceName resource name of the slo
     * @return
     * @throws RemoteException
     * @throws LocalizableOMException
     */
	public SloAssessmentIterator getLatestAssessmentResults(String sloId, String resourceName) throws RemoteException,LocalizableOMException;
	
	/**
     * Returns a list of resource names which are associated to existing assessment results for the
     * requested interval
     * 
     * @param sloId the Id of the slo
     * @param startIntervalTime the start interval time
     * @param endIntervalTime the end interval time
     * @return list of resource names
     * @throws RemoteException
     * @throws LocalizableOMException
     */
    public List<String> getEvaluatedResourceNames(String sloId,Date startIntervalTime, Date endIntervalTime) throws RemoteException, LocalizableOMException;
    
    /**
     * Returns a list of resource names which are associated to existing assessment results for the latest
     * Interval
     * 
     * @param sloId the Id of the slo
     * @return list of resource names
     * @throws RemoteException
     * @throws LocalizableOMException
     */
    public List<String> getLatestEvaluatedResourceNames(String sloId) throws RemoteException, LocalizableOMException;
}
