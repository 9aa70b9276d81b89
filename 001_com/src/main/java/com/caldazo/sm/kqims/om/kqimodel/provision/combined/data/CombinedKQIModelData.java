/*
 * Extends the KQI model data holder with the fields that belong only to combined models:
 * calculation method, periodicity, periodicity unit and weight formula. The constructor that takes
 * content fills them through initialise after the base constructor has run. clear resets them
 * together with the base fields, and equals and toString extend the base versions with the
 * combined fields.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.data;

import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;

import java.util.Objects;

public class CombinedKQIModelData extends KQIModelData {
	/**
	 * All four fields start null and stay null until initialise or a setter assigns them.
	 */
	protected CalculationMethod calculationMethod = null;
	protected Integer periodicityUnit = null;
	protected Integer periodicity = null;
	protected String weightFormula = null;

	public CombinedKQIModelData() {
		super();
	}

	public CombinedKQIModelData(CombinedKqiModelContent model) {
		super(model);
		this.initialise(model);
	}

	/**
	 * Failures while reading the periodicity or the computation are printed and swallowed. Fields
	 * read before the failure keep their new values. A null computation leaves weightFormula
	 * null.
	 */
	public void initialise(CombinedKqiModelContent model) {
		super.initialise(model);
		// This read is outside the try, so a failure here reaches the caller, unlike the reads
		// below.
		this.calculationMethod = model.extractCalculationMethod();
		CombinedComputation computation = null;
		try {
			periodicityUnit = model.getPeriodicityUnit();
			periodicity = model.getPeriodicity();
			computation = model.extractComputation();
            // A null computation makes this call throw, and the catch below absorbs it.
            weightFormula = computation.getWeightFormula();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getWeightFormula() {
		return weightFormula;
	}
	
	public void setWeightFormula(String weightFormula) {
		this.weightFormula = weightFormula;
	}
	
	@Override
	protected void clear() {
		super.clear();
		this.calculationMethod = null;
		this.periodicityUnit = null;
		this.periodicity = null;
		this.weightFormula = null;
	}

	public CalculationMethod getCalculationMethod() {
		return calculationMethod;
	}

	public void setCalculationMethod(CalculationMethod calculationMethod) {
		this.calculationMethod = calculationMethod;
	}

	public Integer getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(Integer periodicity) {
		this.periodicity = periodicity;
	}

	public Integer getPeriodicityUnit() {
		return periodicityUnit;
	}

	public void setPeriodicityUnit(Integer periodicityUnit) {
		this.periodicityUnit = periodicityUnit;
	}

	/**
	 * weightFormula is never compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		// Guards the cast below in case the base equals accepts an object of another type.
		if (!(o instanceof CombinedKQIModelData)) {
			return false;
		}

		CombinedKQIModelData that = (CombinedKQIModelData) o;
		if (!Objects.equals(this.periodicityUnit, that.getPeriodicityUnit())) {
			return false;
		}
		if (!Objects.equals(this.calculationMethod, that.getCalculationMethod())) {
			return false;
		}
		if (!Objects.equals(this.periodicity, that.getPeriodicity())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Appends to the base text; for example, method M, periodicity 5 and unit 2 give
		// "calculationMethod M:periodicity 5:periodicityUnit 2  ". weightFormula is not shown.
		StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append("calculationMethod " + this.calculationMethod + ":");
		buffer.append("periodicity " + this.periodicity + ":");
		buffer.append("periodicityUnit " + this.periodicityUnit + "  ");
		return buffer.toString();
	}
}
