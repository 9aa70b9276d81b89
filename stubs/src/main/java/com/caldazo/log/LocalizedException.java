/* Stand-in for the maker's logging framework: an exception whose message is made of a code, the
 * reporting class name and the arguments. */
package com.caldazo.log;

import java.util.Arrays;

/**
 * A checked exception built from a message code, a class name, arguments and a cause.
 */
public class LocalizedException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocalizedException(int code, String className, Object[] arguments, Throwable cause) {
        super(message(code, className, arguments), cause);
    }

    public LocalizedException(int code, String className, Object[] arguments) {
        this(code, className, arguments, null);
    }

    public LocalizedException(int code, String className) {
        this(code, className, null, null);
    }

    /**
     * @return the class name, the code and the arguments
     */
    public static String message(int code, String className, Object[] arguments) {
        String m = className + " [" + code + "]";
        return arguments == null || arguments.length == 0 ? m : m + " " + Arrays.deepToString(arguments);
    }
}
