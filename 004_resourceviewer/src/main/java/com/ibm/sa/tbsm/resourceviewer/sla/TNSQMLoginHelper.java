/*
 * Logs the process in with credentials taken from JVM system properties. It reads the user name,
 * the encoded password and a principal pattern, decodes the password, and builds the principal by
 * putting the user name in place of the "{0}" placeholder. It writes the principal and password
 * back as system properties, then gets the login manager and asks it for a subject. Missing
 * properties, a password that cannot be decoded and any login error all end in
 * ConfigurationException.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.DefaultPropertyDecoder;
import com.caldazo.jaas.LoginManagerFactory;
import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.log.manager.LoggingManager;

/**
 * This is the login helper which logs in with the credentials taken
 * from system properties. It uses the default property decoder to
 * decode the password.
 */
public class TNSQMLoginHelper {

    /**
     * Holds a principal template that contains "{0}" where the user name goes.
     */
    private static final String LDAP_PATTERN = "com.caldazo.security.auth.pattern";
    private static final String PASSWORD_PROP = "com.caldazo.security.auth.password";
    private static final String USERNAME_PROP = "com.caldazo.security.auth.username";
    private static final String PRINCIPAL_PROP = "com.caldazo.security.principal";
    private static final String CREDENTIALS_PROP = "com.caldazo.security.credentials";

    public void doLogin() throws ConfigurationException {
        String user = getProperty(USERNAME_PROP);
        String encoded = getProperty(PASSWORD_PROP);
        String authPattern = getProperty(LDAP_PATTERN);

        DefaultPropertyDecoder decoder = new DefaultPropertyDecoder();
        // A null result from decoding is treated as an invalid password, and no properties are
        // set.
        String password = decoder.decode("password", encoded);
        if (password == null) {
            throw new ConfigurationException("Invalid encoded password");
        }

        // Substitute the user name for the "{0}" placeholder
        String principal = authPattern.replaceFirst("[{]0[}]", user);

        // These are JVM-wide properties, set before the login manager is obtained, and they stay
        // visible to the whole process afterwards.
        System.setProperty(CREDENTIALS_PROP, password);
        System.setProperty(PRINCIPAL_PROP, principal);

        try {
            LoggingManager.getLogger(TNSQMLoginHelper.class);
            LoginManager loginManager = LoginManagerFactory
                .getLoginManager();
            // The returned subject is discarded. Any exception is rethrown as a
            // ConfigurationException that carries only its localized message.
            loginManager.getSubject();
        } catch (Exception e) {
            throw new ConfigurationException("Error logging in: "
                + e.getLocalizedMessage());
        }
    }

    /**
     * Only a missing property is rejected; an empty value is returned unchanged.
     */
    private static String getProperty(String propName) throws ConfigurationException {
        String propVal = System.getProperty(propName);
        if (propVal == null) {
            throw new ConfigurationException("Required property "
                + propName + " not set");
        }
        return propVal;
    }
}
