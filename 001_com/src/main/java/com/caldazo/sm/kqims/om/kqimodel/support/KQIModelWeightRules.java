/*
 * Checks that a combined KQI model's weight settings fit its computation, reporting each broken
 * rule as a WeightRuleException. checkRules is the entry point: it searches the computation's
 * formula for the OWMean, WMean, OWCMean and WCMean algorithm names and picks one of two private
 * checks. With none of them present, checkWeightRules tests the model's weight unit and the weight
 * formula against the computation's parameters. Otherwise checkSummAggWeightRules queries the
 * parameters' models through the session servant and requires them to share the parent's weight
 * unit and one resource type. Most other failures are logged and swallowed, so the check then
 * passes.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to validate a collection of weight rules for a KQIModel's computations.
 */
public class KQIModelWeightRules {

  private static final AdapterLogger category = LoggingManager.getAdapterLogger(KQIModelWeightRules.class, "KqiModel");

  public static void checkRules(KqiModelMultiManagementSessionServant server,
      CombinedKqiModelValue value,
      CombinedComputation computation)
      throws WeightRuleException {
    try {
      if (category.isDebug1On()) {
        category.debug1("Formula = " + computation.getFormula());
      }
      // Each name is lower-cased and sought as a substring of the lower-cased formula, so
      // "WMEAN(a,b)" or any formula mentioning "owcmean" takes the constituent check; a null
      // formula throws here and is only logged.
      if ((computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.OWMean.toString().toLowerCase()) < 0) &&
          (computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.WMean.toString().toLowerCase()) < 0) &&
          (computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.OWCMean.toString().toLowerCase()) < 0) &&
          (computation.getFormula().toLowerCase().indexOf(AggregationAlgorithm.WCMean.toString().toLowerCase()) < 0)) {

        checkWeightRules(value, computation);

      }
      else {
        // Validate weight units as this is a Summation or aggregate model
        if (category.isDebug1On()) {
          category.debug1("Validating weight units of this Summation/Aggregation model (" +
              value.getModelName() + ")");
        }
        checkSummAggWeightRules(server, value, computation);
      }
    } catch (Exception e) {
      // Only an exception whose class is exactly WeightRuleException goes to the caller; anything
      // else, subclasses included, is logged as error 3 and the method returns as if the rules
      // held.
      if (e.getClass().equals(WeightRuleException.class)) {
        throw (WeightRuleException) e;
      }
      else {
        category.error(3, e);
      }
    }
  }

  private static void checkWeightRules(CombinedKqiModelValue value,
      CombinedComputation computation)
      throws WeightRuleException {
    try {
      ComputationParameter[] p = computation.getParameters();
      // Without parameters there is nothing for a weight formula to name, so the rules pass.
      if (p.length == 0) {
        return;
      }
      Integer weightUnit = value.getWeightUnit();

      boolean isRollupOnly = computation.isRollupOnly();

      if (category.isDebug4On()) {
        category.debug4(
            "If weightFormula is set then weight unit must be set (unless RollupOnly in which case weightUnit may be set without weightFormula). " +
            "WeightFormula =" + computation.getWeightFormula() +
            " WeightUnit =" + weightUnit + " RollupOnly =" + isRollupOnly);
      }
      // A set weight unit (non-null and not WEIGHT_UNIT_NOT_SET) needs a weight formula, except in
      // rollup-only computations; otherwise error 5. The block below checks the converse, that a
      // weight formula needs a set unit (error 6).
      if (weightUnit != null
          && isRollupOnly == false
          && !weightUnit.equals(KqiModelConstants.WEIGHT_UNIT_NOT_SET)
          && computation.getWeightFormula() == null) {
        throw new WeightRuleException(category.error(5));
      }

      if (computation.getWeightFormula() != null) {
        if (weightUnit == null || weightUnit.equals(KqiModelConstants.WEIGHT_UNIT_NOT_SET)) {
          throw new WeightRuleException(category.error(6));
        }
        String weightFormula = computation.getWeightFormula();
        boolean matchFound = false;
        // The weight formula must equal one parameter name, or that name plus ".w", ignoring case:
        // for a parameter "delay", "DELAY" and "delay.w" match but "delay*2" does not, giving
        // error 7.
        for (int i = 0; i < p.length; i++) {
          String name = p[i].getName();
          if (category.isDebug4On()) {
            category.debug4("WeightFormula =" + weightFormula + " Constituent = " + name);
          }
          // the weightFormula may name the constituent or its weight (.w)
          if (weightFormula.equalsIgnoreCase(name) || weightFormula.equalsIgnoreCase(name + ".w")) {
            matchFound = true;
          }
        }
        if (!matchFound) {
          throw new WeightRuleException(category.error(7));
        }
      }

    } catch (WeightRuleException e) {
      throw e;
    } catch (Exception e) {
      // Other failures, such as a null parameter array, are logged and swallowed, so the rules
      // count as passed.
      category.error(e);
    }
  }

  private static void checkSummAggWeightRules(KqiModelMultiManagementSessionServant server,
      CombinedKqiModelValue value,
      CombinedComputation computation)
      throws WeightRuleException {

    ComputationParameter[] p = computation.getParameters();
    // This check sits outside the try, so an exception here reaches checkRules and is logged
    // there.
    if (p.length == 0) {
      return;
    }
    try {
      if (category.isDebug1On()) {
        category.debug1(
            "Checking that the weight units of the constituents of " + value.getModelName() + " match up");
      }
      Integer weightUnit = value.getWeightUnit();
      if (category.isDebug1On()) {
        category.debug1("Weight unit of parent " + weightUnit);
      }
      // Summations and aggregations need to have the same weight unit for each of their constituents.
      // Query for the constituents of this model.
      KMQueryValue query = new KMQueryValue();
      try {
        query.setEntityType("CombinedKqiModel");
      } catch (OMIllegalArgumentException e) {
        category.error(3, new Object[] {value.getModelName()}, e);
      }

      // Add in any modelNames specified
      List<String> modelNames = new ArrayList<String>();
      for (int i = 0; i < p.length; i++) {
        modelNames.add(p[i].getModelName());
      }
      query.setModelNames(modelNames);

      // ArrayList to hold results of query
      ArrayList<KqiModelValue> c = null;
      try {
        c = server.findInDatabase(query);
        // A null result means no constituents, so the rules hold; an OMException from the lookup
        // becomes a WeightRuleException with its message, which checkRules passes on.
        if (c == null) {
          // No constituents at this level so return
          return;
        }
      } catch (OMException ex) {
        category.error(ex);
        throw new WeightRuleException(ex.getMessage());
      }

      String previousResType = null;
      for (KqiModelValue constituent : c) {
        Integer constituentWeightUnit = constituent.getWeightUnit();
        if (category.isDebug4On()) {
          category.debug4(
              "Constituent weight unit " + constituentWeightUnit + " parent weight unit" + weightUnit);
        }
        // Units match when both are null or equal. Example: parent unit 3 with constituents of
        // unit 3 and resource types "host" and "HOST" passes; a constituent of unit 5 stops the
        // loop with error 2, naming both units and that constituent's model.
        if ((constituentWeightUnit == null && weightUnit == null)
            || constituentWeightUnit.equals(weightUnit)) {
          String constituentResType = constituent.getResourceType();
          if (category.isDebug4On()) {
            category.debug4("Constituent resource type = " + constituentResType);
          }
          // The first constituent only records its resource type; each later one must match it
          // ignoring case, else error 4 with the parent model name.
          if (previousResType != null) {
              // check for a change in the resource types
              if (! constituentResType.equalsIgnoreCase(previousResType)) {
                  throw new WeightRuleException(category.error(4, new Object[] {value.getModelName()}));
              }
          }
          previousResType = constituentResType;
        }
        else {
          Object[] array = new Object[] {
              WeightUnit.getInstance().getUnitName(constituentWeightUnit),
              constituent.getModelName(), WeightUnit.getInstance().getUnitName(weightUnit)
          };
          throw new WeightRuleException(category.error(2, array));

        }
      }

    } catch (OMIllegalStateException e) {
      // An OMIllegalStateException raised anywhere in the try is logged with the model name and
      // the check ends as passed.
      category.error(3, new Object[] {value.getModelName()}, e);
      return;
    }
  }
}
