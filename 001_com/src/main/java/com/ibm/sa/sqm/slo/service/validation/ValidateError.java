/*
 * Describes one validation problem: its code, its type (warning or error), message arguments, the
 * id of the validator that found it, an optional provisioning code and an optional prefix that
 * identifies the rule. ErrorReport later resolves the code and arguments into text.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.ibm.sa.sqm.slo.service.SloRule;

import java.io.Serializable;

/**
 * Represents a problem with validation
 * 
 */

public final class ValidateError implements Serializable {

    private static final long serialVersionUID = 234263463633453467L;
    public static final int WARNING = 0;
    public static final int ERROR = 1;

    /**
     * The value -1 in these fields means not set; only the constructor with provErrorCode sets
     * that field.
     */
    private int errorCode = -1;
    private int provErrorCode = -1;
    private Object[] arguments = null;
    private Object[] csvArguments = null;
    private int type = -1;

    private String ruleId = null;

    private String ruleErrorPrefix = null;

    public ValidateError() {
    }

    public ValidateError(String ruleId, int errorCode, int provErrorCode, int type, Object[] args) {
        this.ruleId = ruleId;
        this.type = type;
        this.errorCode = errorCode;
        this.provErrorCode = provErrorCode;
        this.arguments = args;
    }

    /**
     * Used to produce csv file errors
     * 
     * @param ruleId
     * @param errorCode
     * @param type
     * @param args
     * @param csvPrefix
     * @param rule
     */
    public ValidateError(String ruleId, int errorCode, int type, Object[] args, String csvPrefix, String rule) {
        // The prefix comes from SloRule.generateId applied to the priority text and the rule name.
        setCsvPrefixString(csvPrefix, rule);
        this.ruleId = ruleId;
        this.type = type;
        this.errorCode = errorCode;
        this.arguments = args;
        setCsvPrefixString(csvPrefix, rule);
    }

    public ValidateError(String ruleId, int errorCode, int type, Object[] args) {
        this.ruleId = ruleId;
        this.type = type;
        this.errorCode = errorCode;
        this.arguments = args;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getProvErrorCode() {
        return provErrorCode;
    }

    /**
     * Returns the stored array itself, so changes made to it show up in the formatted message.
     */
    public Object[] getArguments() {
        return arguments;
    }

    public int getType() {
        return type;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCsvPrefixString(String csvPrefix, String csvRuleName) {
        this.ruleErrorPrefix = SloRule.generateId(csvPrefix, csvRuleName);
    }

    public String getCsvPrefixString() {
        return ruleErrorPrefix;
    }

    /**
     * Only this setter checks the range; the constructors store any type value unchanged.
     */
    public void setType(int type) {
        if (type != ERROR && type != WARNING)
            throw new IllegalArgumentException("" + type);
        this.type = type;
    }
}
