package com.ibm.sa.sqm.slo.csv;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.slo.csv.config.CSVConstants;
import com.ibm.sa.sqm.slo.csv.config.CSVMetadata;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Consumes parsed CSV rows as a state machine. An SLO row starts a new SLO, and the rule rows
 * after it attach to that SLO. Finished SLOs collect in slos.
 */
public class SLOCSVProcessor implements Pipe {
	protected static final CTLogger LOGGER = LoggingManager.getLogger(SLOCSVProcessor.class);

	private SloRaw currentSlo = null;
	private List<SloRule> currentRules = new ArrayList<SloRule>();;

	private enum STATE {
		INIT, SLO, RULE, UNKNOWN
	}

	private enum EVENT {
		SLO, RULE, UNKNOWN
	}

	private STATE currentState = STATE.INIT;
	/**
	 * Becomes false once a row of the current SLO block fails validation. It gates whether that
	 * SLO is stored when the next SLO row arrives or at close.
	 */
	private boolean isValid = true;

	private List <SloRaw> slos=new ArrayList <SloRaw>();

	private CSVMetadata csvMetadata;
	private CSVParser parser ;
	private CSVStatusWrapper status;
	private Set <String>nameSet;


	public SLOCSVProcessor() {
		status = new CSVStatusWrapper();
		nameSet=new HashSet <String>();

		csvMetadata = CSVMetadata.getInstance();
	}


	public void parse(final File f) {
		parser = new CSVParser();
		parser.parse(f, this);
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	private final boolean isNull(String str) {
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}

	private final int getLen(String str) {
		int len = 0;
		if (str != null) {
			len = str.trim().length();
		}
		return len;
	}

	/**
	 * Looks the column up by field name through the metadata and trims the value. A null cell
	 * stays null.
	 */
	private final String getValue(final Object[] row, String idx) {
		String val = (String) row[csvMetadata.getIdx(idx)];
		if (val != null) {
			val = val.trim();
		}
		return val;
	}

	public void process(Object[] row) {
		EVENT ev = EVENT.UNKNOWN;
		SloRaw slo = null;
		SloRule rule = null;
		String sloName = null;
		boolean rowValid = true;
		boolean rowCorrupt = false;

		// The parser carries the source line number inside the row. Every error reported for this
		// row uses it.
		int lineNo = (Integer) row[csvMetadata.getIdx("LINE_NUMBER")];
		if (LOGGER.isDebug1On())
			LOGGER.debug1(LOGGER.localise(MessageKeys.PARSING_ROW,Arrays.toString(row)));

		// Empty rows are skipped before any state change, so they neither end nor split an SLO
		// block.
		if(parser.isEmpty(row))
			return;
		
		/*
		 * Assumes that a row contains either ONLY SLO values or ONLY RULE
		 * values
		 */


		boolean sloRow = true;
		boolean ruleRow = true;

		/* 
		 * A value in a field that is INVALID for the SLO context means the row
		 * cannot be an SLO row; likewise for the RULE context.
		 * 
		 * This identifies which kind of row this can be
		 */
		for (final CSVConstants.Field f : CSVConstants.CSV_FIELDS) {
			// A field ignored in the SLO context is never inspected here, even if its rule context
			// is INVALID.
			if(!f.sloContext.equals(CSVConstants.FIELD_TYPE.IGNORE)) {
				
				final boolean present = !isNull((String) row[csvMetadata.getIdx(f.fieldName)]);

				if(present) {
					switch(f.sloContext) {
					case INVALID:
						sloRow = false;
					default:
						break;
					}

					switch(f.ruleContext) {
					case INVALID:
						ruleRow = false;
					default:
						break;
					}
				}
			}
		}

		/*
		 * If the row is neither a valid SLO row nor a valid RULE row then the line is corrupt
		 */
		if (!sloRow & !ruleRow) {
			rowValid = false;
			rowCorrupt = true;
		}
		
		
		
		// Read for both row kinds, so errors on rule rows also carry the name.
		sloName = getValue(row, "SLO_NAME");
		
		// tolerate names consisting only of white space
		if (!isNull(sloName)) {
		
			if(nameSet.contains(sloName.trim())) {
				final String msg = LOGGER.error(MessageKeys.DUPLICATE_SLO_NAME, sloName);
				status.addError(lineNo, msg, sloName, null);
				rowValid = false;
			}
			nameSet.add(sloName);
		}

		/*
		 * Process each field in the row to identify any obvious errors in the
		 * data based on whether the field is MANDATORY, and if there is text to
		 * identify maximum length
		 */
		if (sloRow) {
			for(final CSVConstants.Field f : CSVConstants.CSV_FIELDS) {

				switch(f.sloContext) {
				case IGNORE:
					break;

				default:

					final int len = getLen((String) row[csvMetadata.getIdx(f.fieldName)]);
					switch(f.sloContext) {
					case MANDATORY:
						if (len == 0) {
							final String msg = LOGGER.error(MessageKeys.MISSING_FIELD, f.fieldName);
							status.addError(lineNo, msg, sloName, null);
							rowValid = false;
						}
						break;

					case OPTIONAL:
						break;
					default:
						// Contexts other than MANDATORY and OPTIONAL skip the maximum length check
						// below.
						continue;
					}

					// A maxLength of zero or less means no limit.
					if(f.maxLength>0 && len >f.maxLength) {
						final String msg = LOGGER.error(MessageKeys.FIELD_VALUE_TOO_LONG, f.fieldName);
						status.addError(lineNo, msg, sloName, null);
						rowValid = false;
					}
				}
			}
			
			ev = EVENT.SLO;
			slo = new SloRaw();
			slo.setName(sloName);

			slo.setModelname(getValue(row, "KQI_MODEL"));
			slo.setRollupLevelUnresolved(getValue(row, "ROLLUP_LEVEL"));
			slo.setDimensionUnresolved(getValue(row, "DIMENSION"));
			slo.setAaUnresolved(getValue(row, "AGGREGATION"));

		} else if (ruleRow) {
			
			String tag = getValue(row, "TAGS");
			
			// process rule
			// verify if mandatory parameter provided
			for(final CSVConstants.Field f : CSVConstants.CSV_FIELDS) {

				switch(f.ruleContext) {
				case IGNORE:
					break;

				default:

					final int len = getLen((String) row[csvMetadata.getIdx(f.fieldName)]);
					switch(f.ruleContext) {
					case MANDATORY:
						if (len == 0) {
							final String msg = LOGGER.error(MessageKeys.MISSING_FIELD, f.fieldName);
							status.addError(lineNo, msg, sloName, tag);
							rowValid = false;
						}
						break;

					case OPTIONAL:
						break;
					default:
						continue;
					}

					if(f.maxLength>0 && len >f.maxLength) {
						final String msg = LOGGER.error(MessageKeys.FIELD_VALUE_TOO_LONG, f.fieldName);
						status.addError(lineNo, msg, sloName, tag);
						rowValid = false;
					}
				}
			}
			
			
			rule = new SloRule();
			ev = EVENT.RULE;

			// Priority stays -1 when the value is not an integer. A missing value also raises
			// NumberFormatException here. The rule is still built and attached.
			int priority = -1;
			String pStr=null;
			try {
				// Rule Priority's leading and/or trailing white spaces are trimmed by getValue
				pStr = getValue(row, "RULE_PRIORITY");
				priority = Integer.valueOf(pStr);

			} catch (NumberFormatException nfex) {
				final String msg = LOGGER.error(MessageKeys.INVALID_PRIORITY, pStr);
				status.addError(lineNo, msg, sloName, tag);
				rowValid = false;
			}
			rule.setPriority(priority);

			rule.setTag(tag);
			rule.setWarning(getValue(row, "WARNING"));
			rule.setViolation(getValue(row, "VIOLATION"));
			rule.setAggregateWarning(getValue(row, "AGGR_WARNING"));
			rule.setAggregateViolation(getValue(row, "AGGR_VIOLATION"));
			rule.setName(getValue(row, "RULE_NAME"));

		}

		/*
		 * if a problem with the line matching ...
		 */
		if (!rowValid) {
			// A corrupt row gets an extra line-level error with no SLO name or tag.
			if(rowCorrupt) {
				final String msg = LOGGER.error(MessageKeys.UNEXPECTED_ROW, new Object[0]);
				status.addError(lineNo, msg, null, null);
			}
			// An SLO row's own validity starts its block below, after the previous block is
			// stored.
			if (ev != EVENT.SLO)
				isValid = false;
		}

		// A row that is neither kind leaves the state and the current SLO unchanged.
		switch(ev) {
		case SLO:
			switch(currentState) {
			// No break here. After the previous SLO is stored, control falls into INIT so that
			// isValid is set from the new SLO row for the new block.
			case RULE:
			case SLO:
				if (isValid) {

					// Rules gathered since the previous SLO row move onto that SLO.
					currentSlo.setRules(currentRules.toArray(new SloRule[currentRules.size()]));
					slos.add(currentSlo);
				} 
				// The list is cleared for the next block, stored or not.
				currentRules.clear();

			case INIT:
				isValid = rowValid;
				break;
			}

			currentState = STATE.SLO;
			currentSlo = slo;
			break;
		case RULE:
			// A rule before any SLO is reported and dropped, and the state stays INIT.
			if (currentState.equals(STATE.INIT)) {
				final String msg = LOGGER.error(MessageKeys.UNEXPECTED_ROW, Arrays.toString(row));
				status.addError(lineNo, msg, sloName, rule.getTag());
				// a rule before any SLO is out of sync with the SLO definition
				return;
			}
			if (currentState.equals(STATE.RULE) || currentState.equals(STATE.SLO)) {
				currentRules.add(rule);
			}
			currentState = STATE.RULE;
			break;
		}
	}
	/**
	 * The last SLO is only stored here, if its block is valid, because SLOs are otherwise added
	 * only when the next SLO row arrives.
	 */
	public void close(){
		if (currentSlo != null && isValid) {
			if(currentRules!=null)
				currentSlo.setRules(currentRules.toArray(new SloRule[currentRules.size()]));

			slos.add(currentSlo);
		}

	}
	public void open(){
	}

	public List <SloRaw>getSlos(){
		return slos;
	}


	public Set <String>getNames(){
		return nameSet;
	}

	public CSVStatusWrapper getStatus(){
		return status;
	}


}
