/* Stand-in for the maker's SLA manager: an element of a clause (table slm_sla_element), the
   resources assessed together at a rollup level. */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Serializable;

/**
 * The resources that a clause assesses together, and the rollup level of their values.
 */
public class ClauseElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    private final RollupLevel rollupLevel;

    private final SlaResource[] resources;

    public ClauseElement(long id, RollupLevel rollupLevel, SlaResource[] resources) {
        this.id = id;
        this.rollupLevel = rollupLevel;
        this.resources = resources;
    }

    public long getId() {
        return id;
    }

    /**
     * @return the rollup level, or null when the element names none
     */
    public RollupLevel getRollupLevel() {
        return rollupLevel;
    }

    public SlaResource[] getResources() {
        return resources;
    }
}
