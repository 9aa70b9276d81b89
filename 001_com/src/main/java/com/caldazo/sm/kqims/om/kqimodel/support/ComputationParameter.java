package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

/**
 * One constituent of a combined computation: the name the formula uses for it, the model it
 * reads, at which rollup level, with which weight and aggregations. Filled by
 * CombinedComputation when it parses its marshalled form.
 */
public class ComputationParameter implements Serializable {

    private static final long serialVersionUID = 2650377916839232093L;

    String name;
    String modelName;
    Integer rollupLevel;
    Double parameterWeight;
    AggregationAlgorithm temporalAggregation;
    AggregationAlgorithm resourceAggregation;
    boolean isWeightAttribute;

    public ComputationParameter() {
    }

    public String getName() {
        return name;
    }

    public String getModelName() {
        return modelName;
    }

    public Integer getRollupLevel() {
        return rollupLevel;
    }

    public Double getParameterWeight() {
        return parameterWeight;
    }

    public AggregationAlgorithm getTemporalAggregation() {
        return temporalAggregation;
    }

    public AggregationAlgorithm getResourceAggregation() {
        return resourceAggregation;
    }

    public boolean isWeightAttribute() {
        return isWeightAttribute;
    }
}
