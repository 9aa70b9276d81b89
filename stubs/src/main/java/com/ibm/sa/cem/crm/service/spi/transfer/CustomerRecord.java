/* Stand-in for the CRM client of the maker's customer experience product: one customer record,
   a map of field names ("name", "IMSI", "accountNumber", "phoneNumber", "address") to values. */
package com.ibm.sa.cem.crm.service.spi.transfer;

import java.util.Map;

/**
 * One customer record: a map of field names to values.
 */
public interface CustomerRecord extends Map<String, String> {
}
