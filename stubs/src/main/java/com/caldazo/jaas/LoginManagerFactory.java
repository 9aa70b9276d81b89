/* Stand-in for the maker's login framework: its login manager checks no password anywhere; it
   returns a Subject for the principal (and credentials) set in the system properties
   com.caldazo.security.principal and com.caldazo.security.credentials. */
package com.caldazo.jaas;

import com.caldazo.jaas.spi.LoginManager;
import com.sun.security.auth.UserPrincipal;

import javax.security.auth.Subject;

/**
 * Hands out the login manager.
 */
public class LoginManagerFactory {

    /**
     * Returns a login manager whose subject holds the principal and credentials of the system
     * properties; a missing principal fails the login.
     */
    public static LoginManager getLoginManager() {
        return () -> {
            Subject subject = new Subject();
            subject.getPrincipals().add(new UserPrincipal(System.getProperty("com.caldazo.security.principal")));
            String credentials = System.getProperty("com.caldazo.security.credentials");
            if (credentials != null) {
                subject.getPrivateCredentials().add(credentials);
            }
            return subject;
        };
    }
}
