/*
 * Holds a formula, an optional weight formula and a list of parameters, and converts them to and
 * from one string. marshal writes each parameter as a parenthesized, pipe-separated group of seven
 * fields, then a '?' and the formula, then another '?' and the weight formula if one is set.
 * escape puts a backslash before delimiter characters; findEnd finds the next delimiter that has
 * no such backslash; unescape removes the backslashes again. unmarshal walks the string group by
 * group through parseParameter, and replaces the parameter array only once it reaches the '?'
 * section.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * KQI model computation.
 * 
 */
public class CombinedComputation extends StringMarshallableDefault implements Serializable {

	private static final long serialVersionUID = 5109356097529382015L; 

	public static final String ROLLUPONLY_FORMULA = "RollupOnly";

	/**
	 * Names offered for resource aggregation; the temporal list below is the same list with
	 * LastValue first, and neither list offers None or NotApplicable.
	 */
	private static final String[] resourceAggregations = {
			AggregationAlgorithm.Sum.toString(), AggregationAlgorithm.Product.toString(),
			AggregationAlgorithm.Mean.toString(), AggregationAlgorithm.Min.toString(),
			AggregationAlgorithm.Max.toString(), AggregationAlgorithm.WMean.toString(),
			AggregationAlgorithm.WCMean.toString(), AggregationAlgorithm.OWMean.toString(),
			AggregationAlgorithm.OWCMean.toString() };

	private static final String[] temporalAggregations = {
			AggregationAlgorithm.LastValue.toString(),
			AggregationAlgorithm.Sum.toString(), AggregationAlgorithm.Product.toString(),
			AggregationAlgorithm.Mean.toString(), AggregationAlgorithm.Min.toString(),
			AggregationAlgorithm.Max.toString(), AggregationAlgorithm.WMean.toString(),
			AggregationAlgorithm.WCMean.toString(), AggregationAlgorithm.OWMean.toString(),
			AggregationAlgorithm.OWCMean.toString() };

	/**
	 * Both stay null until set or unmarshalled; setFormula turns null into "0", but unmarshal can
	 * store an empty string.
	 */
	private String formula = null, weightFormula = null;

	private ComputationParameter[] parameters = new ComputationParameter[0];

	public CombinedComputation() {
	}

	public static String[] getResourceAggregations() {
		return resourceAggregations;
	}

	public static String[] getTemporalAggregations() {
		return temporalAggregations;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = (formula != null) ? formula : "0";
	}

	public String getWeightFormula() {
		return weightFormula;
	}

	public void setWeightFormula(String weightFormula) {
		this.weightFormula = weightFormula;
	}

	public String toString() {
		return getFormula();
	}

	public String getDisplayName() {
		return "Combined";
	}

	public String getName() {
		return "Combined";
	}

	private String escape(String s) {
		char[] sc = s.toCharArray();
		// Each input character gains at most one backslash, so twice the input length always fits;
		// for example "a(b)" becomes "a\(b\)".
		char[] sb = new char[sc.length * 2];
		int n = 0;

		for (int i = 0; i < sc.length; i++) {
			switch (sc[i]) {
			case '\\':
			case '|':
			case '(':
			case ')':
			case '?':
				sb[n++] = '\\';
				break;
			}
			sb[n++] = sc[i];
		}

		return new String(sb, 0, n);
	}

	private int findEnd(String s, int start, int end, int ch) { // find next 'ch' symbol in [start; end) range
		int ndx;
		while ((ndx = s.indexOf(ch, start)) >= 0 && ndx < end) {
			int b = ndx; // an odd run of backslashes before 'ch' escapes it; an even one is escaped backslashes
			while (b > start && s.charAt(b - 1) == '\\')
				b--;
			// For example, in "x\)" the run before ')' has length 1, so that ')' is skipped; in
			// "x\\)" the run has length 2, so the ')' is the delimiter. The run is counted only
			// back to start, and a match must lie before end or -1 is returned.
			if ((ndx - b) % 2 == 1)
				start = ndx + 1;
			else
				return ndx;
		}
		return -1;
	}

	private String unescape(String s, int start, int end) {
		char[] sc = s.substring(start, end).toCharArray();
		if (end <= start)
			return "";
		char[] sb = new char[end - start];
		int n = 0;
		// Each backslash is dropped and the character after it is kept as is, which reverses
		// escape.
		for (int i = 0; i < sc.length; i++) {
			if (sc[i] == '\\') {
				sb[n++] = sc[++i];
			} else
				sb[n++] = sc[i];
		}
		return new String(sb, 0, n);
	}

	/**
	 * For example, a parameter named p on model M with rollup level 2, weight 1.0, temporal Sum
	 * (ordinal 1), resource Mean (ordinal 3) and the weight flag set, with formula "a+b", gives
	 * "(p|M|2|1.0|1|3|1)?a+b".
	 */
	public String marshal() {
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < parameters.length; i++) {
			buf.append('(');
			buf.append(parameters[i].name);
			buf.append('|');
			buf.append(escape(parameters[i].modelName));
			buf.append('|');
			buf.append(parameters[i].rollupLevel);
			buf.append('|');
			buf.append(parameters[i].parameterWeight);
			buf.append('|');
			// Aggregations are stored as ordinals and are read back by ordinal, so changing the
			// order of AggregationAlgorithm.values would change what stored strings mean.
			buf.append(parameters[i].temporalAggregation.getOrdinal());
			buf.append('|');
			buf.append(parameters[i].resourceAggregation.getOrdinal());
			buf.append('|');
			buf.append(parameters[i].isWeightAttribute ? 1 : 0);
			buf.append(')');
		}

		// Always written, even with no formula, because unmarshal only succeeds once it reaches a
		// '?'.
		buf.append("?");
		if (formula != null)
			buf.append(escape(formula));

		if (weightFormula != null) {
			// Any '?' inside the formula was escaped, so the first unescaped '?' after the leading
			// one is where the weight formula begins.
			buf.append('?');
			buf.append(escape(weightFormula));
		}

		return buf.toString();
	}

	private ComputationParameter parseParameter(String param, int start, int end) {
		ComputationParameter ret = new ComputationParameter();
		// Six fields end at an unescaped '|'; a missing separator returns null, and the seventh
		// field is whatever remains before end.
		int ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;

		ret.name = unescape(param, start, ndx);
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		ret.modelName = unescape(param, start, ndx);
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		// A non-numeric field throws NumberFormatException here or below; unmarshal catches it and
		// reports it.
		ret.rollupLevel = Integer.valueOf(unescape(param, start, ndx));
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		ret.parameterWeight = Double.valueOf(unescape(param, start, ndx));
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		// An ordinal outside 0..11 becomes None rather than failing.
		ret.temporalAggregation = AggregationAlgorithm.getAggregationAlgorithm(Integer.valueOf(unescape(param, start,
				ndx)).intValue());
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		ret.resourceAggregation = AggregationAlgorithm.getAggregationAlgorithm(Integer.valueOf(unescape(param, start,
				ndx)).intValue());

		// Only exactly "1" sets the flag; any other text, empty text included, means false.
		ret.isWeightAttribute = "1".equals(param.substring(ndx + 1, end));

		return ret;
	}

	public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException {
		// Null input returns null and leaves this object unchanged.
		if (null == state)
			return null;

		int ndx = 0, end = state.length();
		ArrayList<ComputationParameter> ps = new ArrayList<ComputationParameter>();

		try {
			while (ndx < end) {
				// A '(' group is parsed and consumed; a '?' ends parsing successfully; any other
				// character, an unclosed group or a group parseParameter rejects breaks out of the
				// switch, and the break after it leaves the loop so the method throws.
				switch (state.charAt(ndx)) {
				case '(':
					int endx = findEnd(state, ndx, end, ')');
					if (endx < 0)
						break;
					ComputationParameter param = parseParameter(state, ndx + 1, endx);
					if (null == param)
						break;
					ps.add(param);
					ndx = endx + 1;
					// Skips the break that ends the loop, so the next group or the '?' is read.
					continue;
				case '?':
					int eformula = findEnd(state, ndx + 1, end, '?');
					// The search starts after the leading '?', so a result greater than zero means
					// a second separator exists; otherwise weightFormula keeps whatever value it
					// had before.
					if (eformula > 0) {
						formula = unescape(state, ndx + 1, eformula);
						weightFormula = unescape(state, eformula + 1, end);
					} else {
						formula = unescape(state, ndx + 1, end);
					}
					// The parameters are replaced only here, after the whole string has been read.
					parameters = new ComputationParameter[ps.size()];
					ps.toArray(parameters);
					return this;
				default:
					break;
				}
				break;
			}
		} catch (Exception ex) {
			// Wraps any runtime failure, such as a bad number in a parameter, together with the
			// full input string.
			throw new OMIllegalArgumentException("Failed to unmarshal computation: " + ex.toString() + " (" + state
					+ ")");
		}
		throw new OMIllegalArgumentException("Failed to unmarshal computation: invalid parameter: " + state);
	}

	public ComputationParameter[] getParameters() {
		return parameters;
	}

	public void setParameters(ComputationParameter[] parameters) {
		this.parameters = parameters;
	}

	public void putParameter(ComputationParameter parameter) {
		// Covers setParameters(null); otherwise the array is copied into a new one that is one
		// slot longer, so each append costs time proportional to the current count.
		if (parameters == null) {
			parameters = new ComputationParameter[] { parameter };
		} else {
			ComputationParameter[] p = new ComputationParameter[parameters.length + 1];
			if (parameters.length > 0)
				System.arraycopy(parameters, 0, p, 0, parameters.length);
			p[parameters.length] = parameter;
			parameters = p;
		}
	}

	public ComputationParameter getParameter(String name) {
		// Exact, case-sensitive match on name; the first match wins and null means none matched.
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].name.equals(name))
				return parameters[i];
		}
		return null;
	}

	/**
	 * Whether this computation simply performs rollups for linked KQI models.
	 */
	public boolean isRollupOnly() {
		// The comparison ignores case, so "rolluponly" also counts; a null formula counts as
		// false.
		if (formula != null)
			return formula.equalsIgnoreCase(ROLLUPONLY_FORMULA);
		else
			return false;
	}
}
