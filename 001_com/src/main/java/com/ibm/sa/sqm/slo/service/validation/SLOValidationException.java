/*
 * Checked exception that always carries the fixed message "Error validating SLO".
 */
package com.ibm.sa.sqm.slo.service.validation;

/**
 * 
 * SLO validation exception
 *
 */
public class SLOValidationException extends Exception {

    private static final long serialVersionUID = -4932429422948291393L;

    public SLOValidationException() {
        super("Error validating SLO");
    }
}
