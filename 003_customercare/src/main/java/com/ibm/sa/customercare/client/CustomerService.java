/*
 * Wraps one CRM session server behind a lazily created shared instance and turns customer searches
 * into JSON. A caller gets the instance with getInstance and then calls getCustomers with a map of
 * search fields. The same criteria go to the server twice, once for the records and once for their
 * count. Matches come back as CustomerWrapper objects in a JSONArray.
 */
package com.ibm.sa.customercare.client;

import com.ibm.json.java.JSONArray;
import com.ibm.sa.cem.crm.service.session.CRMSessionServer;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerSearchCriteria;
import com.ibm.sa.customercare.common.SearchTooLargeException;

import java.util.List;
import java.util.Map;

/**
 * This is a java client class that makes calls to the CEM SDK
 *
 */
public class CustomerService {
    private static CustomerService INSTANCE = null;
    private CRMSessionServer server = null;
    
    private CustomerService() throws Exception{
        server = new CRMSessionServer();
    }
    
    /**
     * Builds the service, and with it the session server, only on the first call, and later calls
     * return that same object. If the constructor throws, INSTANCE stays null, so the next call
     * tries again.
     */
    public static final CustomerService getInstance() throws Exception{
        if(null == INSTANCE) {
            INSTANCE = new CustomerService();
        }
        
        return INSTANCE;
    }
    
    /**
     * This method retrieves a JSON array of Customer Records
     */
    public JSONArray getCustomers(final Map searchCriteria, final boolean exactMatch, final boolean matchCase) throws Exception{
        final CustomerSearchCriteria search = new DefaultCustomerSearchCriteria();
        search.setSearchParameters(searchCriteria);
        search.setExactMatch(exactMatch);
        search.setCaseSensitive(matchCase);
        
        //Get the search result
        final List list = server.searchForCustomerRecords(search, null);
        
        //Check if the query result is too big or not
        final int numCustomers = server.searchForNumCustomerRecords(search, null);
        // The limit checks the separate count, not the size of the list already fetched. A count
        // of 51 throws, while 50 passes and the list is converted.
        if(numCustomers > 50)
            throw new SearchTooLargeException("Your query matched up to " + numCustomers + " results.\n The maximum allowed result size is 50. Please refine");
        
        final JSONArray customers = new JSONArray();
        for(int i = 0; i < list.size(); i++){
            final CustomerWrapper customer = CustomerWrapper.createInstance((CustomerRecord)list.get(i));
            customers.add(customer);
        }
            
        return customers;
    }
}
