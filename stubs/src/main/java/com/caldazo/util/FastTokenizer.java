/* Stand-in for the maker's utility library: splits strings at a delimiter, keeping empty fields. */
package com.caldazo.util;

import java.util.ArrayList;

/**
 * Splits a string at each occurrence of a delimiter string. Empty fields are kept, so "a;;" gives
 * "a", "" and ""; an empty string gives no field.
 */
public class FastTokenizer {

    private String delimiter;

    public FastTokenizer(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * @return the fields of the string
     */
    public ArrayList<String> parse(String s) {
        ArrayList<String> fields = new ArrayList<String>();
        if (s == null || s.isEmpty()) {
            return fields;
        }
        int from = 0;
        int at;
        while ((at = s.indexOf(delimiter, from)) >= 0) {
            fields.add(s.substring(from, at));
            from = at + delimiter.length();
        }
        fields.add(s.substring(from));
        return fields;
    }
}
