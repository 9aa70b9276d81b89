package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.ObjectStreamException;

/**
 * Typesafe enumeration of how a combined model is calculated: at once when its constituents
 * change (instantComputation) or over periods (periodicComputation). The description is the
 * marshalled form.
 */
public final class CalculationMethod extends com.caldazo.util.Enum implements StringMarshallable {

    private static final long serialVersionUID = -7254906153364850712L;

    public static final CalculationMethod Instant = new CalculationMethod(0, "Instant");

    public static final CalculationMethod Periodic = new CalculationMethod(1, "Periodic");

    private static final CalculationMethod[] values = { Instant, Periodic };

    private CalculationMethod(int ordinal, String description) {
        super(ordinal, description);
    }

    /**
     * @return the method whose marshalled form is given, or null for null or an unknown name
     */
    public static CalculationMethod getCalculationMethod(String calcMethod) {
        for (CalculationMethod m : values) {
            if (m.toString().equals(calcMethod))
                return m;
        }
        return null;
    }

    public Object readResolve() throws ObjectStreamException {
        return values[ordinal];
    }

    public String marshal() throws OMIllegalStateException {
        return toString();
    }

    public Object unmarshal(String calcMethod) throws OMIllegalStateException, OMIllegalArgumentException {
        return getCalculationMethod(calcMethod);
    }
}
