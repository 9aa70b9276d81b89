package com.ibm.sa.tbsm.resourceviewer.util;

import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentValue;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for iterators of different Entity values.
 */
public class EntityUtil {

    /**
     * Converts the EntityValueIterator into a list.
     * 
     * @param it
     *            The iterator to be converted.
     * @return The list version of the iterator.
     * @throws Exception
     */
    public static List<EntityValue> toList(EntityValueIterator it)
        throws Exception {
        List<EntityValue> list = new ArrayList<EntityValue>();
        try {

            // Reads in batches of 100 until a batch comes back empty. An empty array, not null,
            // ends the loop.
            EntityValue[] values = it.getNext(100);
            while (values.length > 0) {
                list.addAll(Arrays.asList(values));
                values = it.getNext(100);
            }
        } finally {
            try {
                // release runs whether or not reading failed. A RemoteException from it is dropped
                // so it cannot replace a reading error or discard the list. Other exceptions from
                // release propagate.
                it.release();
            } catch (RemoteException e) {
                // Ignore
            }
        }

        return list;
    }

    /**
     * Converts the ClauseAssessmentIterator into a list.
     * 
     * @param it
     *            The iterator to be converted.
     * @return The list version of the iterator.
     * @throws Exception
     */
    public static List<ClauseAssessmentValue> toList(
        ClauseAssessmentIterator it) throws Exception {
        List<ClauseAssessmentValue> list = new ArrayList<ClauseAssessmentValue>();
        try {

            // Same batching and release rules as the EntityValueIterator overload.
            ClauseAssessmentValue[] values = it.getNext(100);
            while (values.length > 0) {
                list.addAll(Arrays.asList(values));
                values = it.getNext(100);
            }
        } finally {
            try {
                it.release();
            } catch (RemoteException e) {
                // Ignore
            }
        }

        return list;
    }

    /**
     * Converts the SloAssessmentIterator into a list.
     * 
     * @param it
     *            The iterator to be converted.
     * @return The list version of the iterator.
     * @throws Exception
     */
    public static List<SloAssessmentValue> toList(SloAssessmentIterator it)
        throws Exception {
        List<SloAssessmentValue> list = new ArrayList<SloAssessmentValue>();
        try {

            // Same batching and release rules as the EntityValueIterator overload. The list keeps
            // the iterator's order, which getLatestSnapshot relies on.
            SloAssessmentValue[] values = it.getNext(100);
            while (values.length > 0) {
                list.addAll(Arrays.asList(values));
                values = it.getNext(100);
            }
        } finally {
            try {
                it.release();
            } catch (RemoteException e) {
                // Ignore
            }
        }

        return list;
    }

}
