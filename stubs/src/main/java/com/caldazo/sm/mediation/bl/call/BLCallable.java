/* Stand-in for the maker's mediation engine: business logic that the engine calls for each mediated row. */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Called by the mediation engine: {@link #instance} for the object to use, then open, newData,
 * setRelation, process per row, noMoreData and close.
 */
public interface BLCallable {

    /** @return the object that the engine calls for the instance id */
    BLCallable instance(String id);

    /** @return the object to call once initialisation is complete */
    BLCallable initialisationComplete();

    void open();

    /** A new unit of raw data begins. */
    void newData(RawData rawData);

    /** The columns of the rows that follow. */
    void setRelation(RelationDefinition relation);

    /** One row, a cell per column of the relation. */
    void process(Object[] row);

    void noMoreData();

    void close();

    /** @return the arguments the engine passes with each process call, or null */
    String[] getProcessCallArguments();
}
