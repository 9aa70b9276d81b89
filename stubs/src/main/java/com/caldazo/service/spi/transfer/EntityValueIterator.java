/* Stand-in for the maker's service framework: a remote iterator over entity values. */
package com.caldazo.service.spi.transfer;

import com.caldazo.service.OMException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out entity values in batches; an empty batch ends the iteration.
 */
public interface EntityValueIterator extends Remote {

    /**
     * @return at most howMany values, none when the iteration is over
     */
    EntityValue[] getNext(int howMany) throws RemoteException, OMException;

    /**
     * Frees the iterator.
     */
    void release() throws RemoteException;
}
