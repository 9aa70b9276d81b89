package com.ibm.sa.cem.customer.service.spi.transfer;

import java.io.Serializable;

/**
 * A kind of customer, known by a number and a name.
 */
public interface CustomerType extends Serializable {

    int getTypeIdentifier();

    String getTypeName();
}
