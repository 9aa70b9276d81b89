/* Stand-in for the maker's resource manager: the key of a resource type, whose string form is the
 * type's pkuid in table sa_res_restype. */
package com.caldazo.sm.rm.dom.type;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Objects;

/**
 * Identifies a resource type by its pkuid.
 */
public class ResourceTypeKey implements EntityKey, StringMarshallable {

    private static final long serialVersionUID = 1L;

    private String pkuid;

    public ResourceTypeKey() {
    }

    public ResourceTypeKey(String pkuid) {
        this.pkuid = pkuid;
    }

    /**
     * @return the pkuid
     */
    public Object getPrimaryKey() {
        return pkuid;
    }

    public String getEntityType() {
        return "ResourceType";
    }

    public String marshal() throws OMIllegalStateException {
        if (pkuid == null) {
            throw new OMIllegalStateException("The resource type key has no pkuid");
        }
        return pkuid;
    }

    /**
     * Takes the pkuid from the string form.
     * @return this key
     */
    public Object unmarshal(String state) throws OMIllegalArgumentException {
        if (state == null || state.trim().length() == 0) {
            throw new OMIllegalArgumentException("Not a resource type key: " + state);
        }
        pkuid = state.trim();
        return this;
    }

    public boolean equals(Object o) {
        return o instanceof ResourceTypeKey && Objects.equals(pkuid, ((ResourceTypeKey) o).pkuid);
    }

    public int hashCode() {
        return Objects.hashCode(pkuid);
    }

    public String toString() {
        return pkuid;
    }
}
