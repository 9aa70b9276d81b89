package com.caldazo.sm.kqims.common.support;

import com.caldazo.sm.kqims.common.interfaces.DataSourceType;

import java.io.Serializable;

/**
 * A data source type given by name; the name may list several types separated by ","
 * (KqiModelConstants.DATASOURCETYPE_SEPARATOR_STR), as a model stores them.
 */
public class DataSourceTypeImpl implements DataSourceType, Serializable {

    private static final long serialVersionUID = 6082405375131470652L;

    private final String name;

    public DataSourceTypeImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
