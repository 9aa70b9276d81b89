/* Stand-in for the maker's object-model persistence: a query that renders itself as a filter. */
package com.caldazo.om.support.pdm;

import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;

/**
 * A query that the database filters for: it builds its condition on the fields of the builder's
 * relation.
 */
public interface QueryFilterFactory {

    /**
     * @return the condition, or null for no condition
     */
    FilterExpression getFilterExpression(FilterSQLBuilder builder);
}
