/* Stand-in for the maker's formula compiler: a compiled formula, calculated over a variable context. */
package com.caldazo.acompiler;

/**
 * A formula compiled by {@link ArrayVariableBuilder}. Comparisons and logic give 1.0 for true and
 * 0.0 for false; any value other than 0.0 counts as true.
 */
public class Formula {

    /** One node of the parsed formula. */
    interface Node {
        double eval(ArrayVariableContext context);
    }

    private final Node root;

    Formula(Node root) {
        this.root = root;
    }

    /**
     * @param context the variables, from the builder that compiled this formula
     * @return the value, a Double
     */
    public Object calculate(ArrayVariableContext context) {
        return Double.valueOf(root.eval(context));
    }
}
