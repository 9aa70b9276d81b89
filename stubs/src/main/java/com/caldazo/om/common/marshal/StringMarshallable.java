/* Stand-in for the maker's object-model framework: a type with a string form. */
package com.caldazo.om.common.marshal;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * An attribute type that is stored in its string form.
 */
public interface StringMarshallable extends Marshallable {

    /**
     * @return the string form of this object
     */
    String marshal() throws OMIllegalStateException;

    /**
     * @return the object of the string form
     */
    Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException;
}
