/* Stand-in for the maker's service framework: the name (DN) of this server process, the same as
 * com.caldazo.om.discovery.ServerDN gives. */
package com.caldazo.service;

/**
 * The server's distinguished name, which keys carry.
 */
public final class ServerDN {

    private ServerDN() {
    }

    public static String getServerDN() {
        return com.caldazo.om.discovery.ServerDN.getServerDN();
    }
}
