/* Stand-in for the maker's object-model framework: an exception whose message is made of a code,
 * the reporting class name and the arguments. */
package com.caldazo.om.exceptions;

import com.caldazo.log.LocalizedException;

/**
 * Object-model exception built from a message code, a class name, arguments and a cause.
 */
public class LocalizableOMException extends OMException {

    private static final long serialVersionUID = 1L;

    public LocalizableOMException(int code, String className, Object[] arguments, Throwable cause) {
        super(LocalizedException.message(code, className, arguments), cause);
    }
}
