/* Stand-in for the maker's object-model session framework: the server side of a session, bound in
 * the RMI registry. */
package com.caldazo.om.sessions;

import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote session. A client that looks one up works with the proxy it makes.
 */
public interface SessionRemote extends Remote {

    /**
     * @return the client-side session over this remote session (serialized to the caller, with
     *         this session as its RMI stub)
     */
    Session makeProxy() throws RemoteException, OMIllegalStateException;
}
