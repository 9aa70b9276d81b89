package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

/**
 *
 * This class evaluates some formula to see if a KQI or KQIModel has passed or failed.
 *
 * The tokens ERROR, WARN, OK and UNDEF in the expression are replaced by the
 * corresponding state values before compilation.
 *
 * Form examples:
 *
 * KQI:
 * value < 50 ? ERROR : OK  -- if the "value" is less than 50 then the state is ERROR otherwise its OK
 *
 * IndicatorModel:
 * value < 50 ? ERROR : value < 100 ? WARN : OK -- if the "value" is less than 50 then the state is ERROR, else if less than 100 its WARN, otherwise its OK
 */
public final class KQIStateExpression {

    /**
     * Each getState call sets these fields and the handles then read them, so one instance must
     * evaluate only one KQIValue at a time.
     */
    protected Number value;
    protected Double weight;
    protected Float accuracy;
    private final ValueHandle valueHandle = new ValueHandle();
    private final WeightHandle weightHandle = new WeightHandle();
    private final AccuracyHandle accHandle = new AccuracyHandle();
    private final Formula formula;

    private final ArrayVariableContext context;

    public KQIStateExpression(int undefState, int clearState, int warningState, int violationState, String expression) {
        // Tokens are replaced anywhere in the text, including inside longer words. With undef=0,
        // clear=1, warning=2, violation=3, "value < 50 ? ERROR : OK" becomes "value < 50 ? 3 : 1".
        expression = expression.replaceAll("ERROR", new Integer(violationState).toString());
        expression = expression.replaceAll("WARN", new Integer(warningState).toString());
        expression = expression.replace("OK", new Integer(clearState).toString());
        expression = expression.replaceAll("UNDEF", new Integer(undefState).toString());
        ArrayVariableBuilder b = new ArrayVariableBuilder();
        b.addVariable("value", valueHandle);
        b.addVariable("weight", weightHandle);
        b.addVariable("accuracy", accHandle);

        try {

            // A compile failure becomes a RuntimeException carrying the traced message, so a bad
            // expression fails at construction, not at evaluation.
            formula = b.compileFormula(expression);

        } catch (VisitException ex) {
            AdapterLogger l = LoggingManager.getAdapterLogger(getClass(), "KQISTATE");
            String msg = b.traceCompilationError(l, expression, ex);
            throw new RuntimeException(msg);
        }

        context = b.getContext();

    }

    /**
     * The formula must yield a Double. Its value is truncated to an int, so 2.9 gives state 2.
     */
    public int getState(KQIValue kqiValue) {
        value = kqiValue.getValue();
        weight = kqiValue.getWeight();
        accuracy = kqiValue.getAccuracy();
        Double ret = (Double) formula.calculate(context);
        return ret.intValue();
    }

    protected class ValueHandle implements DoubleVariableHandle {

        public Object getDouble() {
            return value;
        }

        public double getDoubleValue() {
            return value.doubleValue();
        }

        public int getType() {
            return 2;
        }
    }
    protected class WeightHandle implements DoubleVariableHandle {

        public Object getDouble() {
            return weight;
        }

        public double getDoubleValue() {
            // A missing weight is read as 1.0. Value and accuracy have no such default.
            return weight == null ? 1.0 : weight.doubleValue();
        }

        public int getType() {
            return 2;
        }
    }
    protected class AccuracyHandle implements DoubleVariableHandle {

        public Object getDouble() {
            return accuracy;
        }

        public double getDoubleValue() {
            return accuracy.doubleValue();
        }

        public int getType() {
            return 2;
        }
    }
}
