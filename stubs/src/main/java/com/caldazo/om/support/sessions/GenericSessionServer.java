/* Stand-in for the maker's object-model session framework: the base of the RMI servants of
 * sessions. */
package com.caldazo.om.support.sessions;

import com.caldazo.om.sessions.SessionRemote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote session of a session type over an entity type, exported for RMI when created. Its
 * registry name is entityType/sessionType/instance (e.g. "sqmslo/LookupSession/DEFAULT").
 */
public abstract class GenericSessionServer extends UnicastRemoteObject implements SessionRemote {

    private static final long serialVersionUID = 1L;

    protected GenericSessionServer(String sessionType, String entityType) throws RemoteException {
    }
}
