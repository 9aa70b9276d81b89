/*
 * Wraps one integer instantiation flag and marshals it as its decimal text; unmarshal parses that
 * text back into this same instance and returns it.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;

/**
 * The Instantiation flag for KQIModel.
 * 
 * 
 */

public class InstantiationMethod implements Serializable, StringMarshallable {

	private static final long serialVersionUID = -6515233688071991553L;

	/**
	 * Defaults to 0 when built with no argument.
	 */
	private int instantiationValue = 0;

	public InstantiationMethod() {
	}

	public InstantiationMethod(int value) {
		instantiationValue = value;
	}

	/**
	 * @return int
	 */
	public int getInstantiationValue() {
		return instantiationValue;
	}

	/**
	 * @param value
	 */
	public void setInstantiationValue(int value) {
		instantiationValue = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.om.common.marshal.StringMarshallable#marshal()
	 */
	public String marshal() throws OMIllegalStateException {
		return String.valueOf(instantiationValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.om.common.marshal.StringMarshallable#unmarshal(java.lang.String)
	 */
	public Object unmarshal(String s) throws OMIllegalStateException, OMIllegalArgumentException {
		// Null is rejected with an exception rather than returned as null.
		if (null == s) {
			throw new OMIllegalArgumentException("Unable to unmarshal object. Invalid parameter passed in.");
		}

		try {
			// "3" gives 3; empty text, spaces or a non-number throw NumberFormatException, which
			// is rethrown below with its message.
			instantiationValue = Integer.parseInt(s);
		}

		catch (NumberFormatException nfException) {
			throw new OMIllegalArgumentException("Unable to unmarshal object. Caught exception - "
					+ nfException.getMessage());
		}
		return this;
	}
}
