package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;
import com.ibm.sa.sqm.slo.service.Slo;

import java.util.List;

/**
 * The generic rule validator. Subclasses perform specialized validations on an SLO.
 *
 */
public abstract class GenericValidator {

    private static CTLogger LOGGER = LoggingManager.getLogger(GenericValidator.class);

    
    /**
     *  Prefix for error messages
     */
    private String errorMessagePrefix = null;
    
    /**
     * Null until setProperties is called; SLOValidator sets it for each rule it builds.
     */
    protected PropertiesHelper properties;

    public void setProperties(PropertiesHelper properties) {
        this.properties = properties;
    }

    /**
     * Validates the given SLO for a create or update operation by delegating to
     * {@link #validateCreateUpdate(SloRaw, int, Slo)}.
     * 
     * @param slo
     *            The raw SLO to validate.
     * @param scope
     *            The validation scope.
     * @param resolved
     *            The resolved SLO.
     * @return The list with errors, an empty list or null if ok
     */
    public List<ValidateError> validate(SloRaw slo, int scope, Slo resolved) {


        // May return null or an empty list. SLOValidator treats both as no errors.
        return validateCreateUpdate(slo, scope, resolved);
    }

    /**
     * Returns the validator specific id, which is attached to every error created by this validator.
     * 
     * @return the validator id
     */
    protected abstract String getId();

    /*
     * Validates a create/update operation of the given SLO. The default implementation only logs and returns null;
     * subclasses override it to provide the validation rule.
     */
    protected List<ValidateError> validateCreateUpdate(SloRaw slo, int scope, Slo resolved) {
        if (LOGGER.isDebug1On())
            LOGGER.debug1("GenericRuleValidator: not implemented for validateCreateUpdate");
        // null means no errors, so a subclass that does not override this never rejects an SLO.
        return null;
    }

    /**
     * Simple wrapper to create a new error object tagged with this validator's id.
     * 
     * @param errorCode
     *            The error code
     * @param args
     *            Arguments related to the error component. Those will be formatted into error message.
     * 
     * @return the new error
     */
    protected ValidateError makeError(int errorCode, Object[] args) {
        // Always of type ERROR; this helper never produces a warning.
        return new ValidateError(getId(), errorCode, ValidateError.ERROR, args);
    }
    
    /**
     * Creates a new error whose prefix identifies the rule with problems, e.g. when loading from a csv file.
     *  
     * @param errorCode
     * @param args
     * @param prov_id
     *            The rule priority
     * @param ruleName
     *            The rule tag
     * @return the new error
     */
    protected ValidateError makeError(int errorCode, Object[] args, String prov_id, String ruleName) {
        // The prefix is built from prov_id and ruleName, so the message can point at the failing
        // rule, e.g. a row of a csv file.
        return new ValidateError(getId(), errorCode, ValidateError.ERROR, args, prov_id, ruleName);
    }


}
