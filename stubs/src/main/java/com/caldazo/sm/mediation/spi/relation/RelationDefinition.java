/* Stand-in for the maker's mediation engine: the named columns of mediated rows. */
package com.caldazo.sm.mediation.spi.relation;

import java.util.Arrays;
import java.util.List;

/**
 * The column names of the rows, in order.
 */
public class RelationDefinition {

    private final List<String> names;

    public RelationDefinition(String[] names) {
        this.names = Arrays.asList(names.clone());
    }

    /**
     * @return the index of the named column, or -1 when there is none
     */
    public int lookupIndex(String name) {
        return names.indexOf(name);
    }

    public int size() {
        return names.size();
    }

    public String toString() {
        return String.join(",", names);
    }
}
