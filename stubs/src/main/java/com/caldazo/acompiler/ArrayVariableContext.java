/* Stand-in for the maker's formula compiler: the variables a compiled formula reads, by index. */
package com.caldazo.acompiler;

import java.util.List;

/**
 * The variables of one builder, in the order they were added; a formula compiled by that builder
 * reads them by index.
 */
public class ArrayVariableContext {

    private final List<DoubleVariableHandle> handles;

    ArrayVariableContext(List<DoubleVariableHandle> handles) {
        this.handles = handles;
    }

    /**
     * @return the current value of the variable at the index
     */
    double getDoubleValue(int index) {
        return handles.get(index).getDoubleValue();
    }
}
