/*
 * Stores and looks up BESUser customer records through one persistence session that the
 * constructor builds from two configuration resources. The constructor must open that session
 * before it reads the highest stored id, because that query runs on the same session. The
 * resulting counter supplies the ids for createBESUser, which saves each user in its own
 * transaction. Lookups by PIN use named queries: lookupCustomerID and lookupPIN handle one PIN,
 * while assignIDsToCustomers and findMemberKeys send PINs in batches of at most 999. release
 * closes the session that every query here needs, and searchForAllCustomers hands its open
 * iterator to the caller.
 */
package com.ibm.sa.cem.customer.besuser.persist;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.metadata.PersistentClassDescriptor;
import com.caldazo.db.persist.metadata.PersistentClassDescriptors;
import com.caldazo.db.persist.session.PersistentIterator;
import com.caldazo.db.persist.session.SessionException;
import com.caldazo.db.persist.session.persistent.PersistentSessionFactory;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUser;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValue;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValueIterator;
import com.ibm.sa.cem.customer.service.persist.AbstractCustomerPersister;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;
import com.ibm.sa.cem.customer.service.transfer.CustomerKey;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class persists the BESUser customer data in the database.
 * 
 */
public class BESUserDataPersister extends AbstractCustomerPersister {  
    
    /**
     * Kept after construction so lookupPIN and searchForAllCustomers can fetch the BESUserValue
     * class descriptor their iterators are built on.
     */
    private Configuration configuration = null;
    
    /**
     * Its error methods return the value passed on to the exception being thrown, keyed by a
     * numeric message id.
     */
    private CTLogger logger = null;
    
    /** The primary key counter used for new BESUsers saved by this persister. */
    private long pkuid = -1;

    /**
     * Resource path handed out by getCustomerRelation.
     */
    private static final String CUSTOMER_RELATION =
        "resources/cem/customer/besuser/persist/besuser.xml";

    /**
     * Default constructor
     * 
     * @throws Error exception if something goes wrong when the persister is initialized.
     *  
     */
    public BESUserDataPersister() {

        // Set before anything else because generateCustomerId, called at the end of construction,
        // logs through it on failure.
        logger = LoggingManager.getLogger(this.getClass());
        
        String[] params = {
            "resources/cem/customer/besuser/persist/besuser_session.xml",
            "resources/cem/customer/besuser/persist/besuser_mapping.xml" };
        // Any failure while building the configuration, factory or session is rethrown as an Error
        // with the same message and cause, so construction stops instead of leaving a persister
        // without a session.
        try
        {
            this.configuration = new Configuration(params[0], params[1]);
            PersistentSessionFactory factory = this.configuration.buildPersistentSessionFactory();
            this.session = factory.makeSession();
        }
        catch (SessionException se)
        {
            throw new Error(se.getMessage(), se);
        }
        catch (Exception e)
        {
            throw new Error(e.getMessage(), e);
        }
        
        // Must follow the session setup: with pkuid still -1, generateCustomerId queries the
        // highest stored id on that session and leaves pkuid one above it, e.g. a stored maximum
        // of 41 gives 42.
        this.pkuid = generateCustomerId();
    }

    /*
     *  Assigns the BESUser customers within this group the IDs already stored for their PINs.
     */
    protected void assignIDsToCustomers(Customer[] members) throws CustomerException {
        
        // Null or empty input leaves nothing to resolve, so no query is made.
        if (members == null)
        {
            return;
        }
        if (members.length == 0)
        {
            return;
        }
        
        // pinToId maps each PIN found in the database to its stored id; found counts returned rows
        // across all batches; pins holds the current batch.
        HashMap<Long, Long> pinToId = new HashMap<Long, Long>();
        ResultSet rset = null;
        int found = 0;
        ArrayList<Long> pins = new ArrayList<Long>();

        try {
            for (int i = 0; i < members.length; i++)
            {
                BESUser custValue = (BESUser) members[i];
                if (custValue != null)
                {
                    pins.add(custValue.getPIN());
                    
                    // Each full batch of 999 PINs is queried at once; e.g. 2000 members give
                    // queries of 999 and 999 here, then 2 in the remainder step below.
                    if (pins.size() == 999)
                    {
                        try
                        {
                            // The list itself is the single query parameter, which is why it is
                            // cleared only after its rows have been read.
                            Object[] params = {pins};                     
                            rset = session.find(BESUserValue.class, "SEARCH_FOR_ID_PINS_BY_PIN", params);

                            // Each row is (customer id, PIN); a PIN returned more than once keeps
                            // the id from its last row.
                            while (rset.next())
                            {
                                Long customerId = rset.getLong(1);
                                Long pin = rset.getLong(2);
                                pinToId.put(pin, customerId);
                                ++found;
                            }
                        }
                        finally
                        {
                            // Nulling rset after closing means the outer finally sees no result
                            // set left over from a finished batch.
                            close(rset);
                            rset = null;
                        }
                        pins.clear();
                    }
                }
            }
            
            // Queries the leftover PINs of the last, partial batch.
            if (pins.size() > 0) {
                try {
                    Object[] params = {pins};                     
                    rset = session.find(BESUserValue.class, "SEARCH_FOR_ID_PINS_BY_PIN", params);
    
                    while (rset.next())
                    {
                        Long customerId = rset.getLong(1);
                        Long pin = rset.getLong(2);
                        pinToId.put(pin, customerId);
                        ++found;
                    }
                }
                finally
                {
                    close(rset);
                    rset = null;
                }
                pins.clear();
            }
            
            // With no rows, no member has a stored id, so the members are left as they are.
            if (found == 0)
            {
                return; // Probably means that all of this group's members are new.
            }
            
            // Second pass over the same array: a member whose PIN was found gets that id as pkuid,
            // others keep theirs; this pass casts to BESUserValue, while the first needed only
            // BESUser.
            for(int i = 0; i < members.length; i++)
            {
                BESUserValue custValue = (BESUserValue)members[i];
                if (custValue == null)
                {
                    continue;
                }
                Long pin = custValue.getPIN().longValue();
                Long itemuid = pinToId.get(pin);
                if (itemuid != null)
                {
                    // The stored id is narrowed to an int before it is set.
                    custValue.setPkuid(itemuid.intValue());
                }
            }            
        }
        catch (PersistenceException pe)
        {
            // Both kinds of database failure are reported under message 87 with the original cause
            // attached.
            throw new CustomerException(logger.error(87, pe), pe);
        }
        catch (SQLException e)
        {
            throw new CustomerException(logger.error(87, e), e);
        }
        finally
        {
            close(rset);
        }
    }
    
    /**
     * Close the statement.
     * 
     * @param stmt
     *                   statement
     */
    protected void close(Statement stmt)
    {
        // A null statement is ignored and a close failure is only logged, so callers in finally
        // blocks are not interrupted.
        if (stmt == null)
        {
            return;
        }
        try
        {
            stmt.close();
        }
        catch (SQLException e)
        {
            logger.error(e);
        }
    }

    /**
     * Create a new customer in the database.
     * 
     * @param customer
     *                   instance of the new customer.
     * @param sc
     *                   the security context to use.
     * @return Customer instance of the BESUser customer (may not be the same
     *      instance as the supplied one).
     * @exception IllegalArgumentException
     *                    if customer is null or an incompatible instance (not
     *                    compliant with the supported customer type).
     * @exception CustomerException
     *                    if something goes wrong.
     */
    public Customer createBESUser(Customer customer, SecurityContext sc)
        throws CustomerException
    {
        // Null and non-BESUser customers are rejected before validation or any database work.
        if (customer == null)
        {
            throw new IllegalArgumentException(logger.error(28));
        }

        if (!(customer instanceof BESUser))
        {
            Object[] params = { customer };
            throw new IllegalArgumentException(logger.error(29, params));
        }

        BESUser besuser = (BESUser) customer;
        besuser.validate();
        
        // The naming context is resolved to a category key under the caller's security context,
        // and that key becomes the user's container before the save.
        String ctx = besuser.getNamingContext();
        EntityKey ovCategoryKey = resolveCategoryKey(ctx, sc);
        besuser.setContainer(ovCategoryKey);

        Transaction txn = null;
        try
        {
            // Each created user gets its own transaction, committed before the entity key is
            // changed.
            txn = session.beginTransaction();

            ((BESUserValue) besuser).setPkuid(pkuid);
            // The current counter value is both set on the value and used as the save key, then
            // advanced; the increment happens while the argument is evaluated, so a failed save
            // still uses up that id.
            session.save(besuser,pkuid++);
            
            txn.commit();

            // After commit the entity key's primary key is the PIN, not the pkuid the row was
            // saved under.
            CustomerKey customerKey = (CustomerKey) besuser.getEntityKey();
            customerKey.setPrimaryKey(besuser.getPIN());

            if (logger.isDebug1On())
            {
                logger.debug1("Successfully created the BESUser subscriber : " + besuser);
            }
            
            return besuser;
        }
        catch (PersistenceException pe)
        {
            // A persistence failure rolls back and reports message 30 with the user and the error
            // text.
            rollback(txn);
            Object[] params = { besuser, pe.getMessage()};
            throw new CustomerException(logger.error(30, params, pe));
        }
        catch (TransactionException e)
        {
            rollback(txn);
            // SQLSTATE 23000 is the standard integrity constraint violation class and gets its own
            // message, 128; any other transaction failure falls back to message 30.
            String sqlState = e.getSQLState();
            if (sqlState != null && sqlState.equals("23000"))
            {
                throw new CustomerException(logger.error(128, e));
            }
            
            Object[] params = { besuser, e.getMessage()};
            throw new CustomerException(logger.error(30, params, e));
        }
    }


    /**
     * Returns stored customer ids for the members' PINs in the order the queries yield them, not
     * member order; e.g. 5 members of which 3 are stored give a 3-element array, and none stored
     * gives an empty one.
     */
    public long[] findMemberKeys(Customer[] members) throws CustomerException {
        if (members == null)
        {
            return new long[0];
        }
        if (members.length == 0)
        {
            return new long[0];
        }
        
        // keys has one slot per member, and found is the next free slot across all batches.
        ResultSet rset = null;
        long[] keys = new long[members.length];
        int found = 0;
        ArrayList<Long> pins = new ArrayList<Long>();

        try {
            for(int i = 0; i < members.length; i++)
            {
                BESUser custValue = (BESUser) members[i];
                if (custValue != null)
                {
                    pins.add(custValue.getPIN());
                    
                    // Same 999-PIN batching as assignIDsToCustomers, with a query whose first
                    // column is the customer id.
                    if (pins.size() == 999)
                    {
                        try
                        {
                            Object[] params = {pins};                     
                            rset = session.find(BESUserValue.class, "SEARCH_FOR_PIN_CUSTOMER_ID_BY_PIN", params);

                            while (rset.next())
                            {
                                long key = rset.getLong(1);
                                keys[found] = key;
                                ++found;
                            }
                        }
                        finally
                        {
                            close(rset);
                            rset = null;
                        }
                        pins.clear();
                    }
                }
            }
            
            if (pins.size() > 0) {
                try {
                    Object[] params = {pins};                     
                    rset = session.find(BESUserValue.class, "SEARCH_FOR_PIN_CUSTOMER_ID_BY_PIN", params);
    
                    while (rset.next())
                    {
                        long key = rset.getLong(1);
                        keys[found] = key;
                        ++found;
                    }
                }
                finally
                {
                    close(rset);
                    rset = null;
                }
                pins.clear();
            }
            
            if (found == 0)
            {
                return new long[0];
            }
            // When every member was found, the full array is returned without copying.
            if (found == members.length)
            {
                return keys;
            }
            
            // Otherwise only the filled prefix is copied out.
            long[] foundKeys = new long[found];
            System.arraycopy(keys, 0, foundKeys, 0, found);            
            return foundKeys;            
        }
        catch (PersistenceException pe)
        {
            throw new CustomerException(logger.error(87, pe), pe);
        }
        catch (SQLException e)
        {
            throw new CustomerException(logger.error(87, e), e);
        }
        finally
        {
            close(rset);
        }
    }


    /**
     * Loads the highest stored id only while pkuid is -1, then increments pkuid and returns the
     * new value; if the query returns no row, pkuid stays -1 and the first id is 0.
     */
    private long generateCustomerId()
    {
        if (this.pkuid == -1)
        {
            ResultSet rset = null;
            try
            {
                rset = session.find(BESUserValue.class, "SELECT_MAX_ID");
                // With several rows the last one wins.
                while (rset.next())
                {
                    this.pkuid = rset.getLong(1);
                }
            }
            catch (PersistenceException pe)
            {
                throw new Error(logger.error(133, pe), pe);
            }
            catch (SQLException se)
            {
                throw new Error(logger.error(133, se), se);
            }
            finally
            {
                close(rset);
                rset = null;
            }
        }
        // Ids are narrowed to int in assignIDsToCustomers, so a counter at Integer.MAX_VALUE ends
        // in an Error instead of returning an id that would not fit.
        if (this.pkuid >= Integer.MAX_VALUE)
        {
            throw new Error(logger.error(134));
        }
        return ++this.pkuid;
    }


    /**
     * Returns null; together with makeCustomerGroupIterator also returning null, no group type or
     * group iteration is offered.
     */
    protected Class getCustomerGroupClass() {
        return null;
    }


    public String getCustomerRelation() {
        return CUSTOMER_RELATION;
    }


    /**
     * Returns the id from the last row matching the customer's PIN, or -1 when no row matches; the
     * type check requires BESUserValue even though only BESUser is used to read the PIN.
     */
    public long lookupCustomerID(Customer customer) throws PersistenceException {
        if (customer == null)
        {
            throw new IllegalArgumentException(logger.error(97));
        }
        if (!(customer instanceof BESUserValue))
        {
            throw new IllegalArgumentException(logger.error(98));
        }
        
        Long pin = ((BESUser) customer).getPIN();

        ResultSet rset = null;

        try
        {
            Object[] params = { pin };
            
            rset = this.session.find(BESUserValue.class,
                    "SEARCH_FOR_CUSTOMER_ID_BY_PIN", params);
            
            
            long key = -1;
            while (rset.next())
            {
                key = rset.getLong(1);
            }

            return key;
        }
        catch (SQLException e)
        {
            // SQL errors become a PersistenceException with message 99 naming the customer.
            Object[] params = { customer.toString() };
            throw new PersistenceException(logger.error(99, params, e));
        }
        finally
        {
            close(rset);
        }
    }


    /**
     * Returns the single user stored under the PIN, or null when the iterator yields none; the
     * finally block releases the iterator on every path.
     */
    public BESUserValue lookupPIN(Long pin) throws PersistenceException, OMException {
        PersistentClassDescriptors pcds = this.configuration.getPersistentClassDescriptors();
        PersistentClassDescriptor pcd = pcds.lookupClassDescriptor(BESUserValue.class);

        BESUserValueIterator besuserIterator = null;

        ResultSet rset = null;
        try
        {
            Object[] params = { pin }; //only one PIN. 
            rset = this.session.find(BESUserValue.class, "SEARCH_FOR_BESUSER_SUBSCRIBER_BY_KEY", params);

            besuserIterator = new BESUserValueIterator(pcd, rset);
            
            // Pull the single next available.
            EntityValue[] nextBesUser = besuserIterator.getNext(1);

            if (nextBesUser == null || nextBesUser.length == 0)
            {
                return null;
            }

            return (BESUserValue)nextBesUser[0];
        }
        catch (RemoteException re)
        {
            // A RemoteException closes the result set here and ends in an Error.
            close(rset);
            throw new Error(re);
        }
        finally
        {
            release(besuserIterator);
        }
    }


    @Override
    protected EntityValueIterator makeCustomerGroupIterator(ResultSet rset, boolean cascade) throws PersistenceException {
        return null; // BESUser customers have no groups.
    }


    /**
     * Closes and drops the session; a second call finds it null and does nothing, and every query
     * in this class uses this session.
     */
    public synchronized void release()
    {
        if (this.session != null)
        {
            this.session.close();
        }
        this.session = null;
    }
    
    
    /**
     * Null-safe so failure paths can call it before the iterator was created.
     */
    private final void release(PersistentIterator iterator)
    {
        if (iterator == null) return;
        
        iterator.release();
    }


    /**
     * Returns an open iterator over all BESUser rows; on success it is not released here, so
     * releasing it is left to the caller, while on failure it is released, and it is still null if
     * find itself failed.
     */
    public EntityValueIterator searchForAllCustomers(SecurityContext sc)
            throws CustomerException {
        // Get the definition of the BESUser data.
        PersistentClassDescriptors pcds = this.configuration.getPersistentClassDescriptors();
        
        PersistentClassDescriptor besuserPcd = pcds.lookupClassDescriptor(BESUserValue.class);

        BESUserValueIterator besuserValueIterator = null;
        
        try
        {
            ResultSet besuserData = this.session.find(BESUserValue.class, "SEARCH_FOR_ALL_BES_USERS");
            
            besuserValueIterator = new BESUserValueIterator(besuserPcd, besuserData);
            
            return besuserValueIterator;
        }
        catch (PersistenceException pe)
        {
            release(besuserValueIterator);
            
            throw new CustomerException(logger.error(52, pe), pe);
        }
        catch (RemoteException re)
        {
            release(besuserValueIterator);
            
            throw new CustomerException(logger.error(52, re), re);
        }
        
    }

}
