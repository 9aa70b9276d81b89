/* Stand-in for the maker's utility library: a length of time and its text form. */
package com.caldazo.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time in milliseconds. Its text form is a sequence of numbers with the units d, h, m,
 * s and ms, e.g. "1d12h" or "90m"; a number without unit counts milliseconds.
 */
public class TimeOffset implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String[] UNITS = { "d", "h", "m", "s", "ms" };

    private static final long[] MILLIS = { 86400000L, 3600000L, 60000L, 1000L, 1L };

    private static final Pattern PART = Pattern.compile("(\\d+)(ms|d|h|m|s)?");

    private final long millis;

    /**
     * @param millis the length in milliseconds
     */
    public TimeOffset(long millis) {
        this.millis = millis;
    }

    /**
     * @return the length in milliseconds
     */
    public long getWindowSize() {
        return millis;
    }

    /**
     * Reads the text form.
     * @throws IllegalArgumentException if the text is not a time offset
     */
    public static TimeOffset parseTimeOffset(String s) {
        String t = s.trim();
        boolean negative = t.startsWith("-");
        if (negative) {
            t = t.substring(1).trim();
        }
        Matcher m = PART.matcher(t.replace(" ", ""));
        long total = 0;
        int end = 0;
        while (m.find() && m.start() == end) {
            String unit = m.group(2) == null ? "ms" : m.group(2);
            total += Long.parseLong(m.group(1)) * MILLIS[java.util.Arrays.asList(UNITS).indexOf(unit)];
            end = m.end();
        }
        if (end == 0 || end != t.replace(" ", "").length()) {
            throw new IllegalArgumentException("Not a time offset: " + s);
        }
        return new TimeOffset(negative ? -total : total);
    }

    /**
     * @return the text form, which parseTimeOffset reads back
     */
    public String toString() {
        if (millis == 0) {
            return "0m";
        }
        StringBuilder b = new StringBuilder(millis < 0 ? "-" : "");
        long rest = Math.abs(millis);
        for (int i = 0; i < UNITS.length; i++) {
            if (rest >= MILLIS[i]) {
                b.append(rest / MILLIS[i]).append(UNITS[i]);
                rest %= MILLIS[i];
            }
        }
        return b.toString();
    }
}
