/* Stand-in for the maker's service framework: the key of an entity. */
package com.caldazo.service.spi.transfer;

import java.io.Externalizable;

/**
 * Identifies an entity by its primary key. Implementations have a public no-argument constructor.
 */
public interface EntityKey extends Externalizable {

    /**
     * @return the primary key
     */
    Object getPrimaryKey();
}
