/* Stand-in for the maker's SLA manager: a resource of a clause element (table slm_sla_element_resource). */
package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;

/**
 * A resource named in an SLA.
 */
public class SlaResource implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public SlaResource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
