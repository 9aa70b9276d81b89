/* Stand-in for the maker's logging framework: an exception whose message is made of a code, the
 * reporting class name and the arguments. */
package com.caldazo.log;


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
     * @return the class name, the code and the arguments, e.g. {@code Name 500: a, b} (no brackets:
     *         a provisioning response reads the first bracketed part of a detail as a rule name)
     */
    public static String message(int code, String className, Object[] arguments) {
        StringBuilder b = new StringBuilder(className).append(' ').append(code);
        for (int i = 0; arguments != null && i < arguments.length; i++) {
            b.append(i == 0 ? ": " : ", ").append(arguments[i]);
        }
        return b.toString();
    }
}
