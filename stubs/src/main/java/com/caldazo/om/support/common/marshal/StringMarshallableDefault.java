/* Stand-in for the maker's object-model framework: the base of string-marshallable types. */
package com.caldazo.om.support.common.marshal;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;

/**
 * Base of the string-marshallable types. A subclass that reads its string form overrides
 * unmarshal; this one tells that the type does not.
 */
public abstract class StringMarshallableDefault implements StringMarshallable, Serializable {

    private static final long serialVersionUID = 1L;

    public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException {
        throw new OMIllegalStateException(getClass().getName() + " does not unmarshal " + state);
    }
}
