/* Stand-in for the maker's formula compiler: a named variable of a formula, read when the formula is calculated. */
package com.caldazo.acompiler;

/**
 * Gives a formula the current value of one variable.
 */
public interface DoubleVariableHandle {

    /**
     * @return the value the formula calculates with
     */
    double getDoubleValue();
}
