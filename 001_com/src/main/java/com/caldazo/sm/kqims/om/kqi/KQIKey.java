package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The key of a KQI value (entity type "KQI"): its snapshot key.
 */
public class KQIKey implements EntityKey {

    private static final long serialVersionUID = 1L;

    private final String snapshotKey;

    public KQIKey(String snapshotKey) {
        this.snapshotKey = snapshotKey;
    }

    public Object getPrimaryKey() {
        return snapshotKey;
    }

    public String getEntityType() {
        return "KQI";
    }

    /**
     * @return the key as text
     * @throws OMIllegalStateException when the key holds no snapshot key
     */
    public String marshal() throws OMIllegalStateException {
        if (snapshotKey == null) {
            throw new OMIllegalStateException("KQI key without snapshot key");
        }
        return snapshotKey;
    }
}
