/* Stand-in for the maker's persistence filters: a filter rendered as an SQL condition. */
package com.caldazo.persist.filter;

/**
 * A filter condition, built by FilterSQLBuilder.
 */
public class FilterExpression {

    private final String condition;

    public FilterExpression(String condition) {
        this.condition = condition;
    }

    /** The condition as SQL text, to follow a WHERE. */
    public String format() {
        return condition;
    }
}
