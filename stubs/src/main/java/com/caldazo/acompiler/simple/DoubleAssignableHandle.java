/* Stand-in for the maker's formula compiler: a double variable slot that a formula may be compiled against. */
package com.caldazo.acompiler.simple;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * A variable slot; nothing in these parts assigns one (formulas are only compiled against it), so
 * it reads 0.0.
 */
public class DoubleAssignableHandle implements DoubleVariableHandle {

    public double getDoubleValue() {
        return 0.0;
    }
}
