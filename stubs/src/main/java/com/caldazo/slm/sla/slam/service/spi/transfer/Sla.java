/* Stand-in for the maker's SLA manager: a service level agreement with a customer (table slm_sla). */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.slm.sla.common.spi.transfer.Clause;

import java.util.List;

/**
 * An SLA: the customer it is made with and its clauses.
 */
public class Sla implements EntityValue {

    private static final long serialVersionUID = 1L;

    private final long id;

    private final String customer;

    private final List<Clause> clauses;

    public Sla(long id, String customer, List<Clause> clauses) {
        this.id = id;
        this.customer = customer;
        this.clauses = clauses;
    }

    /**
     * @return a key whose primary key is the SLA's id
     */
    public EntityKey getEntityKey() {
        GenericEntityKey key = new GenericEntityKey();
        key.setPrimaryKey(id);
        return key;
    }

    public String getCustomer() {
        return customer;
    }

    public List<Clause> getClauses() {
        return clauses;
    }
}
