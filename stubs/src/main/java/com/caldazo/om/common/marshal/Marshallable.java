/* Stand-in for the maker's object-model framework: marks a type that can be marshalled. */
package com.caldazo.om.common.marshal;

/**
 * Marker of attribute types that can be marshalled.
 */
public interface Marshallable {
}
