/* Stand-in for the maker's session registrar: hands out the local stand-in services by name. */
package com.caldazo.service.registrar;

import com.caldazo.service.OMException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out services made in the caller's process. The resource sessions.properties next to this
 * class names, for each service name, the class that implements it (with a public no-argument
 * constructor); one object is made per name and instance, on its first lookup, and kept.
 */
public final class SessionRegistrar {

    private static final SessionRegistrar REGISTRAR = new SessionRegistrar();

    private final Map<String, Object> sessions = new HashMap<String, Object>();

    private Properties classes;

    private SessionRegistrar() {
    }

    /**
     * @return the registrar of this process
     */
    public static SessionRegistrar getSessionRegistrar() {
        return REGISTRAR;
    }

    /**
     * @param name the service name, e.g. "ds.type"
     * @param instance the instance, e.g. "DEFAULT" (case does not matter)
     * @return the service
     * @throws OMException if no service has the name or it cannot be made
     */
    public synchronized Object lookupSession(String name, String instance) throws OMException {
        String key = name + "/" + String.valueOf(instance).toUpperCase(Locale.ROOT);
        Object session = sessions.get(key);
        if (session != null) {
            return session;
        }
        try {
            if (classes == null) {
                Properties p = new Properties();
                try (InputStream in = SessionRegistrar.class.getResourceAsStream("sessions.properties")) {
                    p.load(in);
                }
                classes = p;
            }
            String className = classes.getProperty(name);
            if (className == null) {
                throw new OMException("No session is registered as " + name);
            }
            session = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new OMException(e);
        }
        sessions.put(key, session);
        return session;
    }
}
