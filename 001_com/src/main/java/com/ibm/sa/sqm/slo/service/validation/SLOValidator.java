package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.PropertiesHelper;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.validation.rules.SLOBasicRule;
import com.ibm.sa.sqm.slo.service.validation.rules.SLOKQIModelRule;
import com.ibm.sa.sqm.slo.service.validation.rules.SLORulesRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * SLO validator
 */
public final class SLOValidator {

    private static CTLogger LOGGER = LoggingManager.getLogger(SLOValidator.class);

    /**
     * single instance
     */
    private final static SLOValidator instance = new SLOValidator();


    private final List<GenericValidator> rules;

    /**
     * 
     * Constructor. Builds the rule set and passes the SLO configuration properties to each rule.
     */
    private SLOValidator() {
        // Rules run in the order they are added here, and their errors are reported in that order.
        this.rules = new ArrayList<GenericValidator>();

        // validation rules pipeline.
        rules.add(new SLOBasicRule());
        rules.add(new SLOKQIModelRule());
        rules.add(new SLORulesRule());

        try {
            // initialize required stuff here
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration props = (URLPropertiesConfiguration)manager.lookup("service/dom",
                    "sqmslo");
            // A single PropertiesHelper is shared by all rules. It must be set before any rule
            // validates, because rules read it through the protected field.
            PropertiesHelper h = new PropertiesHelper(props.getProperties(), "com.ibm.slo.", "slo");
            for (GenericValidator rule : rules) {
                rule.setProperties(h);
            }
        } catch (Exception ex) {
            // Any failure, including a lookup result that is not a URLPropertiesConfiguration,
            // becomes an unchecked exception.
            throw new RuntimeException(LOGGER.fatal(17, new Object[] { ex.getMessage() }));
        }

    }

    public static SLOValidator getInstance() {
        return instance;
    }

    /**
     * Validates the given SLO for a create or update operation.
     * 
     * @param slo
     *            Slo Raw data to validate.
     * @param scope
     *            The validation scope.
     * @param resolved
     *            The resolved SLO.
     * @return the errors reported by all rules; empty if the SLO is valid.
     */
    public List<ValidateError> validateSLOForCreateUpdate(SloRaw slo, int scope, Slo resolved) {
        return validate(slo, scope, resolved);
    }

    /**
     * Runs every rule of the pipeline against the given SLO and collects their errors.
     * 
     * @param slo
     *            The record to validate.
     * @param scope
     *            The validation scope
     * @return the collected errors
     */
    private List<ValidateError> validate(SloRaw slo, int scope, Slo resolved) {
        // A null SLO is rejected at once and no rule runs.
        if (slo == null)
            throw new IllegalArgumentException("SLOValidator: null slo");
        if (LOGGER.isDebug1On())
            LOGGER.debug1("SLOValidator: validate:" + slo + " scope=" + scope);
        GenericValidator validator = null;
        List<ValidateError> errors = new ArrayList<ValidateError>();
        // Every rule runs even after an earlier one reports errors, so one call collects all
        // problems. Rules must therefore cope with values that earlier rules flagged as invalid.
        for (int i = 0; i < rules.size(); ++i) {
            validator = rules.get(i);
            if (LOGGER.isDebug1On())
                LOGGER.debug1("SLOValidator: validate rule:" + validator.getClass().getName());

           List<ValidateError> ruleErrors = validator.validate(slo, scope, resolved);
            if (ruleErrors != null && ruleErrors.size() > 0) 
                errors.addAll(ruleErrors); 
 
        }
        // Never null; an empty list means the SLO passed every rule.
        return errors;

    }

}
