/*
 * Client-side session that forwards every SLO lookup, assessment query and provisioning call to
 * the SloSessionRemoteManagement object given to its constructor;
 * SloSessionRemoteManager.makeProxy supplies itself as that object. The query methods log a
 * RemoteException and rethrow it as a LocalizableOMException with code 111 and the original as
 * cause, so callers handle one checked type. The two provisioning methods instead wrap the
 * RemoteException in a ProvisionException without logging it, and ping lets it through unchanged.
 */
package com.ibm.sa.sqm.slo.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionRemoteManagement;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public class SloSessionManager extends GenericSession implements SloSessionManagement {
	static final long serialVersionUID = -963945755535863225L;

	private static CTLogger trace = LoggingManager.getLogger(SloSessionManager.class);

	/**
	 * Hands out the same static logger that each catch block below writes to.
	 */
	protected CTLogger getTraceAccess() {
		return trace;
	}

	/**
	 * Set once and never replaced; every method delegates to it with no null check, so a null
	 * remote surfaces as a NullPointerException rather than a LocalizableOMException.
	 */
	private final SloSessionRemoteManagement remote;

	/**
	 * The Session Constructor.
	 * 
	 * @param remote
	 *            the remote session implementation
	 */
	public SloSessionManager(SloSessionRemoteManagement remote) {
		// Same session name and component as SloSessionRemoteManager passes to its own superclass.
		super("LookupSession", "sqmslo");
		this.remote = remote;
	}

	public Slo getSloByName(String name) throws LocalizableOMException {
		try {
			return remote.getSloByName(name);
		} catch (RemoteException ex) {
			trace.error(ex);
			// The argument array is empty, so the message for code 111 carries no parameters such
			// as the SLO name; the detail survives only in the cause.
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}

	public Slo[] getSLO(String dataSourceType) throws LocalizableOMException {
		try {
			return remote.getSLO(dataSourceType);
		} catch (RemoteException ex) {
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}

	public SloAssessmentIterator getAssessmentResults(String sloName, Date begin, Date end)
			throws LocalizableOMException {
		try {
			return remote.getAssessmentResults(sloName, begin, end);
		} catch (RemoteException ex) {
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}

	public SloAssessmentIterator getLatestAssessmentResults(String sloName) throws LocalizableOMException {
		try {
			return remote.getLatestAssessmentResults(sloName);
		} catch (RemoteException ex) {
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}
	
	public SloAssessmentIterator getAssessmentResults(String sloName, Date begin, Date end, String resourceName)
			throws LocalizableOMException {
		try {
			return remote.getAssessmentResults(sloName, begin, end, resourceName);
		} catch (RemoteException ex) {
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}

	public SloAssessmentIterator getLatestAssessmentResults(String sloName, String resourceName)
			throws LocalizableOMException {
		try {
			return remote.getLatestAssessmentResults(sloName, resourceName);
		} catch (RemoteException ex) {
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}
	
	public List<String> getEvaluatedResourceNames(String sloName, Date begin, Date end) 
			throws LocalizableOMException{
		try{
			return remote.getEvaluatedResourceNames(sloName, begin, end);
		}
		catch(RemoteException ex){
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}
	
	public List<String> getLatestEvaluatedResourceNames(String sloName)
			throws LocalizableOMException {
		try{
			return remote.getLatestEvaluatedResourceNames(sloName);
		}
		catch(RemoteException ex){
			trace.error(ex);
			throw new LocalizableOMException(111, getClass().getName(), new Object[] {}, ex);
		}
	}
	
	/**
	 * Unlike the other calls, a RemoteException is not wrapped, so callers see the transport
	 * failure directly; the server-side ping has an empty body.
	 */
	public void ping() throws RemoteException{
		remote.ping();
	}
	
	public String [] getProvisioningAgents() throws ProvisionException{
		try {
			// Passes a null security context; the server-side implementation ignores it and
			// returns a one-element array.
			return remote.getProvisioningAgents(null);
		}
		catch (RemoteException exception){
			// Not logged here, unlike the query methods.
			throw new ProvisionException(exception);			
		}		
	}

	public ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException	{
		try {
			// Also passes a null security context; the server builds a new SLOServiceProcessor for
			// each request.
			return remote.provision(request,null);
		}
		catch (RemoteException exception){
			throw new ProvisionException(exception);			
		}		
	}

}
