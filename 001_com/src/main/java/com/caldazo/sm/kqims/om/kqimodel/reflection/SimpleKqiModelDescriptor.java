package com.caldazo.sm.kqims.om.kqimodel.reflection;

import com.caldazo.om.reflection.EntityDescriptor;

/**
 * Describes the SimpleKqiModel entity type; SimpleKqiModelContent holds the one shared instance.
 */
public class SimpleKqiModelDescriptor implements EntityDescriptor {

    public SimpleKqiModelDescriptor() {
    }
}
