package com.ibm.sa.cem.customer.service.transfer;

import com.caldazo.service.transfer.GenericEntityKey;

/**
 * The entity key of a customer; its primary key is set once the customer is stored.
 */
public class CustomerKey extends GenericEntityKey {

    private static final long serialVersionUID = 1L;

    public CustomerKey() {
        super();
    }
}
