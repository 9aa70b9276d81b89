/*
 * Turns mediated CSV rows into Blackberry user records and stores those whose PIN is new. Each row
 * passed to process becomes a BESUserValue, with column positions looked up from the relation and
 * cached. The value then goes to the shared service delegate, which skips PINs already in its
 * cache and persists the rest. getInstance builds one shared object, which registers itself as a
 * non-essential batch commit actor and reads column names and the naming context from system
 * properties. setRelation must run before the first row, and saveBatch clears the cached positions
 * so the next batch looks them up again.
 */
package com.ibm.sa.cem;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.besuser.delegate.BESUserServiceDelegate;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValue;

/***
 * Class to provision Blackberry users mediated from a Caldazo CSV file.  Expects the following columns at least:
 * PIN 		(as configured by "blackberryPinColumnName" system property)
 * USERNAME (as configured by "blackberryUserNameColumnName" system property)
 * EMAIL 	(as configured by "blackberryEmailAddressColumnName" system property)
 */
public class BESUserProvision  extends Thread implements BLCallable, BatchCommitActor {


	// BES User management delegate 
	private BESUserServiceDelegate besUserService = BESUserServiceDelegate.getInstance();
	
	// Mediation delegation and implementation 
	private String  blackberryEmailAddressColumnName = null;
	/**
	 * Column names stay null until initialize runs, which getInstance does under its lock before
	 * returning the object.
	 */
	private String  blackberryPinColumnName = null;
	private String  blackberryUserNameColumnName = null;
	/**
	 * Copied into every value built from a row; it defaults to "cem/bes/default" when the property
	 * is absent or blank.
	 */
	private String  blackberryUserNamingContext = null;
	/**
	 * Positions in each row array; -1 means the column was not found, and the matching field is
	 * then left null.
	 */
	private int		indexEMAIL = -1;
	/**
	 * False until the first row of a batch looks the positions up; saveBatch sets it back to
	 * false.
	 */
	private boolean indexesKnown = false;
	private int		indexPIN = -1;
	private int		indexUSER = -1;
	private int[]   map;
	private RelationDefinition relation;

    private static BESUserProvision _instance = null;
    /**
     * Static and replaced by each run of the two-argument constructor, so it holds the logger of
     * the shared instance.
     */
    private static CTLogger         trace = null;
	

	/**
	 * Gets a singleton instance of this class. 
	 */
    public static final BESUserProvision getInstance(String id) {
        // The null check, construction and initialize all run under the class lock, so no caller
        // gets the object before its properties are read.
        synchronized(BESUserProvision.class) {
            if (_instance == null) {
                _instance = new BESUserProvision(true, id);
                _instance.initialize();
            }
        }
        // trace is set by the constructor that getInstance just ran, so it is never null here.
        if (trace.isDebug3On()) trace.debug3(_instance + "Returning singleton instance of " + _instance.getClass().getName());
        return _instance;
    }
		
	/***
	 * No-arg constructor
	 */
	public BESUserProvision() {
		// Only makes sure the shared instance exists, using an empty id for its logger name.
		_instance = getInstance("");
	}

	/**
	 * Standard constructor
	 */
    public BESUserProvision(boolean ignored, String id) {
    	// The logger name is the class name with the id appended: an id of "A" gives
    	// "com.ibm.sa.cem.BESUserProvisionA".
    	trace = LoggingManager.getAdapterLogger(this.getClass(), this.getClass().getName() + id);
    	ComponentManager componentManager = ComponentManager.getInstance();
        BatchCommitRegistration batchCommitRegistration = (BatchCommitRegistration)componentManager.getImplementation(BatchCommitRegistration.class);
        // Once registered, the batch framework calls saveBatch and undoBatch on this object when a
        // batch ends.
        batchCommitRegistration.registerNonEssential(this);
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.caldazo.sm.mediation.bl.call.BLCallable#instance(java.lang.String)
	 * @see BESUserProvision#getInstance(String id).
	 */
	public BESUserProvision(String id) {
		_instance = getInstance(id);
	}
	
	public void close() {
	}
	
	public String[] getProcessCallArguments() {
		return null;
	}

	/***
	 * Get a BESUserValue from a CSV record.
	 */
	private BESUserValue getVOFromRow(Object[] row) {
		// Positions are looked up once per batch, so relation must already be set by setRelation
		// when the first row arrives.
		if (!indexesKnown) {
			this.indexPIN = relation.lookupIndex(blackberryPinColumnName);
			this.indexUSER = relation.lookupIndex(blackberryUserNameColumnName);
			this.indexEMAIL = relation.lookupIndex(blackberryEmailAddressColumnName);
			indexesKnown = true;
		}
		Long pin = null;
		if (indexPIN !=-1) {
			// The PIN cell must arrive as a Long; any other type makes this cast throw
			// ClassCastException and the row fails.
			if (row[indexPIN] != null) pin = (Long) row[indexPIN];		
		}
		String user = null;
		if (indexUSER !=-1) {
			if (row[indexUSER] != null) user = (String) row[indexUSER];
		}
		String email = null;
		if (indexEMAIL !=-1) {
			if (row[indexEMAIL] != null) email = (String) row[indexEMAIL];
		}
		BESUserValue result = new BESUserValue();
		result.setNamingContext(this.blackberryUserNamingContext);
		// A row with no PIN (missing column or null cell) gets a null PIN, which validation refuses
		// when the user is created, so the row is skipped. User name and email may be null.
		result.setPIN(pin);
		result.setUserName(user);
		result.setEmailAddress(email);
		return result;
	}	
	
	/**
	 * The object needs no further setup at this point, so it is handed back as it is.
	 */
	public BLCallable initialisationComplete() {
		return this;
	}
	
	/**
	 * Initialize this component from system parameters.
	 */
	public void initialize() {

		if (trace.isDebug1On())  trace.debug1 ("Initializing "+  this.getClass().getName() + " from system parameters.");

		blackberryPinColumnName  = System.getProperty("blackberryPinColumnName");
		if (trace.isDebug1On()) trace.debug1("System property 'blackberryPinColumnName' set to "+blackberryPinColumnName);
		// A value that is empty or only whitespace counts as unset, so the default below is used.
		if (blackberryPinColumnName == null ||  blackberryPinColumnName.trim().equalsIgnoreCase("")) {
			if (trace.isDebug1On()) trace.debug1("System property 'blackberryPinColumnName' configuration parameter not found or incorrectly specified - must specify column name for Blackberry PIN in input CSV. " + 
										" Reverting to default value of 'PIN'.");
			// With no property set, the CSV column named "PIN" supplies the PIN.
			blackberryPinColumnName = "PIN";
		}

		blackberryUserNameColumnName  = System.getProperty("blackberryUserNameColumnName");
		if (trace.isDebug1On()) trace.debug1("System property 'blackberryUserNameColumnName' set to "+blackberryUserNameColumnName);
		if (blackberryUserNameColumnName == null ||  blackberryUserNameColumnName.trim().equalsIgnoreCase("")) {
			if (trace.isDebug1On()) trace.debug1("System property 'blackberryUserNameColumnName' configuration parameter not found or incorrectly specified - must specify column name for Blackberry user name in input CSV. " + 
										" Reverting to default value of 'USERNAME'.");
			blackberryUserNameColumnName = "USERNAME";
		}
		
		blackberryEmailAddressColumnName  = System.getProperty("blackberryEmailAddressColumnName");
		if (trace.isDebug1On()) trace.debug1("System property 'blackberryEmailAddressColumnName' set to "+blackberryEmailAddressColumnName);
		if (blackberryEmailAddressColumnName == null ||  blackberryEmailAddressColumnName.trim().equalsIgnoreCase("")) {
			if (trace.isDebug1On()) trace.debug1("System property 'blackberryEmailAddressColumnName' configuration parameter not found or incorrectly specified - must specify column name for Blackberry user email address in input CSV. " + 
										" Reverting to default value of 'EMAIL'.");
			blackberryEmailAddressColumnName = "EMAIL";
		}
		
		blackberryUserNamingContext  = System.getProperty("blackberryUserNamingContext");
		if (trace.isDebug1On()) trace.debug1("System property 'blackberryUserNamingContext' set to "+blackberryUserNamingContext);
		if (blackberryUserNamingContext == null ||  blackberryUserNamingContext.trim().equalsIgnoreCase("")) {
			if (trace.isDebug1On()) trace.debug1("System property 'blackberryUserNamingContext' configuration parameter not found or incorrectly specified - must specify CEM naming context for auto-provisioned Blackberry users.");
			blackberryUserNamingContext = "cem/bes/default";
		}
		
		if (trace.isDebug1On())  trace.debug1 ("Initialization of "+  this.getClass().getName() + " complete.");		
			
	}
	
	public BLCallable instance(String id) {
		// Every call gets the same object; the id only affects the logger name, and only when the
		// first call creates the instance.
		return getInstance(id);
	}

	public void newData(RawData rawData) {
		// Not required.
	}

	public void noMoreData() {
		// Not required.
	}

	public void open() {
		// Not required.
	}
	
	/***
	 * Persists the BESUser
	 * @param besUserVO Blackberry User to persist
	 */
	public void persist( BESUserValue besUserVO) {

		// A quick check against the delegate's cache. createBESUser checks again under its own
		// lock, so two threads with the same PIN still store it only once.
		if (besUserService.isAlreadyKnown(besUserVO)) {
			if (trace.isDebug1On()) trace.debug1("BES user "+  besUserVO.toString()  + " already known");	
		} else {
			try {
				// No security context is passed. The stored value replaces the local one so that
				// the log line shows what was persisted.
				besUserVO = (BESUserValue) besUserService.createBESUser(besUserVO, null);
				if (trace.isDebug1On()) trace.debug1("Persisted BES User: " + besUserVO.toString());
			} catch (CustomerException ce) {
				// The failure is only logged, so the row is dropped and later rows are still
				// processed.
				if (trace.isDebug1On()) trace.debug1("CustomerException: Failed to persist BES User: " + besUserVO.toString(), ce);
			}			
		}
	}

	public void process(Object[] row) {

		// Logs every cell of the row, but only at debug level 2.
		if (trace.isDebug2On()) trace.debug2("Processing row, received values follow: " + java.util.Arrays.toString(row));
		
		// Map a Blackberry User value object from the row
		BESUserValue besUserVO = getVOFromRow(row);
		
		// Persist the Blackberry User
		persist(besUserVO);
	}
	
	// Implement BatchCommitActor interface
	
	/* (non-Javadoc)
     * @see BatchCommitActor#saveBatch(BatchData)
     */
	public synchronized void saveBatch(BatchData batch) throws BatchException {

		// Reset state of indices.
		indexesKnown = false;

	}

	/* (non-Javadoc)
     * @see BatchCommitActor#undoBatch(BatchData)
     */
	public void undoBatch(BatchData batch) throws BatchException {
		// We will ignore this.
	}	

	public void setRelation(RelationDefinition relation) {
		if (trace.isDebug1On()) trace.debug1("Setting RelationDefinition for input CSV: " + relation.toString());
		// Positions already cached stay in use until saveBatch resets them, even if a different
		// relation is set mid-batch.
		this.relation = relation;
		// Builds an identity table, one slot per column; a relation of 3 columns gives {0, 1, 2}.
		map = new int[relation.size()];
		for (int i=0; i < relation.size(); i++) {
			map[i] = i;
		}
	}	
}
