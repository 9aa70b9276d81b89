package com.ibm.sa.tbsm.resourceviewer.util;

/**
 * String helpers of the resource viewer.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns true for null or the empty string. A string of blanks is not empty.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
