package com.ibm.sa.cem.customer.service.persist;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.session.persistent.PersistentSession;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.category.server.CategoryManagerFactory;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The base of the persisters of a customer type: the persistent session they work in, the
 * category of a naming context, and the release of results and transactions.
 */
public abstract class AbstractCustomerPersister {

    /** The category under which every customer naming context lies. */
    public static final String ROOT_CATEGORY = "root";

    /** The persistent session of the customer type; the subclass makes it. */
    protected PersistentSession session = null;

    private CTLogger logger = LoggingManager.getLogger(AbstractCustomerPersister.class);

    /**
     * Gives the customers of a group the IDs already stored for them.
     */
    protected abstract void assignIDsToCustomers(Customer[] members) throws CustomerException;

    /**
     * @return the class of the customer groups of this type, or null when it has none
     */
    protected abstract Class getCustomerGroupClass();

    /**
     * @return the class-path name of the customer type's relation file
     */
    public abstract String getCustomerRelation();

    /**
     * @return the stored IDs of those of the members that are stored
     */
    public abstract long[] findMemberKeys(Customer[] members) throws CustomerException;

    /**
     * @return the stored ID of the customer, or -1
     */
    public abstract long lookupCustomerID(Customer customer) throws PersistenceException;

    /**
     * @return an iterator over every stored customer of this type; the caller releases it
     */
    public abstract EntityValueIterator searchForAllCustomers(SecurityContext sc) throws CustomerException;

    /**
     * @return an iterator over the customer groups in the rows
     */
    protected abstract EntityValueIterator makeCustomerGroupIterator(ResultSet rset, boolean cascade)
        throws PersistenceException;

    /**
     * Closes the session.
     */
    public abstract void release();

    /**
     * Closes the result set and its statement; a null result set is ignored, failures are logged.
     */
    protected void close(ResultSet rset) {
        if (rset == null) {
            return;
        }
        try {
            Statement stmt = rset.getStatement();
            rset.close();
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            logger.error(e);
        }
    }

    /**
     * Rolls the transaction back; a null transaction is ignored, a failure is logged.
     */
    protected void rollback(Transaction txn) {
        if (txn == null) {
            return;
        }
        try {
            txn.rollback();
        } catch (TransactionException e) {
            logger.error(e);
        }
    }

    /**
     * Maps a naming context ("cem/bes/default") to the key of its category under the root
     * category, creating the category when it does not exist yet.
     */
    protected EntityKey resolveCategoryKey(String namingContext, SecurityContext sc) throws CustomerException {
        String dn = ROOT_CATEGORY + "/" + namingContext;
        try {
            CategoryManagementRemote categories = CategoryManagerFactory.getCategoryManager();
            EntityKey key = categories.lookupCategory(dn);
            return key != null ? key : categories.createCategory(dn);
        } catch (OMException e) {
            throw new CustomerException("Cannot resolve the category of naming context " + namingContext
                + ": " + e.getMessage(), e);
        }
    }
}
