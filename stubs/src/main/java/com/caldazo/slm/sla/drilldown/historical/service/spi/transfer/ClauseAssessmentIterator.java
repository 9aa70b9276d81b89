/* Stand-in for the maker's SLA manager: an iterator over clause assessments. */
package com.caldazo.slm.sla.drilldown.historical.service.spi.transfer;

import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out assessments in batches; an empty batch ends the iteration.
 */
public interface ClauseAssessmentIterator extends Remote {

    /**
     * @return at most howMany assessments, none when the iteration is over
     */
    ClauseAssessmentValue[] getNext(int howMany) throws RemoteException, OMException;

    /**
     * Frees the iterator.
     */
    void release() throws RemoteException;
}
