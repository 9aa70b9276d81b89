package com.ibm.sa.sqm.slo.service.validation.rules;

import com.ibm.sa.sqm.slo.service.Slo;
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
		String tmp = slo.getName();
		int len = 0;

		if (tmp != null) {
			len = tmp.trim().length();
		}

		// A null or whitespace-only name counts as empty. The 128 limit applies to the trimmed
		// length.
		if (len == 0) // slo name not empty 
		{
			errors.add(makeError(1, new Object[] { tmp }));
		}
		
		if (len > 128) {
			errors.add(makeError(2,new Object[] { tmp }));
		}

		//namespace/package name
		String packageName = slo.getPackageName();
		int packLen = 0;

		// A null package name passes. A present one must trim to 1..32 characters, and error 16
		// reports the SLO name.
		if (packageName != null) {
			packLen = packageName.trim().length();
			if (packLen > 32 ||  packLen == 0){ 
				errors.add(makeError(16, new Object[] { tmp }));
			}
		}

		// These are set even when errors were found, untrimmed.
		resolved.setPackageName(packageName);
		resolved.setName(slo.getName());
		
		return errors;
	}

	@Override
	public String getId() {
		return SLOBasicRule.class.getName();
	}

}
