/* Stand-in for the maker's batch framework: the registration of batch-commit actors, which the
 * mediation runner tells of each batch's commit or rollback. Found through ComponentManager. */
package com.caldazo.sm.sqm.batch;

import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the actors and tells them of each batch.
 */
public class BatchCommitRegistry implements BatchCommitRegistration {

    private final List<BatchCommitActor> actors = new CopyOnWriteArrayList<>();

    public void registerNonEssential(BatchCommitActor actor) {
        actors.add(actor);
    }

    /**
     * Tells every actor that the batch was committed (rollback false) or rolled back (true); a
     * non-essential actor's failure is logged.
     */
    public void endBatch(BatchData batch, boolean rollback) {
        for (BatchCommitActor a : actors) {
            try {
                if (rollback) {
                    a.undoBatch(batch);
                } else {
                    a.saveBatch(batch);
                }
            } catch (BatchException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, a + ": " + batch, e);
            }
        }
    }
}
