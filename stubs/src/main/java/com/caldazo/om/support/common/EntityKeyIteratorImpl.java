/* Stand-in for the maker's object-model framework: the iterator over entity keys that the KQI model
 * servant's queryEntityKeys returns. */
package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;

/**
 * An iterator over keys found by a query. Nothing in these parts reads one, so it has no members
 * to read them with.
 */
public class EntityKeyIteratorImpl implements EntityKeyIterator {

    public EntityKeyIteratorImpl(EntityKey[] keys) {
    }
}
