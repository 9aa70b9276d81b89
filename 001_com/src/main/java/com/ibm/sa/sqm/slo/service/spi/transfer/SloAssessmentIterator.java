package com.ibm.sa.sqm.slo.service.spi.transfer;

import com.caldazo.service.OMException;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentValue;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SloAssessmentIterator extends Remote {
    
    /**
     * Returns at most <code>howMany</code> SloAssessmentValue objects. Can be fewer than 
     * <code>howMany</code> if there are no more objects. When the last object is being
     * returned, the iterator is automatically released.
     * @throws RemoteException
     * @throws com.caldazo.service.OMException At least one element must be returned.
     */
    SloAssessmentValue[] getNext(int howMany) throws RemoteException, OMException;
    
    /**
     * Should be invoked when an iterator is no longer needed. Afterwards, the
     * iterator is invalid.
     * @throws RemoteException if a transmission-related exception occured.
     */
    void release() throws RemoteException;
}
