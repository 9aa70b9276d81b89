/* Stand-in for the maker's SLA manager: the lifecycle states that an SLA search covers. */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * A set of lifecycle states.
 */
public class LifecycleScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<Lifecycle> states = EnumSet.noneOf(Lifecycle.class);

    public void add(Lifecycle state) {
        states.add(state);
    }

    /**
     * @return true when the state of the name is in the scope
     */
    public boolean contains(String state) {
        for (Lifecycle l : states) {
            if (l.name().equals(state)) {
                return true;
            }
        }
        return false;
    }
}
