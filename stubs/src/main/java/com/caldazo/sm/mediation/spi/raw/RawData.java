/* Stand-in for the maker's mediation engine: a unit of raw input (a file) being mediated. */
package com.caldazo.sm.mediation.spi.raw;

/**
 * The raw input that the rows come from.
 */
public class RawData {

    private final String source;

    public RawData(String source) {
        this.source = source;
    }

    public String toString() {
        return source;
    }
}
