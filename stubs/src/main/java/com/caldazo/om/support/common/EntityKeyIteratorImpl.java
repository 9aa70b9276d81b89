/* Stand-in for the maker's object-model framework: a remote iterator over entity keys, paged
 * over RMI. */
package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

/**
 * Iterator over a result held by the server; a client reads it page by page with getNext, and
 * release ends its export.
 */
public class EntityKeyIteratorImpl extends UnicastRemoteObject implements EntityKeyIterator {

    private static final long serialVersionUID = 1L;

    private EntityKey[] values;
    private int next;

    public EntityKeyIteratorImpl(EntityKey[] values) throws RemoteException {
        this.values = values;
    }

    /**
     * @return the next keys, at most howMany; an empty array once all were read or released
     */
    public synchronized EntityKey[] getNext(int howMany) {
        int end = Math.min(values.length, next + Math.max(howMany, 0));
        EntityKey[] page = Arrays.copyOfRange(values, next, end);
        next = end;
        return page;
    }

    public synchronized void release() throws RemoteException {
        values = new EntityKey[0];
        next = 0;
        try {
            unexportObject(this, true);
        } catch (NoSuchObjectException e) {
            // released before
        }
    }
}
