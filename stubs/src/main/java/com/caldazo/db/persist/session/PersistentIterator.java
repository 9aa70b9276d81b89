/* Stand-in for the maker's persistence mapping layer: an iterator over rows that holds database resources. */
package com.caldazo.db.persist.session;

/**
 * An iterator that holds a result set until it is released.
 */
public interface PersistentIterator {

    /**
     * Closes the result set and its statement.
     */
    void release();
}
