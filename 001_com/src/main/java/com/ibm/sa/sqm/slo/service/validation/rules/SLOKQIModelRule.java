/*
 * Resolves the KQI model named by an SloRaw and checks the fields that depend on it. It looks the
 * model up through the servant singleton, attaches it to the SloRaw, fetches the resource type
 * from the cache and chooses a rollup level. It then settles the aggregation algorithm and
 * dimension according to whether the resource type is composite. Lookup and rollup failures return
 * at once. Later checks add their errors and go on, writing resolved values onto the Slo.
 */
package com.ibm.sa.sqm.slo.service.validation.rules;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.validation.ErrorCodes;
import com.ibm.sa.sqm.slo.service.validation.GenericValidator;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;
import com.ibm.sa.sqm.slo.service.validation.ValidateError;

public final class SLOKQIModelRule extends GenericValidator {

	KqiModelMultiManagementSession session = null;

	@Override
	protected java.util.List<com.ibm.sa.sqm.slo.service.validation.ValidateError> validateCreateUpdate(
			SloRaw slo, int scope, Slo resolved) {
		java.util.List<ValidateError> errors = 
			new java.util.ArrayList<ValidateError>();

		String modelName = slo.getModelname();
		int len = 0;

		if (modelName != null) {
			len = modelName.trim().length();
		}

		// Without a name no lookup is possible, so validation stops here.
		if (modelName == null || len == 0) {
			errors.add(makeError(ErrorCodes.NO_KQIMODEL, 
					new Object[] { slo.getName()}));
			return errors;
		}
		
		// A trimmed name over 50 characters is reported, but the lookup still runs.
		if (len > 50) {
			errors.add(makeError(ErrorCodes.INVALID_KQIMODEL, 
					new Object[] { modelName, slo.getName() }));
		}

		//errors if model is not found
		resolved.setModelname(slo.getModelname());

		KqiModelValue mv = null;
		KqiModelMultiManagementSessionServant kqiServer = KqiModelMultiManagementSessionServant.getInstance();

		
		// An OMIllegalArgumentException is read as an unknown model. Any other exception becomes
		// NO_CONNECTION carrying its message.
		try {				
			mv = (KqiModelValue) kqiServer.findKqiModel(slo.getModelname());
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException omaex) {
			errors.add(makeError(ErrorCodes.INVALID_KQIMODEL, 
					new Object[] { slo.getModelname(), slo.getName() }));
			return errors;				
		} catch (Exception omaex) {  //throws connection problem
			errors.add(makeError(ErrorCodes.NO_CONNECTION, 
					new Object[] { omaex.getMessage() }));
			return errors;
		}		

		if (mv == null) {
			errors.add(makeError(ErrorCodes.INVALID_KQIMODEL, 
					new Object[] { slo.getModelname(), slo.getName() }));
			return errors;
		}

		// Attaching the model lets DefaultRuleGenerator read its thresholds later.
		slo.setModel(mv);

		//resource type name 
		//has resource type,  composite or not

		EntityKey key =
			mv.extractResourceTypeKey();

		com.caldazo.sm.rm.cache.spi.CachedResourceType rt =
			com.caldazo.sm.rm.cache.RTCache.getInstance()
					.getResourceType(key);

		// When rt is null, both level searches below run zero times, so rollupLevel stays null and
		// the method returns NO_ROLLUP_LEVEL. Code past that return can therefore rely on rt.
		if (rt != null) {
			slo.setResourceTypeName(rt.getName());

			if (rt.getType().equals(com.caldazo.sm.rm.dom.type.ResourceTypeValue.Type.COMPOSITE)) {
				slo.setCompositeResource(true);
			}
		}

		com.caldazo.sm.rm.dom.type.support.RollupLevel rollupLevel = null;

		// With no rollup name given, the level whose id equals the model's rollup id is used.
		// Otherwise the name must match exactly, including case.
		if (slo.getRollupLevelUnresolved() == null || 
				slo.getRollupLevelUnresolved().trim().length() == 0) {
			for (int i = 0; rt != null && i < rt.getLevels().length; i++) {
				if (mv.getRollupId().intValue() == rt.getLevels()[i].getId()) {
					rollupLevel = rt.getLevels()[i];
					break;
				}
			}
		} else { 
			for (int i = 0; rt != null && i < rt.getLevels().length; i++) {
				if (slo.getRollupLevelUnresolved().equals(rt.getLevels()[i].getName())) {
					rollupLevel = rt.getLevels()[i];
					break;
				}
			}
		}

		if (rollupLevel == null) {
			errors.add(makeError(ErrorCodes.NO_ROLLUP_LEVEL, new Object[] { slo.getName() }));
			return errors;
		}

		com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula rf =
			mv.extractRollupComputation();

		// A level other than the model's own must appear in the formula's id table. For example,
		// with ids {{2,3},{5}}, level 5 matches and is stored on the SloRaw.
		if (rollupLevel.getId() != mv.getRollupId().intValue()) {
			if (rf == null) {
				errors.add(makeError(ErrorCodes.INVALID_ROLLUP_LEVEL, 
						new Object[] { slo.getRollupLevelUnresolved(), mv.getModelName(), slo.getName() }));
				return errors;
			}

			boolean match = false;
			int[][] lvls = rf.getRollupLevelIds();

			for (int i = 0; i < lvls.length; i++) {
				for (int j = 0; j < lvls[i].length; j++) {
					if (lvls[i][j] == rollupLevel.getId()) {
						match = true;
						slo.setRollupLevel(rollupLevel.getId());
						break;
					}
				}
			}

			if (!match) {
				errors.add(makeError(ErrorCodes.INVALID_ROLLUP_LEVEL, 
						new Object[] { slo.getRollupLevelUnresolved(), mv.getModelName(), slo.getName() }));
				return errors;
			}
		}

		// / now aggregation algorithm and dimension (if it is supposed) 
		// derived from composite or simple resource type and rollup layer
		// where slo associate to.

		com.caldazo.sm.rm.dom.type.support.RollupLevel[] sourceRollupLevels =
			rollupLevel.getBaseLevels();

		// A level with no base levels counts as its own single source, so the only valid dimension
		// is 1.
		if (sourceRollupLevels == null) {
			sourceRollupLevels = new com.caldazo.sm.rm.dom.type.support.RollupLevel[] { rollupLevel }; 
		}
		
		resolved.setRollupLevel(rollupLevel.getId());
		boolean hasAa = false;
		boolean hasDim = false;
		com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm aA = com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm.None;

		String dimensionStr = slo.getDimensionUnresolved();

		// A blank dimension or algorithm string counts as not given.
		if (dimensionStr != null && dimensionStr.trim().length() > 0) { 
			hasDim = true;
		}

		String aAStr = slo.getAaUnresolved();

		if (aAStr != null && aAStr.trim().length() > 0) {
			aA = com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm.getByXML(aAStr);
			hasAa = true;
		}

		if (rt.getType().equals(com.caldazo.sm.rm.dom.type.ResourceTypeValue.Type.COMPOSITE)) {
			if (!hasAa) {
				// A composite type with no algorithm given defaults to WMean. The model formula's
				// value formula overrides it, or else its SQL formula, when it parses to an
				// accepted algorithm.
				aA = com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm.WMean;

				if (rf != null) {  // get Slo aA from model aA
					com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm rollupAA =  null;
					if (rf.getValueFormula() != null && rf.getValueFormula().trim().length() > 0) {
						rollupAA = com.caldazo.sm.kqims.om.kqimodel.support
								.AggregationAlgorithm.getByXML(rf.getValueFormula());
					} else if (rf.getSqlValueFormula() != null && rf.getSqlValueFormula().trim().length() > 0) {
						rollupAA = com.caldazo.sm.kqims.om.kqimodel.support
								.AggregationAlgorithm.getByXML(rf.getSqlValueFormula());
					}

					if (rollupAA != null && isValidAggAlgorithm(rollupAA)) {
						aA = rollupAA;
					}
				}
			} else { // check validity of aA !!!
				// An explicit algorithm without a dimension marks the dimension as -1 on both
				// objects.
				if (!hasDim) {
					slo.setDimension(-1);
					resolved.setDimension(-1);
				}
					
				// A rejected algorithm with a dimension gives HAS_DIM_AND_NONE for ordinal 0, and
				// INVALID_AGGR_ALGORITHM otherwise. Without a dimension, ordinal 0 is tolerated.
				if (!isValidAggAlgorithm(aA)) {
					if (hasDim) {
						if (aA.getOrdinal() == 0) {
							errors.add(makeError(ErrorCodes.HAS_DIM_AND_NONE, 
										new Object[] { slo.getName() }));
						} else {
							errors.add(makeError(ErrorCodes.INVALID_AGGR_ALGORITHM, 
										new Object[] { slo.getName() }));
						}
					} else {
						if (aA.getOrdinal() != 0) {
							errors.add(makeError(ErrorCodes.INVALID_AGGR_ALGORITHM, 
										new Object[] { slo.getName() }));
						}
					}
				}
			}

			if (!hasDim) {
				// A missing dimension is allowed only when an algorithm with ordinal 0 was given
				// explicitly.
				if (!hasAa || aA.getOrdinal() != 0) {
					errors.add(makeError(ErrorCodes.NO_DIMENSION,  
								new Object[] { mv.getModelName(), slo.getName() }));
				}

			} else {

				// try to determine dimension if it is parsable to number
				int dimension = -1;

				// A number is taken as is. Otherwise the name is matched case-insensitively
				// against the base types, 1-based. For example, base types [A, B] with "b" give 2,
				// which is stored as 1.
				try {
					dimension = Integer.parseInt(dimensionStr);
				} catch (NumberFormatException nfex) {
					// use name to identify dimension. search for it in child
					// resource types
					for (int i = 0; i < rt.getBaseTypes().length; i++) {
						if (rt.getBaseTypes()[i].getName()
								.equalsIgnoreCase(dimensionStr)) {
							dimension = i + 1;

							break;
						}
					}
				}

				// Values outside 1 to the source level count are reported, yet the shifted value
				// is still stored. For example, an unmatched name leaves -1 and stores -2.
				if (dimension <= 0 ||
						dimension > sourceRollupLevels.length) {
					errors.add(makeError(ErrorCodes.INVALID_DIMENSION, // illegal
							new Object[] { mv.getModelName(), slo.getName() }));
				}
				// but we set it starting with 0
				int databaseDimension = dimension - 1;
				resolved.setDimension(databaseDimension);
			}
		} else {
			// check aA is supposed only NA or NONE
			if (!rt.getType().equals(com.caldazo.sm.rm.dom.type.ResourceTypeValue.Type.COMPOSITE)) {

				// For non-composite types the algorithm, either parsed or left at the None
				// default, must be None or NotApplicable.
				if (!aA.equals(com.caldazo.sm.kqims.om.kqimodel
						.support.AggregationAlgorithm.None) && !aA
						.equals(com.caldazo.sm.kqims.om.kqimodel.support
								.AggregationAlgorithm.NotApplicable)) {
					errors.add(makeError(ErrorCodes.NO_AGG_ALGORITHM_SHOULD_BE_SPECIFIED, 
								new Object[] { mv.getModelName(), slo.getName() }));

				}
			}

			if (hasDim) {
				errors.add(makeError(ErrorCodes.NO_DIMENSION_SHOULD_BE_SPECIFIED, 
									new Object[] { mv.getModelName(), slo.getName() }));
			}
			// Non-composite types always store dimension -1, whether or not a dimension error was
			// recorded.
			resolved.setDimension(-1);
		}

		// These values are written even when errors were collected above.
		resolved.setResourceTypeName(rt.getName());
		resolved.setAa(aA);

		return errors;
	}

	@Override
	public String getId() {
		return SLOKQIModelRule.class.getName();
	}

	/**
	 * Accepts only ordinals 1, 3, 4, 5 and 8. Every other ordinal, including 0, is rejected.
	 */
	private boolean isValidAggAlgorithm(com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm alg) {
		switch (alg.getOrdinal()) {
		case 1:
			return true;

		case 3:
			return true;

		case 4:
			return true;

		case 5:
			return true;

		case 8:
			return true;
		
		default:
			return false;
		}
	}
	
}
