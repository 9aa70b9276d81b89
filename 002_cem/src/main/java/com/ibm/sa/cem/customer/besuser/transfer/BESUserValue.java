/*
 * Transfer object for one BES user customer, adding a PIN, naming context, user name, email,
 * container key and optional persistent id (pkuid) to the AbstractCustomer data.
 * BESUserValueIterator creates values empty and populates them through property setters before
 * assigning the naming context. The same fields leave as XML through appendXML, in binary form
 * through writeExternal and readExternal, whose field orders must match, and into another value
 * through merge.
 */
package com.ibm.sa.cem.customer.besuser.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.transfer.GenericEntityKey;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUser;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUserCustomerType;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;
import com.ibm.sa.cem.customer.service.transfer.AbstractCustomer;
import com.ibm.sa.cem.customer.service.transfer.CustomerKey;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

public class BESUserValue extends AbstractCustomer implements BESUser 
{
	private EntityKey container = null;
	
	private String emailAddress = null;
	private String namingContext = null;
	private Long PIN = null;
	/**
	 * -1 means no persistent id has been assigned; equals then ignores it, and hashCode always does.
	 */
	private long pkuid = -1;
	private String userName = null;
	
	// Constructors
	
	public BESUserValue() 
	{
		super();
		// Key and container are created up front, so a fresh value has a non-null container whose
		// primary key the iterator reads right after applying the row's setters.
		super.setEntityKey(new CustomerKey());
		this.setContainer(new GenericEntityKey());
	}
	
	/**
	 * Only non-null fields become attributes of the customer element; the nested key always names
	 * the type and adds the PIN only when set. Example: userName "u", PIN 7, the rest null gives
	 * customer userName="u" with key customerType="BESUser" PIN="7".
	 */
	public void appendXML(ProvisionableElement result) throws SAXException 
	{
		ProvisionableElement element = result.startElement("customer");
		
		if (this.userName != null)
		{
			element.attribute(BESUser.USER_NAME_ATTRIBUTE, this.userName);
		}

		if (this.emailAddress != null)
		{
			element.attribute(BESUser.EMAIL_ADDRESS_ATTRIBUTE, this.emailAddress);
		}
		
		if (this.namingContext != null)
		{
			element.attribute("namingContext", this.namingContext);
		}
		
		if (getPartyName() != null)
		{
			element.attribute("associatedParty", getPartyName());
		}
		
		ProvisionableElement key = element.startElement("key");
		key.attribute("customerType", BESUserCustomerType.BESUSER_TYPE_NAME);
		if (PIN != null)
			key.attribute(BESUser.PIN_ATTRIBUTE, Long.toString(this.PIN.longValue()));
		key.endElement();
		
		element.endElement();
	}
	
	
	/**
	 * Equal at once when both carry the same assigned pkuid. Otherwise they must agree on whether
	 * a naming context is present, then on its text and on the PIN, both compared null-aware.
	 * Differing pkuids alone do not make two values unequal.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		if (!(o instanceof BESUserValue))
			return false;
		
		BESUserValue that = (BESUserValue)o;
		
		if (this.pkuid != -1 && that.pkuid != -1 && this.pkuid == that.pkuid)
			return true;
		
		if (this.namingContext == null) 
		{
			if (that.namingContext != null)
				return false;
		}
		else  // namingContext != null
		{
			if (that.namingContext == null)
				return false;
		}
		
		// Both naming contexts are now null or both non-null, so the else branch can call equals
		// on this.namingContext without a null check.
		if (this.namingContext == null && that.namingContext == null) 
		{
			if (this.PIN == null ? that.PIN == null : this.PIN.equals(that.PIN))
				return true;
			else
				return false;
		}
		else if (this.namingContext.equals(that.namingContext) 
				&& (this.PIN == null ? that.PIN == null : this.PIN.equals(that.PIN)))
			return true;
		else
			return false;
	}
	
	public EntityKey getContainer() 
	{
		return this.container;
	}
	
	public CustomerType getCustomerType() 
	{
		return BESUserCustomerType.customerType;
	}

	public String getEmailAddress() 
	{
		return this.emailAddress;
	}

	public CTLogger getLogger()
	{
		return LoggingManager.getLogger(this.getClass());
	}
	
	
	public String getNamingContext() 
	{
		return this.namingContext;
	}
	
	
	public Long getPIN() 
	{
		return this.PIN;
	}
	
	
	public long getPkuid() 
	{
		return this.pkuid;
	}
	
	
	public String getUserName() 
	{
		return this.userName;
	}
	
	
	
	/**
	 * The PIN's hash, 0 without a PIN: values that equals finds equal by naming context and PIN
	 * hash alike, whether or not they carry a pkuid.
	 */
	public int hashCode()
	{
		if (this.PIN != null)
			return PIN.hashCode();
		
		return 0;
	}
	
	
	/**
	 * The superclass merge runs before the type check. pkuid, PIN and naming context are always
	 * copied from the argument, even when null there. Party name, user name and email are copied
	 * only where this value has none.
	 */
	public void merge(EntityValue mergeInstance)
	{
		super.merge(mergeInstance);
		
		if (mergeInstance instanceof BESUserValue == false)
		{
			throw new IllegalArgumentException(getLogger().error(116));
		}
		
		BESUserValue object = (BESUserValue)mergeInstance;
		
		this.pkuid = object.getPkuid();
		this.PIN = object.getPIN();
		// Assigned directly, so the blank check in setNamingContext does not apply here.
		this.namingContext = object.getNamingContext();
		
		if (getPartyName() == null)
			setPartyName(object.getPartyName());
		
		if (this.userName == null)
			this.userName = object.getUserName();
		
		if (this.emailAddress == null)
			this.emailAddress = object.getEmailAddress();
	}
	
	
	/**
	 * Reads fields in the order writeExternal writes them. The PIN always comes back as a Long, so
	 * a value written without a PIN reads back with PIN -1, which validate treats as missing.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		
		this.pkuid = in.readLong();
		this.namingContext = readString(in);
		this.PIN = new Long(in.readLong());
		this.userName = readString(in);
		this.emailAddress = readString(in);
		
		int flag = in.readInt();
		// A flag of 1 means the container's class name and data follow: the class is instantiated
		// by name through its no-argument constructor and then reads its own data. Any creation
		// failure becomes an IOException. A flag of 0 leaves the constructor's container in place.
		if (flag == 1)
		{
			String containerKeyClass = in.readUTF();
			try
			{
				this.container = (EntityKey) (Class.forName(containerKeyClass)).newInstance();
			}
			catch (Exception e)
			{
				String text = getLogger().error(19, e);
				throw new IOException(text);
			}
			this.container.readExternal(in);
		}
	}
	
	
	public void setContainer(EntityKey container)
	{
		this.container = container;
	}

	public void setEmailAddress(String emailAddress) 
	{
		this.emailAddress = emailAddress;
	}
	
	
	/**
	 * Null, empty or whitespace-only text such as "  " is rejected with an
	 * IllegalArgumentException.
	 */
	public void setNamingContext(String namingContext) 
	{
		if (namingContext == null || namingContext.trim().length() == 0)
			throw new IllegalArgumentException(getLogger().error(67));
		
		this.namingContext = namingContext;
	}
	
	
	public void setPIN(Long PIN) 
	{
		this.PIN = PIN;
	}
	
	
	public void setPkuid(long pkuid) 
	{
		this.pkuid = pkuid;
	}
	
	
	public void setUserName(String userName) 
	{
		this.userName = userName;
	}
	
	
	// java.lang.Object
	
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("[ naming context : ");
		buffer.append(this.namingContext);
		buffer.append(" , PIN : ");
		buffer.append(this.PIN);
		buffer.append(" , UserName : ");
		buffer.append(this.userName);
		buffer.append(" , EmailAddress : ");
		buffer.append(this.emailAddress);
		buffer.append(" ]");
		
		return buffer.toString();
	}
	
	
	/**
	 * Collects every problem before failing: a PIN that is null or -1, and a blank or null naming
	 * context, each add one logged message line. The trimmed text is then wrapped in a single
	 * CustomerException. With no problems the method returns normally.
	 */
	public void validate() throws CustomerException
	{
		StringBuilder buffer = new StringBuilder();
		String result = null;
		
		if (getPIN() == null || getPIN().longValue() == -1)
		{
			buffer.append(getLogger().error(118));
			buffer.append("\n");
		}
		
		if (getNamingContext() == null || getNamingContext().trim().length() == 0)
		{
			buffer.append(getLogger().error(67));
			buffer.append("\n");
		}
		
		result = buffer.toString().trim();
		if (result.length() > 0)
		{
			Object[] array = { result };
			throw new CustomerException(getLogger().error(119, array));
		}
	}
	
	/**
	 * Layout: superclass data, pkuid, naming context, PIN as a long (-1 when unset), user name,
	 * email, then a 0/1 container flag followed by the class name and the container's own data.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		
		out.writeLong(this.pkuid);
		writeString(out, this.namingContext);
		out.writeLong(this.PIN == null ? -1 : this.PIN.longValue());
		writeString(out, this.userName);
		writeString(out, this.emailAddress);
		
		if (this.container == null)
		{
			out.writeInt(0);
		}
		else
		{
			out.writeInt(1);
			out.writeUTF(this.container.getClass().getName());
			container.writeExternal(out);
		}
	}
}
