/* Stand-in for the maker's object-model session framework: the session a client works with (a
 * local object, or a proxy over a remote session). */
package com.caldazo.om.sessions;

/**
 * A client-side session.
 */
public interface Session {
}
