/* Stand-in for the maker's service framework: the value object of an entity. */
package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * The state of one entity, sent between a service and its clients.
 */
public interface EntityValue extends Serializable {

    /**
     * @return the key of the entity
     */
    EntityKey getEntityKey();
}
