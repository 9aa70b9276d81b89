package com.ibm.sa.cem.customer.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;
import com.ibm.sa.cem.customer.CustomerException;

/**
 * A customer of some customer type, kept under its entity key.
 */
public interface Customer extends EntityValue {

    /**
     * @return the type of this customer
     */
    CustomerType getCustomerType();

    /**
     * Checks that the customer holds what it must hold before it is stored.
     *
     * @throws CustomerException naming every problem found
     */
    void validate() throws CustomerException;
}
