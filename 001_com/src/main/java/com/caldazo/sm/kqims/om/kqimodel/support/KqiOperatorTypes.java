package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.Marshallable;

import java.io.Serializable;

/**
 * The threshold comparison operators of a model. The code is what the model stores; the name is
 * the comparison written in the provisioning XML and in SLO rule expressions ("value &lt; 95.0").
 */
public class KqiOperatorTypes implements Serializable, Marshallable {

    private static final long serialVersionUID = -3187415227468216394L;

    /** operator-unknown */
    public static final KqiOperatorTypes INVALID = new KqiOperatorTypes(-1, "invalid");
    /** value below the threshold */
    public static final KqiOperatorTypes LOWER = new KqiOperatorTypes(0, "<");
    /** value below or at the threshold */
    public static final KqiOperatorTypes LOWER_EQUALS = new KqiOperatorTypes(1, "<=");
    /** value above the threshold */
    public static final KqiOperatorTypes GREATER = new KqiOperatorTypes(2, ">");
    /** value above or at the threshold */
    public static final KqiOperatorTypes GREATER_EQUALS = new KqiOperatorTypes(3, ">=");

    private static final KqiOperatorTypes[] values = { LOWER, LOWER_EQUALS, GREATER, GREATER_EQUALS };

    private final int operator;
    private final String name;

    private KqiOperatorTypes(int operator, String name) {
        this.operator = operator;
        this.name = name;
    }

    /**
     * Codes 0 to 3 return the shared constants; any other code returns INVALID.
     */
    public static KqiOperatorTypes getOperatorType(int value) {
        return value >= 0 && value < values.length ? values[value] : INVALID;
    }

    public Integer toInteger() {
        return operator;
    }

    /**
     * Equality compares only the code.
     */
    public boolean equals(Object obj) {
        return obj instanceof KqiOperatorTypes && ((KqiOperatorTypes) obj).operator == operator;
    }

    public int hashCode() {
        return operator;
    }

    public String toString() {
        return name;
    }
}
