/* Stand-in for the maker's object-model framework: the session locator over the RMI registry. */
package com.caldazo.om.support.discovery;

import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ServiceLoader;

/**
 * Finds sessions in the RMI registry at <code>sqm.rmi.host</code> (default localhost), port
 * <code>sqm.rmi.port</code> (default 1099), where the server binds each one under
 * <code>domain/type/instance</code>. A session server found there that has
 * a remote <code>makeProxy()</code> method is handed out as the proxy it makes; any other remote
 * object as it is. Sessions that live in the caller's process come first from the
 * {@link LocalSessionFactory} services.
 */
public class SessionLocatorImpl implements SessionLocator {

    private static final SessionLocatorImpl INSTANCE = new SessionLocatorImpl();

    public static SessionLocator getSessionLocator() {
        return INSTANCE;
    }

    /**
     * @return the registry name of a session: <code>domain/type/instance</code>
     */
    public static String sessionName(String domain, String type, String instance) {
        return domain + "/" + type + "/" + instance;
    }

    /**
     * @return the registry named by the settings (it must have been created by the server)
     */
    private static Registry getRegistry() throws RemoteException {
        return LocateRegistry.getRegistry(System.getProperty("sqm.rmi.host", "localhost"),
                Integer.getInteger("sqm.rmi.port", 1099));
    }

    public Object lookupSession(String domain, String type, String instance)
            throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException {
        if (domain == null || type == null || instance == null) {
            throw new OMIllegalArgumentException("Session domain, type and instance must be given");
        }
        for (LocalSessionFactory factory : ServiceLoader.load(LocalSessionFactory.class)) {
            Object session = factory.makeSession(domain, type, instance);
            if (session != null) {
                return session;
            }
        }
        String name = sessionName(domain, type, instance);
        try {
            return proxy(getRegistry().lookup(name));
        } catch (NotBoundException e) {
            throw new ObjectNotFoundException("No session is bound as " + name);
        } catch (RemoteException e) {
            throw illegalState("Cannot look up " + name + ": " + e.getMessage(), e);
        }
    }

    private static Object proxy(Remote remote) throws RemoteException, OMIllegalStateException {
        for (Class<?> type : remote.getClass().getInterfaces()) {
            Method makeProxy;
            try {
                makeProxy = type.getMethod("makeProxy");
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                return makeProxy.invoke(remote);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RemoteException) {
                    throw (RemoteException) e.getCause();
                }
                throw illegalState("The session cannot make its proxy: " + e.getCause(), e.getCause());
            } catch (IllegalAccessException e) {
                throw illegalState("The session cannot make its proxy: " + e, e);
            }
        }
        return remote;
    }

    private static OMIllegalStateException illegalState(String message, Throwable cause) {
        OMIllegalStateException e = new OMIllegalStateException(message);
        e.initCause(cause);
        return e;
    }
}
