/* Stand-in for the maker's object-model framework: the value object of an entity. */
package com.caldazo.om.common;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.Serializable;

/**
 * The state of one entity, sent between the sessions and their clients.
 */
public interface EntityValue extends Serializable {

    EntityDescriptor getEntityDescriptor();

    EntityKey getEntityKey() throws OMIllegalStateException;

    void setEntityKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException;

    String getEntityType();

    long getLastUpdateVersionNumber() throws OMIllegalStateException;

    void setLastUpdateVersionNumber(long version) throws OMIllegalArgumentException, OMIllegalStateException;

    /**
     * Takes over the populated attributes of the given value.
     */
    void merge(EntityValue mergeInstance) throws OMIllegalStateException, OMIllegalArgumentException;

    /**
     * @return whether the attribute of the given name has been set
     */
    boolean isPopulated(String attributeName) throws OMIllegalArgumentException;
}
