/* Stand-in for the maker's object-model framework: the key of an entity. */
package com.caldazo.om.common;

import java.io.Serializable;

/**
 * Identifies an entity by its type and primary key.
 */
public interface EntityKey extends Serializable {

    /**
     * @return the primary key
     */
    Object getPrimaryKey();

    /**
     * @return the entity type
     */
    String getEntityType();
}
