/* Stand-in for the maker's resource manager: a resource type. */
package com.caldazo.sm.rm.dom.type;

/**
 * A resource type: simple, or composite of base types.
 */
public interface ResourceTypeValue {

    /**
     * The kinds of resource type.
     */
    enum Type { SIMPLE, COMPOSITE }

    String getName();

    Type getType();
}
