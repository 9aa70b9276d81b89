/* Stand-in for the maker's persistence framework: a factory of persistent contents. */
package com.caldazo.persist.util;

/**
 * Makes the contents that the persistence layer fills.
 */
public interface ContentFactory {

    /**
     * @return a new content, or null where the factory does not support it
     */
    Content makeContent();
}
