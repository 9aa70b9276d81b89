/* Stand-in for the maker's object-model framework: makes empty entity values. */
package com.caldazo.om.common;

/**
 * Makes new, empty entity values of one type.
 */
public interface EntityValueFactory {

    /**
     * @return a new entity value
     */
    EntityValue makeEntityValue();
}
