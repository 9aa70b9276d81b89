/* Stand-in for the maker's resource mapping: a custom resource type known by name. */
package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.sm.shared.interfaces.resource.ResourceType;

/**
 * A custom resource type.
 */
public class AdapterCustomResourceType implements ResourceType {

    private final String name;

    public AdapterCustomResourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
