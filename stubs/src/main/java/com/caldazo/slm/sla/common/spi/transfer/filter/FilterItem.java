/* Stand-in for the maker's SLA manager: one item of an SLA search filter. */
package com.caldazo.slm.sla.common.spi.transfer.filter;

import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Criteria that an SLA must all meet: per criterion, the value that the SLA must have.
 */
public class FilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<SlaFilter.SlaFilterCriteria, String> criteria =
            new LinkedHashMap<SlaFilter.SlaFilterCriteria, String>();

    public void addFilteringCriteria(SlaFilter.SlaFilterCriteria criterion, String value) {
        criteria.put(criterion, value);
    }

    /**
     * @return the value of each criterion
     */
    public Map<SlaFilter.SlaFilterCriteria, String> getCriteria() {
        return criteria;
    }
}
