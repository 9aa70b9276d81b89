/* Stand-in for the maker's formula compiler: a double variable slot that a formula may be compiled against. */
package com.caldazo.acompiler.simple;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * A variable that holds its own double value, 0.0 until assigned.
 */
public class DoubleAssignableHandle implements DoubleVariableHandle {

    private double value;

    public Object getDouble() {
        return Double.valueOf(value);
    }

    public double getDoubleValue() {
        return value;
    }

    public int getType() {
        return 2;
    }
}
