package com.caldazo.sm.kqims.om.kqimodel.support;

/**
 * The kinds of tag a model's TagList holds. The constant's name is its key in the marshalled
 * tag list.
 */
public enum TagEnum {

    /** The tags a KQI is instantiated against (instantiationTags in the provisioning XML). */
    KQIINSTANTIATION
}
