/* Stand-in for the maker's batch framework: the batch that was committed or rolled back. */
package com.caldazo.sm.sqm.batch;

/**
 * A batch of rows: its source and its row count.
 */
public class BatchData {

    private final String source;
    private final int rows;

    public BatchData(String source, int rows) {
        this.source = source;
        this.rows = rows;
    }

    public String toString() {
        return source + " (" + rows + " rows)";
    }
}
