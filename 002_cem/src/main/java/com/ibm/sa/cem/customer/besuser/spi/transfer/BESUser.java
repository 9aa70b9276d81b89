/*
 * Defines the customer interface for a BES user: a PIN, naming context, container key, user name
 * and email. It also exposes the shared type singleton and the attribute names that BESUserValue
 * writes into its XML.
 */
package com.ibm.sa.cem.customer.besuser.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;

public interface BESUser extends Customer 
{
	public static BESUserCustomerType customerType = BESUserCustomerType.customerType;
	
	public static final String USER_NAME_ATTRIBUTE = "userName";
	public static final String EMAIL_ADDRESS_ATTRIBUTE = "emailAddress";
	/**
	 * Attribute name for the PIN, which appendXML puts on the nested key element rather than on
	 * the customer element.
	 */
	public static final String PIN_ATTRIBUTE = "PIN";
	
	public void setPIN(Long PIN);
	public Long getPIN();
	
	public void setNamingContext(String namingContext);
	public String getNamingContext();
	
	void setContainer(EntityKey accountKey);
	EntityKey getContainer();
	
	void setUserName(String userName);
	String getUserName();
	
	void setEmailAddress(String emailAddress);
	String getEmailAddress();
}
