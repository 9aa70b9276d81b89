package com.ibm.sa.sqm.slo.service.validation.rules;

import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.validation.ErrorCodes;
import com.ibm.sa.sqm.slo.service.validation.ExpressionCompiler;
import com.ibm.sa.sqm.slo.service.validation.GenericValidator;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;
import com.ibm.sa.sqm.slo.service.validation.ValidateError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the rules of an SLO: names, priorities, tags and the syntax of their expressions. An SLO
 * given without rules gets the default rule built from its model's thresholds. The rules are set on
 * the resolved SLO. Errors name the rule by priority and tag.
 */
public final class SLORulesRule extends GenericValidator {

	@Override
	protected List<ValidateError> validateCreateUpdate(SloRaw slo, int scope, Slo resolved) {
		List<ValidateError> errors = new ArrayList<ValidateError>();
		SloRule[] rules = slo.getRules();
		if (rules == null || rules.length == 0) {
			// without a model (already reported) no default rule can be made
			if (slo.getModel() == null)
				return errors;
			SloRule def = new DefaultRuleGenerator(slo).getDefaultRule();
			if (def == null) {
				errors.add(makeError(ErrorCodes.NO_RULES, new Object[] { slo.getName() }));
				return errors;
			}
			rules = new SloRule[] { def };
		}
		ExpressionCompiler compiler = new ExpressionCompiler();
		Set<String> names = new HashSet<String>();
		Set<Integer> priorities = new HashSet<Integer>();
		Set<String> tags = new HashSet<String>();
		boolean wildcard = false;
		for (SloRule r : rules) {
			List<ValidateError> e = new ArrayList<ValidateError>();
			String name = r.getName();
			if (name != null && name.trim().length() > SloRule.MAX_NAME_LENGTH)
				e.add(error(r, ErrorCodes.RULE_NAME_TOO_LONG, slo, name));
			if (name != null && name.trim().length() > 0 && !names.add(name.trim().toLowerCase()))
				e.add(error(r, ErrorCodes.RULE_NAME_NOT_UNIQUE, slo, name));
			if (r.getPriority() == 0)
				e.add(error(r, ErrorCodes.NO_PRIORITY, slo, null));
			else if (r.getPriority() < 0)
				e.add(error(r, ErrorCodes.INVALID_PRIORITY, slo, r.getPriority()));
			else if (!priorities.add(r.getPriority()))
				e.add(error(r, ErrorCodes.DUPLICATE_RULE_PRIORITY, slo, r.getPriority()));
			wildcard = checkTags(r, slo, tags, wildcard, e);
			checkExpressions(r, slo, compiler, e);
			errors.addAll(e);
		}
		resolved.setRules(rules);
		return errors;
	}

	/**
	 * Checks the tags of a rule against each other and against those of the rules before it.
	 *
	 * @return whether this or an earlier rule holds the wildcard tag
	 */
	private boolean checkTags(SloRule r, SloRaw slo, Set<String> tags, boolean wildcard, List<ValidateError> e) {
		String tag = r.getTag();
		if (tag == null || tag.trim().length() == 0) {
			e.add(error(r, ErrorCodes.NO_TAGS, slo, tag));
			return wildcard;
		}
		if (tag.length() > SloRule.MAX_TAGS_LENGTH)
			e.add(error(r, ErrorCodes.TAGS_TOO_LONG, slo, tag.length()));
		String[] parts = tag.split("\\" + SloRule.TAG_SEPARATOR, -1);
		Set<String> own = new HashSet<String>();
		for (String t : parts) {
			t = t.trim();
			if (t.length() == 0)
				e.add(error(r, ErrorCodes.INVALID_TAG, slo, tag));
			else if (!own.add(t))
				e.add(error(r, ErrorCodes.DUPLICATE_TAGS_WITHIN_RULE, slo, t));
			else if (!tags.add(t) && !t.equals(SloRule.WILDCARD_TAG))
				e.add(error(r, ErrorCodes.DUPLICATE_TAGS, slo, t));
		}
		if (own.contains(SloRule.WILDCARD_TAG)) {
			// the wildcard matches every resource: it stands alone, in one rule only
			if (parts.length > 1)
				e.add(error(r, ErrorCodes.INCONSISTENT_RULE_TAGS, slo, tag));
			if (wildcard)
				e.add(error(r, ErrorCodes.TOO_MANY_WILDCARD_TAGS, slo, tag));
			return true;
		}
		return wildcard;
	}

	/**
	 * Checks that the expressions are there, fit their columns and compile: the KQI value
	 * expressions always, the aggregate ones only for composite resource types.
	 */
	private void checkExpressions(SloRule r, SloRaw slo, ExpressionCompiler c, List<ValidateError> e) {
		if (blank(r.getWarning()) && blank(r.getViolation()))
			e.add(error(r, ErrorCodes.NO_EXPR, slo, null));
		check(r, slo, c, e, ExpressionCompiler.NON_AGGR, r.getWarning(), ErrorCodes.WARNING_EXPR_TOO_LONG,
				ErrorCodes.INVALID_WARNING_EXPR);
		check(r, slo, c, e, ExpressionCompiler.NON_AGGR, r.getViolation(), ErrorCodes.VIOLATION_EXPR_TOO_LONG,
				ErrorCodes.INVALID_VIOLATION_EXPR);
		if (!slo.getCompositeResource()) {
			if (!blank(r.getAggregateWarning()))
				e.add(error(r, ErrorCodes.NO_AGG_WARNING_SHOULD_BE_SPECIFIED, slo, r.getAggregateWarning()));
			if (!blank(r.getAggregateViolation()))
				e.add(error(r, ErrorCodes.NO_AGG_VIOLATION_SHOULD_BE_SPECIFIED, slo, r.getAggregateViolation()));
			return;
		}
		if (blank(r.getAggregateWarning()) && blank(r.getAggregateViolation()))
			e.add(error(r, ErrorCodes.NO_AGGR_EXPR, slo, null));
		check(r, slo, c, e, ExpressionCompiler.AGGR, r.getAggregateWarning(), ErrorCodes.AGGR_WARNING_EXPR_TOO_LONG,
				ErrorCodes.INVALID_AGGR_WARNING_EXPR);
		check(r, slo, c, e, ExpressionCompiler.AGGR, r.getAggregateViolation(),
				ErrorCodes.AGGR_VIOLATION_EXPR_TOO_LONG, ErrorCodes.INVALID_AGGR_VIOLATION_EXPR);
	}

	/**
	 * Checks one expression, if given: its length, then that it compiles as a warning condition.
	 */
	private void check(SloRule r, SloRaw slo, ExpressionCompiler c, List<ValidateError> e, int type, String expr,
			int tooLong, int invalid) {
		if (blank(expr))
			return;
		if (expr.length() > SloRule.MAX_EXPR_LENGTH) {
			e.add(error(r, tooLong, slo, expr.length()));
			return;
		}
		try {
			c.compile(type, expr, null);
		} catch (RuntimeException ex) {
			e.add(error(r, invalid, slo, expr));
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * An error of the rule: the SLO's name and the faulty value, prefixed with the rule's priority
	 * and tags.
	 */
	private ValidateError error(SloRule r, int code, SloRaw slo, Object value) {
		return makeError(code, new Object[] { slo.getName(), value }, String.valueOf(r.getPriority()), r.getTag());
	}

	@Override
	public String getId() {
		return SLORulesRule.class.getName();
	}
}
