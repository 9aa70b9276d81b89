package com.ibm.sa.sqm.slo.csv;

import java.util.Objects;

/**
 * Map key of an SLO name and a rule name, either of which may be null: two keys are equal when
 * both names are.
 */
public class StatusKey {

	private final String sloName;
	private final String ruleName;

	public StatusKey(String sloName, String ruleName) {
		this.sloName = sloName;
		this.ruleName = ruleName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StatusKey)) {
			return false;
		}
		StatusKey other = (StatusKey) obj;
		return Objects.equals(sloName, other.sloName) && Objects.equals(ruleName, other.ruleName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sloName, ruleName);
	}
}
