/* Stand-in for the maker's persistence framework: the content of a persistent object (a type only). */
package com.caldazo.persist.util;

/**
 * The content of a persistent object.
 */
public interface Content {
}
