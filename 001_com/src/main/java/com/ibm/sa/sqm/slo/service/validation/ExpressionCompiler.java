package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.VisitException;
import com.caldazo.acompiler.simple.DoubleAssignableHandle;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;

/**
 * Compiles the SLO warning and violation expressions into a state formula. <p>
 * 
 * KQI expressions may use the variables `value`, `weight`, `prev.value` and `prev.weight`. Aggregation expressions
 * may additionally use `clears`, `warnings`, `violations`, `count` and their `prev.` counterparts.
 *
 */

public class ExpressionCompiler {

    private static AdapterLogger LOGGER = LoggingManager.getAdapterLogger(ExpressionCompiler.class, "SLO");

    /**
     * new value, new weight, old value, old weight
     */
    private final String[] varNames = new String[] { "value", "weight", "prev.value", "prev.weight" };

    /**
     * value, prev.value, weight, prev. weight, clears, prev.clears, warnings, prev.warnings, violations,
     * prev.violations, count, prev.count
     */
    private final String[] aggrVarNames = new String[] { "value", "prev.value", "weight", "prev.weight", "clears", "prev.clears", "warnings",
            "prev.warnings", "violations", "prev.violations", "count", "prev.count" };

    public static final int NOT_EVALUATED = 0;
    public static final int OK = 1;
    public static final int WARNING = 2;
    public static final int VIOLATION = 3;

    /**
     * Types of expression evaluations
     */
    public static final int NON_AGGR = 0;
    public static final int AGGR = 1;

    /**
     * Each builder knows only the variables of its own expression type; a formula for the other
     * type will not compile with it.
     */
    ArrayVariableBuilder kqiBuilder = new ArrayVariableBuilder();
    ArrayVariableBuilder aggrBuilder = new ArrayVariableBuilder();

    public ExpressionCompiler() {
        for (String var : varNames)
            kqiBuilder.addVariable(var, new DoubleAssignableHandle());

        for (String var : aggrVarNames)
            aggrBuilder.addVariable(var, new DoubleAssignableHandle());

    }

    /**
     * Builds the state formula from the given conditions and compiles it with the builder for the given type.
     * Throws a RuntimeException if the formula does not compile.
     * 
     */
    public void compile(int type, String warningWhere, String violationWhere) {
        // type must be NON_AGGR or AGGR. Any other value leaves builder null, which fails once a
        // condition is given.
        ArrayVariableBuilder builder = null;
        switch (type) {
        case NON_AGGR:
            builder = kqiBuilder;
            break;
        case AGGR:
            builder = aggrBuilder;
            break;
        }

        StringBuilder sf = new StringBuilder();
        // The violation case comes before the warning case, so when both conditions hold the
        // result is a violation. For example, warning "value > 80" and violation "value > 90" give
        // "case value > 90 then 3 case value > 80 then 2 else 1".
        if (violationWhere != null) {
            sf.append("case ");
            sf.append(violationWhere);
            sf.append(" then ");
            sf.append(VIOLATION);
            sf.append(" ");
        }
        if (warningWhere != null) {
            sf.append("case ");
            sf.append(warningWhere);
            sf.append(" then ");
            sf.append(WARNING);
            sf.append(" ");
        }

        sf.append("else ");
        sf.append(OK);

        // With neither condition set nothing is compiled and nothing is checked.
        if (violationWhere != null || warningWhere != null) {
            String stateFormulaString = sf.toString();
            try {
                builder.compileFormula(stateFormulaString);
            } catch (VisitException ex) {
                // The compile error is traced through the builder and rethrown unchecked, so
                // callers must catch RuntimeException to report it.
                throw new RuntimeException(builder.traceCompilationError(LOGGER, stateFormulaString, ex));
            }
        }
    }
}
