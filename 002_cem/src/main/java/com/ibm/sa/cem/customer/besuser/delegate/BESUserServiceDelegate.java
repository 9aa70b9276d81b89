package com.ibm.sa.cem.customer.besuser.delegate;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.besuser.persist.BESUserDataPersister;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUser;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUserCustomerType;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValue;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValueIterator;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BESUserServiceDelegate {

	/**
	 * Cache of users keyed by PIN, filled from the database at startup and after each create. This
	 * class only ever adds entries.
	 */
	ConcurrentMap<Long, BESUserValue> besUsersAlreadyKnown =   new ConcurrentHashMap<Long, BESUserValue> ();
	private CTLogger logger = null;
	private BESUserDataPersister persister = null;
	
	private static BESUserServiceDelegate _instance = null;

	/**
	 * Synchronized so the cache is loaded from the database exactly once. The delegate is kept
	 * only once its cache is loaded, so a failed load is tried again by the next call.
	 */
	public static synchronized BESUserServiceDelegate getInstance(){
		if(_instance == null){
			BESUserServiceDelegate delegate = new BESUserServiceDelegate();
			delegate.initialize();
			_instance = delegate;
		}
		return _instance;
	}

	private BESUserServiceDelegate() {
		logger = LoggingManager.getLogger(this.getClass());
		persister = new BESUserDataPersister();
	}

	public boolean isAlreadyKnown(BESUserValue besUserVO) {
		// A null PIN is never known.
		if (besUserVO.getPIN() != null && besUsersAlreadyKnown.containsKey(besUserVO.getPIN())) return true;
		return false;
	}

	public synchronized Customer createBESUser(Customer customer, SecurityContext context) throws CustomerException {
		// Only BESUser customers are accepted; anything else is rejected before touching the cache
		// or database.
		if (!(customer instanceof BESUser)) throw new CustomerException("Customer is not of type BESUser");
		Customer result = null;
		BESUserValue besUser = (BESUserValue)customer;
		if (this.isAlreadyKnown(besUser)) {
				// A cached PIN returns the stored value without a database write.
				result = besUsersAlreadyKnown.get(besUser.getPIN());
				if (logger.isDebug1On()) logger.debug1("BESUser " + result + " already known in database");					
		} else {
			// The persister's result, not the argument, is cached and returned.
			result = (BESUserValue) persister.createBESUser(customer, context);
			if (logger.isDebug1On()) logger.debug1("Persisted BESUser " + result + " to database");
			BESUserValue bvo = (BESUserValue)result;
			//So that we don't need to keep hitting the DB
			besUsersAlreadyKnown.put(bvo.getPIN(), bvo);
		}
		return result;
	}
	
	public CustomerType getCustomerType() {
		return BESUserCustomerType.customerType;
	}

	public synchronized void initialize() {
		try {		
			BESUserValueIterator besUsersFromDB = (BESUserValueIterator)searchForAllCustomers(null);
			// Users are read in pages of up to 10000 until an empty page comes back.
			BESUserValue []results = (BESUserValue[])besUsersFromDB.getNext(10000);
			while (results.length > 0)
			{
				for (int i=0; i<results.length; i++)
				{
					BESUserValue value = results[i];
					besUsersAlreadyKnown.put(value.getPIN(), value );
					if (logger.isDebug1On()) logger.debug1("Loaded known BES user " + value.toString());
				}				
				results = (BESUserValue[])besUsersFromDB.getNext(10000);
			}
		} catch (Exception e) {
			// A load failure stops the start, as the persister's own start failures do: with known
			// users missing from the cache they would be stored again as new.
			throw new Error("Exception when loading known BES users from DB", e);
		}
	}
	
	public long lookupCustomerId(Customer customer) throws PersistenceException {
		return persister.lookupCustomerID(customer);
	}

	/**
	 * Consults only the cache, never the database; returns null for an unknown PIN.
	 */
	public BESUserValue lookupPin(Long pin) {
		return besUsersAlreadyKnown.get(pin);
	}

	public void release() {
		if (persister != null)
			persister.release();				
	}
	
	public EntityValueIterator searchForAllCustomers(SecurityContext context) throws CustomerException {
		return persister.searchForAllCustomers(context);					
	}
}
