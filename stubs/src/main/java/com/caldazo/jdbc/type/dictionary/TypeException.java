/* Stand-in for the maker's type dictionary: the error of a value that does not fit its type. */
package com.caldazo.jdbc.type.dictionary;

/**
 * Thrown when a value cannot be turned into the Java value of a type.
 */
public class TypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TypeException(String message) {
        super(message);
    }

    public TypeException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
