/* Stand-in for the maker's SLA manager: the filter of an SLA search. */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;

import java.io.Serializable;
import java.util.List;

/**
 * Chooses the SLAs whose lifecycle state is in the scope and that meet the criteria of every item.
 */
public class SlaFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * What an SLA can be searched by, with the column of table slm_sla that holds it.
     */
    public enum SlaFilterCriteria {
        SLA_NAME("name");

        private final String column;

        SlaFilterCriteria(String column) {
            this.column = column;
        }

        public String getColumn() {
            return column;
        }
    }

    private final LifecycleScope scope;

    private final List<FilterItem> items;

    public SlaFilter(LifecycleScope scope, List<FilterItem> items) {
        this.scope = scope;
        this.items = items;
    }

    public LifecycleScope getScope() {
        return scope;
    }

    public List<FilterItem> getItems() {
        return items;
    }
}
