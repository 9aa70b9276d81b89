/* Stand-in for the maker's resource model: a resource that service-quality data is mapped to. */
package com.caldazo.sm.shared.interfaces.resource;

/**
 * A resource: its name, type, persistence (OM) key and aliases.
 */
public interface Resource {

    String getName();

    ResourceType getResourceType();

    Integer getPersistenceKey();

    String[] getAliases();
}
