/* Stand-in for the CRM client of the maker's customer experience product: the plain customer
   search criteria. */
package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.util.Collections;
import java.util.Map;

/**
 * The plain customer search criteria: no values (matching every record), partial and
 * case-insensitive until set otherwise.
 */
public class DefaultCustomerSearchCriteria implements CustomerSearchCriteria {

    private Map searchParameters = Collections.EMPTY_MAP;
    private boolean exactMatch;
    private boolean caseSensitive;

    public void setSearchParameters(Map searchParameters) {
        this.searchParameters = searchParameters;
    }

    public Map getSearchParameters() {
        return searchParameters;
    }

    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public boolean isExactMatch() {
        return exactMatch;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }
}
