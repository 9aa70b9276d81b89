/*
 * Pairs a resolved SLO, which starts as a new empty Slo, with an error list that starts empty.
 * getErrors returns that same list, so it reflects every error added.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.ibm.sa.sqm.slo.service.Slo;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {
    private Slo resolved = new Slo();
    private List<ValidateError> validateErrors = new ArrayList<>();
    
    public Slo getSlo() {
        return resolved;
    }
    
    public void addError(ValidateError error) {
        validateErrors.add(error);
    }
    
    public List<ValidateError> getErrors() {
        return validateErrors;
    }
}
