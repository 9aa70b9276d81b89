/* Stand-in for the maker's SLA manager: a clause of an SLA (table slm_sla_clause), which measures
   one KQI model over its elements. */
package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;
import java.util.List;

/**
 * A clause of an SLA: the KQI model it measures and the elements it assesses.
 */
public class Clause implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    private final String name;

    private final String kqiModelName;

    private final List<ClauseElement> elements;

    public Clause(long id, String name, String kqiModelName, List<ClauseElement> elements) {
        this.id = id;
        this.name = name;
        this.kqiModelName = kqiModelName;
        this.elements = elements;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKqiModelName() {
        return kqiModelName;
    }

    public List<ClauseElement> getElements() {
        return elements;
    }
}
