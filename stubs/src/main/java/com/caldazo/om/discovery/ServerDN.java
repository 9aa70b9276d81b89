/* Stand-in for the maker's object-model discovery framework: the name (DN) of this server
 * process, from the setting sqm.server.dn. */
package com.caldazo.om.discovery;

/**
 * The server's distinguished name, which keys and events carry.
 */
public final class ServerDN {

    /** Server name when the setting sqm.server.dn is not given. */
    public static final String DEFAULT = "SQM";

    private ServerDN() {
    }

    public static String getServerDN() {
        return System.getProperty("sqm.server.dn", DEFAULT);
    }
}
