/* Stand-in for the maker's object-model framework: the base type of the queries of a session. */
package com.caldazo.om.common;

import java.io.Serializable;

/**
 * A query that a client fills in and hands to a session.
 */
public interface QueryValue extends Serializable {
}
