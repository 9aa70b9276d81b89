/* Stand-in for the maker's object-model session framework: the base of client-side sessions. */
package com.caldazo.om.support.sessions;

import com.caldazo.om.sessions.Session;

import java.io.Serializable;

/**
 * Client-side session of a session type (e.g. "LookupSession") over an entity type or domain (e.g.
 * "sqmslo"). Serializable, so that a remote session can hand it to its clients.
 */
public abstract class GenericSession implements Session, Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityType;

    protected GenericSession(String sessionType, String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }
}
