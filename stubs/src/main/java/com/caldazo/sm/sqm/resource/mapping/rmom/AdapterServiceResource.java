/* Stand-in for the maker's resource mapping: a resource built by an adapter. */
package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

/**
 * A resource with name, type, OM (persistence) key and aliases.
 */
public class AdapterServiceResource implements Resource {

    protected String name;
    protected ResourceType resourceType;
    protected Integer persistenceKey;
    protected String[] aliases = new String[0];

    public AdapterServiceResource(String name, ResourceType resourceType, Integer persistenceKey) {
        this.name = name;
        this.resourceType = resourceType;
        this.persistenceKey = persistenceKey;
    }

    public String getName() {
        return name;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public Integer getPersistenceKey() {
        return persistenceKey;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

    public String toString() {
        return resourceType + ":" + name + " (" + persistenceKey + ")";
    }
}
