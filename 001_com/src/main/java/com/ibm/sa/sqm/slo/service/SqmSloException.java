/*
 * Carries SLO errors as a LocalizedException. Each constructor passes the code, the class name
 * and, where given, the argument array and the cause straight to the superclass.
 */
package com.ibm.sa.sqm.slo.service;

import com.caldazo.log.LocalizedException;

public class SqmSloException extends LocalizedException {

	static final long serialVersionUID = 1L;

	public SqmSloException(final int code, final String className,
			final Object[] arguments, final Throwable cause) {

		super(code, className, arguments, cause);

	}

	public SqmSloException(final int code, final String className,
			final Object[] arguments) {

		super(code, className, arguments);

	}

	public SqmSloException(final int code, final String className,
			final Object[] arguments, final String detailMessage) {

		super(code, className, arguments);

	}

	public SqmSloException(final int code, final String className) {

		super(code, className);

	}
}
