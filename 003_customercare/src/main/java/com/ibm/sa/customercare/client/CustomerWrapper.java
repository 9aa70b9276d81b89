/*
 * Copies chosen fields of a CRM customer record into plain Java fields and renders them as a JSON
 * string. createInstance reads the fields by key and sets them through the setters. toString
 * builds a fresh JSONObject from those fields under Customer_* keys. Nothing here puts entries
 * into the inherited JSONObject map.
 */
package com.ibm.sa.customercare.client;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;

/**
 * This is a wrapper class for {@link CustomerRecord} to get
 * the required values
 *
 */
@SuppressWarnings("serial")
public class CustomerWrapper extends JSONObject{
    private String name = null;
    /**
     * -1 marks an IMSI that has not been set, and createInstance always replaces it or throws.
     */
    private long imsi = -1;
    private String accountNumber = null;
    private String phoneNumber = null;
    private String address = null;
    
    public static final CustomerWrapper createInstance(final CustomerRecord crmCustomer){
        final CustomerWrapper wrap = new CustomerWrapper();
        wrap.setName(crmCustomer.get("name"));
        // Long.parseLong throws NumberFormatException when the IMSI is missing or not a whole
        // decimal number. Inside getCustomers, one such record fails the whole search.
        wrap.setIMSI(Long.parseLong(crmCustomer.get("IMSI")));
        wrap.setAccountNumber(crmCustomer.get("accountNumber"));
        wrap.setPhoneNumber(crmCustomer.get("phoneNumber"));
        wrap.setAddress(crmCustomer.get("address"));
        
        return wrap;
    }
    
    public void setName(final String name) {
        this.name = name;
    }

    public void setIMSI(final long imsi) {
        this.imsi = imsi;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public long getIMSI() {
        return imsi;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        final JSONObject jsonObj = new JSONObject();
        jsonObj.put("Customer_Name", name);
        jsonObj.put("Customer_Phone", phoneNumber);
        jsonObj.put("Customer_Addr", address);
        jsonObj.put("Customer_Account", accountNumber);
        // The IMSI is written as a string, so 12345 becomes "12345" and an unset one becomes "-1".
        jsonObj.put("Customer_IMSI", String.valueOf(imsi));
        
        return jsonObj.toString();
    }
}
