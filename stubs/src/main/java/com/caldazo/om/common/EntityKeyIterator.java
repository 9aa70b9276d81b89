/* Stand-in for the maker's object-model framework: a remote iterator over entity keys. */
package com.caldazo.om.common;

import com.caldazo.om.exceptions.OMException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out entity keys in batches; an empty batch ends the iteration.
 */
public interface EntityKeyIterator extends Remote {

    /**
     * @return at most howMany keys, none when the iteration is over
     */
    EntityKey[] getNext(int howMany) throws RemoteException, OMException;

    /**
     * Frees the iterator.
     */
    void release() throws RemoteException;
}
