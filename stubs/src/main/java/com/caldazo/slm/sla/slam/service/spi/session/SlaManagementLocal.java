/* Stand-in for the maker's SLA manager: the SLA management session ("sla.management"). */
package com.caldazo.slm.sla.slam.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

/**
 * Finds SLAs.
 */
public interface SlaManagementLocal {

    /**
     * @return the SLAs (values of class Sla) that the filter chooses, in the order of their ids
     */
    EntityValueIterator getSlas(SlaFilter filter, SlaView view) throws OMException;
}
