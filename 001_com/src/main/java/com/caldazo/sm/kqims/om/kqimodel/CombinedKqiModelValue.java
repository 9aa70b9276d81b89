package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;

/**
 * Combined KQI Model: a model computed from other models (its computation), at once or over
 * periods (its calculation method).
 */
public interface CombinedKqiModelValue extends KqiModelValue {

    /**
     * Calculation method, in marshalled form ("Instant" or "Periodic").
     */
    String getCalculationMethod() throws OMIllegalStateException;

    /**
     * Calculation method, in marshalled form ("Instant" or "Periodic").
     */
    void setCalculationMethod(String calculationMethod) throws OMIllegalArgumentException, OMIllegalStateException;

    /**
     * Calculation method.
     */
    CalculationMethod extractCalculationMethod();

    /**
     * Calculation method.
     */
    void storeCalculationMethod(CalculationMethod calculationMethod);

    /**
     * Number of periodicity units in one period of a periodic model.
     */
    Integer getPeriodicity() throws OMIllegalStateException;

    /**
     * Number of periodicity units in one period of a periodic model.
     */
    void setPeriodicity(Integer periodicity) throws OMIllegalArgumentException, OMIllegalStateException;

    /**
     * Periodicity unit, a code of KqiPeriodicityUnits.
     */
    Integer getPeriodicityUnit() throws OMIllegalStateException;

    /**
     * Periodicity unit, a code of KqiPeriodicityUnits.
     */
    void setPeriodicityUnit(Integer periodicityUnit) throws OMIllegalArgumentException, OMIllegalStateException;
}
