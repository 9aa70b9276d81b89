/*
 * Builds a default SLO rule from the KQI model already attached to an SloRaw, which
 * SLOKQIModelRule does through setModel. The constructor reads the operator and thresholds once
 * and turns them into "value <operator> <number>" expressions. If the model gives no warning
 * threshold, one is derived from the violation threshold and the warning level. getDefaultRule
 * then packages these expressions into an SloRule, or returns null when there is no violation
 * threshold.
 */
package com.ibm.sa.sqm.slo.service.validation.rules;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;

public class DefaultRuleGenerator {


	SloRaw slo;
	KqiModelValue model;
	KqiOperatorTypes operator;
	
	String warningExpression =null;
	String violationExpression =null;

	Double violationThreshold = null;
	Double warningLevel = null;
	Double warningThreshold = null;
	
	public static String DEFAULT_RULE_NAME ="GeneratedDefaultRule"; 
	
	/**
	 * Requires slo.getModel() and its extracted operator to be non-null, because both are
	 * dereferenced here without checks.
	 */
	public DefaultRuleGenerator(SloRaw slo) {
		super();
		this.slo = slo;
		model = slo.getModel();
		operator = model.extractOperator();
		
		violationThreshold = model.getViolationThreshold();
		warningThreshold = model.getWarningThreshold();
		warningLevel = model.getWarningLevel();
		
		if(violationThreshold!=null){
			StringBuilder buf = new StringBuilder();
			buf.append("value ").append(operator.toString()).append(" ");
			// Percent units are scaled by 100, so 0.95 becomes 95.0 and the result is "value
			// <operator> 95.0".
			if(KqiUnitTypes.PERCENT.toInteger().equals(model.getUnit())) violationThreshold = violationThreshold*100;
			buf.append(violationThreshold);
			violationExpression =buf.toString();			
		}
				
		if(warningThreshold!=null){
			StringBuilder buf = new StringBuilder();
			buf.append("value ").append(operator.toString()).append(" ");
			if(KqiUnitTypes.PERCENT.toInteger().equals(model.getUnit())) warningThreshold = warningThreshold*100;
			buf.append(warningThreshold);
			warningExpression =buf.toString();						
		}
		else if(violationThreshold!=null && warningLevel!=null){
			
			StringBuilder buf = new StringBuilder();
			buf.append("value ").append(operator.toString()).append(" ");
			buf.append(getWarningThreshold());
			warningExpression =buf.toString();		
			
		}
			
	}
	
	
	
	
	public SloRule getDefaultRule(){
		
		// Without a violation threshold no rule is produced, even if a warning expression exists.
		if(violationExpression==null) return null;
		
		SloRule r= new SloRule();
		r.setPriority(1);
		
		r.setTag("*");
		r.setName(DEFAULT_RULE_NAME);
		r.setViolation(violationExpression);
		
		if(warningExpression!=null) r.setWarning(warningExpression);
		
		// Composite resources get the same expressions as their aggregate violation and warning.
		if(slo.getCompositeResource()){
			r.setAggregateViolation(violationExpression);
			if(warningExpression!=null) r.setAggregateWarning(warningExpression);
		}
		
		return r;
	}
	
	
	public String getWarningExpression() {
		return warningExpression;
	}




	public String getViolationExpression() {
		return violationExpression;
	}



	/**
	 * Offsets the violation threshold by warningLevel percent. For LOWER, a violation threshold of
	 * 100 and a level of 10 give 110. For GREATER they give 90. Any other operator gives 10. The
	 * result is narrowed to float.
	 */
	private float getWarningThreshold() {
		float threshold = 0;
		
		//warning level is percentage of  VT around VT 
		if (operator.equals(KqiOperatorTypes.LOWER) || operator.equals(KqiOperatorTypes.LOWER_EQUALS)) threshold = (float) (violationThreshold +(violationThreshold*warningLevel/100));
			
		else if (operator.equals(KqiOperatorTypes.GREATER) || operator.equals(KqiOperatorTypes.GREATER_EQUALS)) threshold = (float)(violationThreshold - (violationThreshold*warningLevel/100));
			
		else  threshold =(float)(violationThreshold*warningLevel/100);
					
		return threshold;
	}
	
	
}
