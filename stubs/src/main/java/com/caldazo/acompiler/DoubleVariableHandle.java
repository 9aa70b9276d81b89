/* Stand-in for the maker's formula compiler: a named variable of a formula, read when the formula is calculated. */
package com.caldazo.acompiler;

/**
 * Gives a formula the current value of one variable.
 */
public interface DoubleVariableHandle {

    /**
     * @return the value as an object (a Number), or null if there is none
     */
    Object getDouble();

    /**
     * @return the value the formula calculates with
     */
    double getDoubleValue();

    /**
     * @return the value's type; 2 stands for a double
     */
    int getType();
}
