/* Stand-in for the maker's batch framework: told after each batch is committed or rolled back. */
package com.caldazo.sm.sqm.shared.interfaces.batch;

import com.caldazo.sm.sqm.batch.BatchData;

/**
 * Takes part in the commit of batches.
 */
public interface BatchCommitActor {

    /** Called after a batch was committed. */
    void saveBatch(BatchData batch) throws BatchException;

    /** Called after a batch was rolled back. */
    void undoBatch(BatchData batch) throws BatchException;
}
