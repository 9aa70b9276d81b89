/*
 * Checks the SLO name and package name of an SloRaw on create or update. It gathers the failures
 * as ValidateError entries rather than stopping at the first one. Both values are copied onto the
 * resolved Slo whatever the outcome.
 */
package com.ibm.sa.sqm.slo.service.validation.rules;

import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.validation.ErrorCodes;
import com.ibm.sa.sqm.slo.service.validation.GenericValidator;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;
import com.ibm.sa.sqm.slo.service.validation.ValidateError;

import java.util.ArrayList;
import java.util.List;

public final class SLOBasicRule extends GenericValidator {

	@Override
	protected List<ValidateError> validateCreateUpdate(SloRaw slo,
			int scope, Slo resolved) {
		List<ValidateError> errors = new ArrayList<ValidateError>();
		String name = slo.getName();
		int len = 0;

		if (name != null) {
			len = name.trim().length();
		}

		// A null, empty or whitespace-only name yields NO_SLO_NAME, because len stays 0.
		if (len == 0) // slo name not empty 
		{
			errors.add(makeError(ErrorCodes.NO_SLO_NAME, new Object[] { name }));
		}
		
		// The limit is compared against the trimmed length.
		if (len > Slo.MAX_NAME_LENGTH) {
			errors.add(makeError(ErrorCodes.INVALID_SLO_NAME,new Object[] { name }));
		}

		//namespace/package name
		String packageName = slo.getPackageName();
		int packLen = 0;

		// A null package name skips the check. An empty or whitespace-only one, or one over the
		// limit, fails, and the error reports the SLO name.
		if (packageName != null) {
			packLen = packageName.trim().length();
			if (packLen > Slo.MAX_PACKAGE_LENGTH ||  packLen == 0){ 
				errors.add(makeError(ErrorCodes.INVALID_PACKAGE_NAME, new Object[] { name }));
			}
		}

		// The values are copied untrimmed, even when errors were recorded.
		resolved.setPackageName(packageName);
		resolved.setName(slo.getName());
		
		return errors;
	}

	@Override
	public String getId() {
		return SLOBasicRule.class.getName();
	}

}
