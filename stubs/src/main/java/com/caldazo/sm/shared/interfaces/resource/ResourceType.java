/* Stand-in for the maker's resource model: the type of a resource. */
package com.caldazo.sm.shared.interfaces.resource;

/**
 * A resource type, known by name.
 */
public interface ResourceType {

    String getName();
}
