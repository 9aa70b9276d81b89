/* Stand-in for the maker's object-model framework: a remote iterator over entity values, paged
 * over RMI. */
package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

/**
 * Iterator over a result held by the server; a client reads it page by page with getNext, and
 * release ends its export.
 */
public class EntityValueIteratorImpl extends UnicastRemoteObject implements EntityValueIterator {

    private static final long serialVersionUID = 1L;

    private EntityValue[] values;
    private int next;

    public EntityValueIteratorImpl(EntityValue[] values) throws RemoteException {
        this.values = values;
    }

    /**
     * @return the next values, at most howMany; an empty array once all were read or released
     */
    public synchronized EntityValue[] getNext(int howMany) {
        int end = Math.min(values.length, next + Math.max(howMany, 0));
        EntityValue[] page = Arrays.copyOfRange(values, next, end);
        next = end;
        return page;
    }

    public synchronized void release() throws RemoteException {
        values = new EntityValue[0];
        next = 0;
        try {
            unexportObject(this, true);
        } catch (NoSuchObjectException e) {
            // released before
        }
    }
}
