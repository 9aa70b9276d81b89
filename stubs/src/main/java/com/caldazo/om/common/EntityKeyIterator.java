/* Stand-in for the maker's object-model framework: a remote iterator over entity keys. */
package com.caldazo.om.common;

import java.rmi.Remote;

/**
 * Hands out entity keys in batches. Only the type is needed: these parts read no key iterator.
 */
public interface EntityKeyIterator extends Remote {
}
