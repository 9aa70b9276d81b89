/* Stand-in for the maker's login framework: the login manager. */
package com.caldazo.jaas.spi;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Logs in and hands out the logged-in subject.
 */
public interface LoginManager {

    /** Returns the subject logged in for this process. */
    Subject getSubject() throws LoginException;
}
