package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util;

import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

/**
 * Reads back the KPI details that the kpi element stored: the persistence info holds
 * "contextName.processBlock" as its context name and the expression as its context column; the
 * resolved aliases hold "resourceVariable[,ACC=accuracy][,WEIGHT=weight]". parse must be called
 * before the extract methods that read the persistence info.
 */
public class PersistenceInfoReader {

	private static final String ACC = ",ACC=";
	private static final String WEIGHT = ",WEIGHT=";

	private PersistenceInfo info;

	public void parse(PersistenceInfo persistenceInfo) {
		this.info = persistenceInfo;
	}

	public String extractContextName() {
		String cn = info.getContextName();
		return cn == null || cn.lastIndexOf('.') < 0 ? cn : cn.substring(0, cn.lastIndexOf('.'));
	}

	public String extractProcessBlockName() {
		String cn = info.getContextName();
		return cn == null || cn.lastIndexOf('.') < 0 ? null : cn.substring(cn.lastIndexOf('.') + 1);
	}

	public String extractExpression() {
		return info.getContextColumnName();
	}

	public String extractAccuracyExpression(String resolvedAliases) {
		int a = resolvedAliases == null ? -1 : resolvedAliases.indexOf(ACC);
		if (a < 0)
			return null;
		int w = resolvedAliases.indexOf(WEIGHT, a);
		return resolvedAliases.substring(a + ACC.length(), w < 0 ? resolvedAliases.length() : w);
	}

	public String extractWeightExpression(String resolvedAliases) {
		int w = resolvedAliases == null ? -1 : resolvedAliases.indexOf(WEIGHT);
		return w < 0 ? null : resolvedAliases.substring(w + WEIGHT.length());
	}

	public String extractAccuracyExpression(SimpleKqiModelValue model) {
		return extractAccuracyExpression(model.getResolvedAliases());
	}

	public String extractWeightExpression(SimpleKqiModelValue model) {
		return extractWeightExpression(model.getResolvedAliases());
	}

	/**
	 * @return the first comma-separated alias, or null when the model has none
	 */
	public String extractResourceVariable(SimpleKqiModelValue model) {
		String aliases = model.getResolvedAliases();
		return aliases == null ? null : aliases.split(",", 2)[0];
	}
}
