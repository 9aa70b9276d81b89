/*
 * Server side of the SLO session: it reads and writes SLO definitions and assessment results
 * through a SloApi built on a connection borrowed for each call, and announces changes through
 * SLOChangeSender. The constructor must obtain the PersistentServer and the change sender, failing
 * with code 600 otherwise, then reads the assessment window and latest-query flag from
 * configuration, keeping the defaults if that fails. Every data method takes a PersistentPeer,
 * lets LocalizableOMException through, wraps other failures with a method-specific code, and
 * releases the peer in finally. deleteSlo and createOrUpdateSqmSlo commit their changes and send
 * SLOChangeEvents whose data source type comes from the KQI model.
 */
package com.ibm.sa.sqm.slo.service.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSessionServer;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.ServerDN;
import com.caldazo.sm.kqims.om.kqi.pdm.KQIPersistenceManager;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.util.PropertiesHelper;
import com.ibm.sa.sqm.slo.provision.processor.SLOServiceProcessor;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.persist.SloApi;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeEvent;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeSender;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionRemoteManagement;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class SloSessionRemoteManager extends GenericSessionServer implements SloSessionRemoteManagement {
	static final long serialVersionUID = -963945755535863225L;

	private static CTLogger trace = LoggingManager.getLogger(SloSessionRemoteManager.class);

	protected CTLogger getTraceAccess() {
		return trace;
	}

	/**
	 * Assigned once in the constructor; each data method borrows a PersistentPeer from it for the
	 * duration of one call.
	 */
	private PersistentServer server;
	private final SLOChangeSender sloChangeSender;
	/**
	 * Used in two ways: handed to SloApi lookups along with the SLO name, and asked directly for
	 * the KQI model whose data source type goes into change events.
	 */
	private final KqiModelMultiManagementSessionServant kqiServer;
	
	/**
	 * Used as the look-back length when assessment.window is not configured: 24 × 3600 × 1000 =
	 * 86,400,000 ms.
	 */
	private static final long DEFAULT_SLO_WINDOW = 86400000L; // 24 Hours
	
	/**
	 * Only the constructor changes it; getAssessmentWindow reads it on every call, so the cutoff
	 * moves with the clock.
	 */
	private long sloWindow = DEFAULT_SLO_WINDOW;
	/**
	 * Read only by the single-argument getLatestAssessmentResults, which forwards it to SloApi.
	 */
	private boolean useSimpleLatestQuery = false;

	/**
	 * Wraps this server in the client-side SloSessionManager; the constructor calls it once and
	 * discards the result.
	 */
	public Session makeProxy() {
		return new SloSessionManager(this);
	}

	/**
	 * The Session Constructor.
	 * 
	 * @param kqiServer
	 *            the KQI model session servant used to resolve models.
	 * 
	 * @throws RemoteException
	 *             in case of RPC trouble.
	 * @throws LocalizableOMException
	 *             if the persistence server or the change sender cannot be initialized.
	 */
	public SloSessionRemoteManager(KqiModelMultiManagementSessionServant kqiServer) throws RemoteException, LocalizableOMException {
		super("LookupSession", "sqmslo");
		this.kqiServer = kqiServer;
		try {

			KQIPersistenceManager kqiPersistenceManager = KQIPersistenceManager.getPersistenceManager(ServerDN
					.getServerDN());
			// Cast to PersistentServer; a failed cast, like any other exception in this block,
			// ends construction with code 600.
			server = (PersistentServer) kqiPersistenceManager.getPersistenceSession().getServer();
			makeProxy();
		} catch (Exception ex) {
			// Logs the fatal trace under key 111 but throws code 600 with the original exception
			// as cause.
			trace.fatal(111);
			throw new LocalizableOMException(600, getClass().getName(), new Object[] {}, ex);
		}
		try {
			// Must succeed as well, so a manager is never built without a change sender; the write
			// methods call send without a null check.
			sloChangeSender = SLOChangeSender.initInstance();
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(600, getClass().getName(), new Object[] {}, ex);
		}
		
		// Configuration is optional and any failure is only logged. If the window is read but the
		// flag lookup then throws, the configured window stays and the flag keeps false.
		try{
			ConfigurationManager cfg = ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration cfgProperties = (URLPropertiesConfiguration) cfg.lookup("service/dom", "sqmslo");
			PropertiesHelper helper = new PropertiesHelper(cfgProperties.getProperties(),"com.ibm.slo.","slo");
			sloWindow = helper.getTimeOffset("assessment.window", DEFAULT_SLO_WINDOW);
			useSimpleLatestQuery = helper.getBoolean("assessment.lastvalue", false);
		}
		catch(Exception ex){ // failed to load default configuration -> use default values
			trace.error(ex);
		}
	}


	public Slo getSloByName(String name) throws LocalizableOMException {
		// Stays null until a peer is obtained, so finally releases only a peer that was actually
		// taken.
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getSloByName(name, this.kqiServer);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(601, this.getClass().getName(), new Object[] { name }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public Slo[] getSLO(String dataSourceType) throws LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getSlo(dataSourceType);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			// A null type is shown as combiner in the message only; SloApi received the null
			// itself.
			throw new LocalizableOMException(602, this.getClass().getName(), new Object[] { (dataSourceType == null) ? "combiner"
					: dataSourceType }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public Slo[] getSLOByPackage(String packageName) throws LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getSloByPackage(packageName, this.kqiServer);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			// Generic code 111 with no arguments, unlike the other lookups, so the package name is
			// not in the message.
			throw new LocalizableOMException(111, this.getClass().getName(), new Object[] {}, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}
	
	/**
	 * Returns a fixed single agent name whatever the security context is, null included.
	 */
	public String [] getProvisioningAgents(SecurityContext sc){
		return new String [] {"sqmSloAgent"};
	}

	public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext sc){
		// A fresh processor per request, built with this session; its status is returned directly,
		// with no exception wrapping here.
		SLOServiceProcessor sloServiceProcesser = new SLOServiceProcessor(request, this); 
		return sloServiceProcesser.process();
	}

	/**
	 * Empty body: the call succeeds whenever it reaches this object.
	 */
	public void ping() {
	}

	public boolean deleteSlo(Slo slo) throws LocalizableOMException {
		// Read before the try, so a null slo throws an unwrapped NullPointerException.
		String name = slo.getName();
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			Slo existing = api.getSloByName(name, this.kqiServer);
			// Nothing stored under this name: the open transaction is rolled back and false
			// returned, and no event is sent.
			if (existing == null) {
				c.rollback();
				return false;
			}
			boolean rc = api.deleteSlo(name);
			
			// The commit precedes the event, so listeners hear only of a delete that has been
			// stored.
			c.commit();

			SLOChangeEvent sloDeleteEvent = new SLOChangeEvent();
			sloDeleteEvent.setEventType( new DeleteEventFilterImpl());
			sloDeleteEvent.setSlo(existing);
			KqiModelValue kqiModel = (KqiModelValue) this.kqiServer.findKqiModel(existing.getModelname());
			// If the model is not found, the delete stays committed but no event goes out; a model
			// that is not a SimpleKqiModelValue gives an event without a data source type.
			if (kqiModel != null) {
				if (kqiModel instanceof SimpleKqiModelValue) 
					sloDeleteEvent.setDataSourceType(((SimpleKqiModelValue)kqiModel).getDataSourceType());
				this.sloChangeSender.send(sloDeleteEvent);
			}
			
			// Returns SloApi's own result, which may be false even though the commit ran.
			trace.trace(604, new Object[] { name });
			return rc;
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(603, this.getClass().getName(), new Object[] { name }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public Slo createOrUpdateSqmSlo(Slo slo) throws LocalizableOMException {
		String name = slo.getName();
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			// The name alone decides between creating a new SLO and replacing an existing one.
			Slo existing = api.getSloByName(name, this.kqiServer);
			if (existing == null) {
				Slo sloCreated = api.createSlo(this,slo);
				c.commit();
				// Sending an event to create an SLO instance.
				SLOChangeEvent sloCreateEvent = new SLOChangeEvent();
				sloCreateEvent.setEventType(new CreateEventFilterImpl());
				// The event carries the SLO as passed in, not the object createSlo returned.
				sloCreateEvent.setSlo(slo);
				KqiModelValue kqiModel = (KqiModelValue) this.kqiServer.findKqiModel(slo.getModelname());
				// No model found means no create event, though the new row is already committed.
				if (kqiModel != null) {
					if (kqiModel instanceof SimpleKqiModelValue) 
						sloCreateEvent.setDataSourceType(((SimpleKqiModelValue)kqiModel).getDataSourceType());
					this.sloChangeSender.send(sloCreateEvent);
				}
				trace.trace(606, new Object[] { name });
				return sloCreated;
			} else {
				// An unchanged SLO returns the caller's own object with no write, commit or event.
				if (slo.isSame(existing))
					return slo;
				
				// An update is a delete followed by a create on the same connection; both become
				// visible together at the commit below, and a failure before it rolls both back
				// through rollback in the catch blocks.
				api.deleteSlo(slo.getName());
				
				boolean modelChanged = false;	
				// A null new model name throws here and is reported as code 605 after rollback.
				if (!slo.getModelname().equals(existing.getModelname())) {
					modelChanged = true;
					// Sending and event to delete an SLO instance
					SLOChangeEvent sloDeleteEvent = new SLOChangeEvent();
					sloDeleteEvent.setEventType(new DeleteEventFilterImpl());
					sloDeleteEvent.setSlo(existing);
					KqiModelValue kqiModel = (KqiModelValue) this.kqiServer.findKqiModel(existing.getModelname());
					// No null check here, unlike the create branch: if findKqiModel returns null
					// the delete event is still sent, only without a data source type. It goes out
					// before the commit below.
					if (kqiModel instanceof SimpleKqiModelValue)
						sloDeleteEvent.setDataSourceType(((SimpleKqiModelValue)kqiModel).getDataSourceType());
					this.sloChangeSender.send(sloDeleteEvent);
				}
				
				Slo sloCreated = api.createSlo(this,slo);
				c.commit();
				
				// Sending an event to update the changed SLO instance.
				SLOChangeEvent sloUpdateEvent = new SLOChangeEvent();
				// Example: a model change from A to B sends a delete for the old SLO and then a
				// create for the new one; an unchanged model sends a single update.
				sloUpdateEvent.setEventType(modelChanged ? new CreateEventFilterImpl() : new UpdateEventFilterImpl());
				sloUpdateEvent.setSlo(slo);
				KqiModelValue kqiModel = (KqiModelValue) this.kqiServer.findKqiModel(slo.getModelname());
				// A missing model only leaves the data source type unset; the update event is sent
				// regardless.
				if (kqiModel instanceof SimpleKqiModelValue)
					sloUpdateEvent.setDataSourceType(((SimpleKqiModelValue)kqiModel).getDataSourceType());
				
				
				this.sloChangeSender.send(sloUpdateEvent);
				trace.trace(607, new Object[] { name });
				return sloCreated;
			}
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			rollback(peer);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			rollback(peer);
			throw new LocalizableOMException(605, this.getClass().getName(), new Object[] {}, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public SloAssessmentIterator getAssessmentResults(String sloName, Date begin, Date end, String resourceName)
			throws LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getAssessmentResults(sloName, begin, end, resourceName);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			// All four assessment queries report failures as code 700 with the SLO name.
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public SloAssessmentIterator getLatestAssessmentResults(String sloName, String resourceName) throws RemoteException, LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			// The cutoff date is computed from sloWindow at the moment of each call.
			return api.getLatestAssessmentResults(sloName,resourceName,getAssessmentWindow());
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}
	
	public SloAssessmentIterator getAssessmentResults(String sloName, Date begin, Date end)
			throws LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getAssessmentResults(sloName, begin, end);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}

	public SloAssessmentIterator getLatestAssessmentResults(String sloName) throws RemoteException, LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			// Only this overload also passes the configured useSimpleLatestQuery flag.
			return api.getLatestAssessmentResults(sloName,getAssessmentWindow(),useSimpleLatestQuery);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}
	
	public List<String> getEvaluatedResourceNames(String sloName, Date begin, Date end) throws RemoteException, LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getEvaluatedResourceNames(sloName, begin, end);
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}
	
	public List<String> getLatestEvaluatedResourceNames(String sloName) throws RemoteException, LocalizableOMException {
		PersistentPeer peer = null;
		try {
			peer = server.getPersistentPeer();
			Connection c = peer.getConnection();
			SloApi api = new SloApi(c);
			return api.getLatestEvaluatedResourceNames(sloName,getAssessmentWindow());
		} catch (LocalizableOMException ex) {
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(700, this.getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			if (peer != null)
				peer.release();
		}
	}
	
	/**
	 * Ends a failed update's transaction, so that its delete is not committed later without the
	 * new row.
	 */
	private void rollback(PersistentPeer peer) {
		// Any rollback error is logged and swallowed so the caller sees the original exception; a
		// null peer means none was obtained and there is nothing to undo.
		try {
			if (peer != null)
				peer.getConnection().rollback();
		} catch (Exception e) {
			trace.error(e);
		}
	}

	/**
	 * The cutoff is now minus sloWindow: at now = 1,000,000,000 ms with the default window it is
	 * 913,600,000 ms.
	 */
	private Date getAssessmentWindow(){
		long now = System.currentTimeMillis();
		return new Date(now - sloWindow);
	}

}
