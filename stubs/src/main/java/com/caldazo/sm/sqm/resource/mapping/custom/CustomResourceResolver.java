/* Stand-in for the maker's resource mapping: resolves resources of a custom resource type. */
package com.caldazo.sm.sqm.resource.mapping.custom;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * Gives the resource of a custom type for an alias or an OM key.
 */
public interface CustomResourceResolver {

    Resource getResource(String alias);

    Resource getResource(String alias, int mappingIndex);

    Resource getResource(Integer omKey);

    /** @return true when the resources are not kept by the resource manager */
    boolean isTransientResource();

    void reload() throws AdapterException;

    /** @return the name of the custom resource type resolved */
    String getCustomResourceType();

    void release();
}
