package com.caldazo.sm.kqims.om.kqimodel.support;

/**
 * A combined model breaks a weight rule (weight units, weight formula) checked by
 * KQIModelWeightRules.
 */
public class WeightRuleException extends Exception {

    private static final long serialVersionUID = -1467203870114455297L;

    public WeightRuleException(String message) {
        super(message);
    }
}
