/*
 * Checks that a state expression, a nested conditional that tests accuracy before value, gives the
 * codes passed to its constructor. The assertions tie UNDEF, OK, WARN and ERROR to 0, 1, 2 and 3.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.kqims.om.kqi.KQISnapshot;

import org.junit.Test;

/**
 * The state of KQI values above, between and below the thresholds of a state expression.
 */
public class KQIStateExpressionTest {

    /**
     * Accuracy 100 keeps the first test (accuracy < 50) false, so only the value decides the
     * state.
     */
    private static KQISnapshot kqi(double value) {
        KQISnapshot s = new KQISnapshot();
        s.setValue(value);
        s.setAccuracy(100f);
        return s;
    }

    @Test
    public void statesFollowTheThresholds() {
        KQIStateExpression e = new KQIStateExpression(0, 1, 2, 3,
                "accuracy < 50 ? UNDEF : value > 90 ? ERROR : value > 70 ? WARN : OK");
        assertEquals(3, e.getState(kqi(95)));
        assertEquals(2, e.getState(kqi(80)));
        assertEquals(1, e.getState(kqi(20)));
        // A value of 95 alone gives 3, but accuracy 10 is below 50, so the first test answers 0.
        KQISnapshot doubtful = kqi(95);
        doubtful.setAccuracy(10f);
        assertEquals(0, e.getState(doubtful));
    }
}
