/* Stand-in for the maker's object-model framework: the description of an entity type. */
package com.caldazo.om.reflection;

import java.io.Serializable;

/**
 * Describes an entity type. The parts use it as a type only.
 */
public interface EntityDescriptor extends Serializable {
}
