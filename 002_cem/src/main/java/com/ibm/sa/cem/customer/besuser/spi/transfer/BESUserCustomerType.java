/*
 * Immutable singleton describing the BES user customer type, with identifier 2 and name "BESUser".
 * The private constructor and readResolve keep one shared instance, even after deserialization.
 * Both equals and hashCode rest on the fixed identifier.
 */
package com.ibm.sa.cem.customer.besuser.spi.transfer;

import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.io.ObjectStreamException;

public final class BESUserCustomerType implements CustomerType
{
	public static final int BESUSER_TYPE_IDENTIFIER = 2;
	public static final String BESUSER_TYPE_NAME = "BESUser";
	
	public static final BESUserCustomerType customerType = new BESUserCustomerType();
	
	private static final long serialVersionUID = 1234567890234L;
	
	private BESUserCustomerType()
	{
		// do nothing
	}
	
	
	public final boolean equals(final Object object)
	{
		if (this == object)
		{
			return true;
		}
		else if (object == null || this.getClass() != object.getClass())
		{
			return false;
		}
		else
		{
			return (this.getTypeIdentifier() == ((BESUserCustomerType) object).getTypeIdentifier());
		}
	}
	
	public int getTypeIdentifier()
	{
		return BESUSER_TYPE_IDENTIFIER;
	}

	
	public String getTypeName()
	{
		return BESUSER_TYPE_NAME;
	}

	public int hashCode()
	{
		return BESUSER_TYPE_IDENTIFIER;
	}
	
	/**
	 * Serialization calls this after reading, so a deserialized copy is replaced by the shared
	 * customerType and identity comparisons keep working.
	 */
	public final Object readResolve() throws ObjectStreamException
	{
		return customerType;
	}
}
