package com.ibm.sa.customercare.servlet;

import com.ibm.json.java.JSONArray;
import com.ibm.sa.customercare.client.CustomerService;
import com.ibm.sa.customercare.common.SearchTooLargeException;
import com.ibm.sa.tbsm.resourceviewer.sla.TNSQMLoginHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles the search for the Java Client Application.
 * Forwards the search parameters to the {@link CustomerService} and
 * returns the search results to the Java Client Application.
 *
 */
@SuppressWarnings("serial")
public class CustomerSearchServlet extends HttpServlet implements Servlet {

    final static long serialVersionUID = 1;
    
    private CustomerService service = null;
    
    private TNSQMLoginHelper loginHelper = new TNSQMLoginHelper();

    /**
     * Initialize this servlet and the CustomerService Object
     */
    public void init() throws ServletException {
		try{
            loginHelper.doLogin();
        }catch(Exception e){
        	//Ignore any exception raised by the login
        }catch(Error e){
        	//Ignore any error raised by the login
        }
        
        try{
            service = CustomerService.getInstance();
        }catch(Exception e){
            System.err.println(e);
            
            throw new ServletException(e);
        }
    }
    
    /**
     * Handles the {@link HttpServletRequest} and returns the 
     *  JSON response in the {@link HttpServletResponse}
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        try {

            //retrieve the query parameters
            final Map<String, String[]> queryParams = request.getParameterMap();
            final Map searchParameters = mapQueryParams(queryParams);
            final boolean exactMatch = Boolean.valueOf(queryParams.get("Search_Exact")[0]).booleanValue();
            final boolean matchCase = Boolean.valueOf(queryParams.get("Search_Case")[0]).booleanValue();
            
            //Send the query params to the service's getCustomers method
            final JSONArray customers = service.getCustomers(searchParameters, exactMatch, matchCase);
            
            final PrintWriter out = response.getWriter();
            
            //Print the JSONArray which also supposed to return to the Java Client Application
            out.println(customers.toString());
            
        }catch(SearchTooLargeException ex) {
            System.err.println(ex);
            
            //Send Error message to Java Client Application as the number of results are
            //above the specified limit: error 1000 leads the message, under a valid HTTP status
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "1000 " + ex.getMessage());
            
        }catch (Exception e) {
            System.err.println(e);
            
            throw new ServletException(e);
        }
    }
    
    //Utility method to get the required query parameters
    private Map mapQueryParams(final Map<String, String[]> input){
        final Map<String, String> cemFormat = new HashMap<String, String>();
        
        final String name = input.containsKey("Customer_Name") ? input.get("Customer_Name")[0] : null;
        final String accountNumber = input.containsKey("Customer_Account") ? input.get("Customer_Account")[0] : null;
        final String phoneNumber = input.containsKey("Customer_Phone") ? input.get("Customer_Phone")[0] : null;
        
        if( null != name && name.trim().length() != 0)
            cemFormat.put("name", name);
        if( null != accountNumber && accountNumber.trim().length() != 0)
            cemFormat.put("accountNumber", accountNumber);
        if( null != phoneNumber && phoneNumber.trim().length() != 0)
            cemFormat.put("phoneNumber", phoneNumber);
        
        return cemFormat;
    }

}
