/* Stand-in for the CRM client of the maker's customer experience product: the criteria of a
   customer search. */
package com.ibm.sa.cem.crm.service.spi.transfer;

import java.util.Map;

/**
 * The criteria of a customer search: field values by record key, and how they match.
 */
public interface CustomerSearchCriteria {

    /** Sets the values searched for, by record key ("name", "accountNumber", ...). */
    void setSearchParameters(Map searchParameters);

    /** Returns the values searched for, by record key. */
    Map getSearchParameters();

    /** Sets whether a value must equal the field (true) or only occur in it (false). */
    void setExactMatch(boolean exactMatch);

    /** Returns whether a value must equal the field. */
    boolean isExactMatch();

    /** Sets whether letter case counts when matching. */
    void setCaseSensitive(boolean caseSensitive);

    /** Returns whether letter case counts when matching. */
    boolean isCaseSensitive();
}
