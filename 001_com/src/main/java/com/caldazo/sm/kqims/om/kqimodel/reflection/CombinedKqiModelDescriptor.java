package com.caldazo.sm.kqims.om.kqimodel.reflection;

import com.caldazo.om.reflection.EntityDescriptor;

/**
 * Describes the CombinedKqiModel entity type; CombinedKqiModelContent holds the one shared instance.
 */
public class CombinedKqiModelDescriptor implements EntityDescriptor {

    public CombinedKqiModelDescriptor() {
    }
}
