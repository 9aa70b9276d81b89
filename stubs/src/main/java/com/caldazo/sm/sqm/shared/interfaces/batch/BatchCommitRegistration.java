/* Stand-in for the maker's batch framework: where batch-commit actors register. */
package com.caldazo.sm.sqm.shared.interfaces.batch;

/**
 * Registers the actors told of each batch's end.
 */
public interface BatchCommitRegistration {

    /** Registers an actor whose failure does not fail the batch. */
    void registerNonEssential(BatchCommitActor actor);
}
