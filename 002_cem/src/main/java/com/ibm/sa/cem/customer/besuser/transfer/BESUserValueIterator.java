/*
 * Remote iterator that turns rows of a JDBC result set into BESUserValue objects in batches. The
 * first row read builds a column-to-setter table from the persistent class descriptor. Each row
 * after that becomes a fresh value filled through those setters, and its naming context is
 * resolved from the container key through the category manager and cached per context id. Callers
 * pull batches with getNext and call release to close the result set and its statement.
 */
package com.ibm.sa.cem.customer.besuser.transfer;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.metadata.PersistentClassDescriptor;
import com.caldazo.db.persist.metadata.PersistentProperty;
import com.caldazo.db.persist.metadata.PropertyAccessException;
import com.caldazo.db.persist.metadata.Setter;
import com.caldazo.db.persist.session.PersistentIterator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.category.server.CategoryManagerFactory;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BESUserValueIterator extends UnicastRemoteObject implements EntityValueIterator, PersistentIterator
{
	/**
	 * Pairs a property setter with the column field whose typed value it receives; one column can
	 * appear in several pairs.
	 */
	private class SetterMapping
	{
		FieldDescriptor field = null;
		Setter setter = null;
		public SetterMapping(Setter s, FieldDescriptor f)
		{
			this.setter = s;
			this.field = f;
		}
	}
	
	
	private CategoryManagementRemote categoryManager = null;
	private PersistentClassDescriptor classDescriptor = null;
	private int columns = 0;
	/**
	 * Maps a container primary key (a Long) to its resolved naming context, so the category
	 * manager is asked once per distinct container within this iterator.
	 */
	private HashMap contextIDs = null;
	/**
	 * Set when the result set runs out, or from the start by the no-argument constructor; from
	 * then on getNext returns empty arrays without touching the result set.
	 */
	private boolean depleted = false;
	private ResultSetMetaData metadata = null;
	private SetterMapping[] setters = null;
	private ResultSet sqlResultSet = null;
	
	private static CTLogger logger = LoggingManager.getLogger(BESUserValueIterator.class);
	private static final long serialVersionUID = 0L;
	
	public BESUserValueIterator() throws RemoteException
	{
		super();
		this.depleted = true;
	}
	
	public BESUserValueIterator(PersistentClassDescriptor descriptor, ResultSet resultSet) throws PersistenceException, RemoteException
	{
		super();
		if (descriptor == null)
		{
			throw new IllegalArgumentException(logger.error(28));
		}
		
		this.categoryManager = CategoryManagerFactory.getCategoryManager();
		this.contextIDs = new HashMap();
		this.classDescriptor = descriptor;
		this.sqlResultSet = resultSet;
		
		try {
			this.metadata = this.sqlResultSet.getMetaData();
			this.columns = this.metadata.getColumnCount();
		} catch (SQLException e) {
			throw new PersistenceException(e.getMessage());
		}
	}
	
	
	/**
	 * Reads up to numberRows rows; zero, a negative count or a depleted iterator yield an empty
	 * array. Running out of rows marks the iterator depleted and cuts the array to the rows read.
	 * Example: asking for 10 with 3 rows left returns 3 values, and the next call returns none.
	 */
	private Object[] extractValues(int numberRows) throws PersistenceException
	{
		if (numberRows <= 0 || this.depleted)
		{
			return new BESUserValue[0];
		}
		
		Class persistentClass = this.classDescriptor.getPersistentClass();
		boolean valid = true;
		int index = 0;
		BESUserValue[] objects = new BESUserValue[numberRows];
		BESUserValue object = null;
		
		try
		{
			for (index = 0; index < numberRows; index++)
			{
				valid = this.sqlResultSet.next();
				if (valid == false)
				{
					this.depleted = true;
					break;
				}
				
				// Built on the first row actually read, so an empty result set never scans the
				// column mapping.
				if (this.setters == null)
					loadPropertySetters();
				
				
				object = new BESUserValue();
				SetterMapping mapping = null;
				for (int i = 0; i < this.setters.length; i++)
				{
					mapping = this.setters[i];
					try 
					{
						// A failed property assignment is only logged, so the row still yields a
						// value with that property left at its default.
						mapping.setter.set(object, mapping.field.getFieldName(), mapping.field.getTypedResult(this.sqlResultSet)); 
					}
					catch (PropertyAccessException e) 
					{
						logger.error(e); 
					}
				}
				
				EntityKey container = object.getContainer();
				// The cast expects the row's setters to have put a Long into the container key;
				// any other type is caught below and becomes a PersistenceException.
				Long contextID = (Long) container.getPrimaryKey();
				String namingContext = (String) this.contextIDs.get(contextID);
				if (namingContext == null)
				{
					namingContext = this.categoryManager.getCategoryDN(container);
					// Everything up to and including the first slash of the category DN is
					// dropped: "root/a/b" becomes "a/b". A DN without a slash stays whole, because
					// indexOf gives -1 and substring(0) keeps the whole string.
					int pos = namingContext.indexOf("/");
					namingContext = namingContext.substring(pos+1);
					this.contextIDs.put(contextID, namingContext);
				}
				
				object.setNamingContext(namingContext);
				objects[index] = object;
			}
			
			if (index == 0)
			{
				return new BESUserValue[0];
			}
			else if (index == numberRows)
			{
				return objects;
			}
			else
			{
				BESUserValue[] newArray = new BESUserValue[index];
				System.arraycopy(objects, 0, newArray, 0, index);
				return newArray;
			}
		}
		catch (SQLException e)
		{
			Object[] message = {persistentClass.getName()};
			throw new PersistenceException(logger.error(24, message, e));
		}
		catch (Exception e)
		{
			throw new PersistenceException(logger.error(18, e));
		}
	}
	
	
	/**
	 * Closes the JDBC resources if release was never called; after an earlier release this returns
	 * at once.
	 */
	public void finalize()
	{
		this.release();
	}
	
	
	/**
	 * Once depleted this returns an empty array. Otherwise it delegates to extractValues, and a
	 * PersistenceException is logged and rethrown as an OMException. The cast holds because
	 * extractValues only builds BESUserValue arrays.
	 */
	public EntityValue[] getNext(int numberRows) throws java.rmi.RemoteException, OMException
	{
		BESUserValue[] array = null;
		
		if (!this.depleted)
		{
			try {
				array = (BESUserValue[])extractValues(numberRows);
			}
			catch (PersistenceException e)
			{
				logger.error(e);
				throw new OMException(e);
			}
		}
		else
		{
			array = new BESUserValue[0];
		}
		
		return array;
	}
	
	
	/**
	 * Walks the result columns by label, starting at 1, and keeps one mapping per property bound
	 * to a column the relation knows. Columns without a field or properties, null properties and
	 * properties without setters are logged as warnings and skipped. The table can therefore be
	 * shorter than the column count, or longer when one column feeds several properties.
	 */
	private void loadPropertySetters() throws java.sql.SQLException
	{
		int count = 0;
		Relation relation = this.classDescriptor.getRelation();
		FieldDescriptor field = null;
		String name = null;
		PersistentProperty property = null;
		ArrayList properties = new ArrayList();
		
		
		for (count = 1; count <= this.columns; count++)
		{
			name = metadata.getColumnLabel(count);
			field = relation.lookup(name);
			if (field == null)
			{
				Object[] parameters = {name};
				logger.warn(70, parameters);
			}
			else
			{
				List propList = this.classDescriptor.lookupPropertiesByColumn(name);
				if (propList == null || propList.isEmpty())
				{
					Object[] parameters = {name};
					logger.warn(71, parameters);
				}
				else
				{
					Iterator propIter = propList.iterator();
					while (propIter.hasNext())
					{
						property = (PersistentProperty) propIter.next();
						if (property == null)
						{
							Object[] parameters = {name};
							logger.warn(71, parameters);
						}
						else
						{
							Setter setter = property.getSetter();
							if (setter == null)
							{
								Object[] parameters = {property.getPropertyName()};
								logger.warn(72, parameters);
							}
							else
							{
								properties.add(new SetterMapping(setter, field));
							}
						}
					}
				}
			}
		}
		
		this.setters = (SetterMapping[]) properties.toArray(new SetterMapping[properties.size()]);
	}
	
	
	/**
	 * Closes the result set, then its statement (taken before the close, since a closed result set
	 * no longer gives it). Because the result set reference is cleared at the end, later calls
	 * return at once.
	 */
	public void release()
	{
		if (this.sqlResultSet == null) return;
		
		Statement statement = null;
		try {
			statement = this.sqlResultSet.getStatement();
			this.sqlResultSet.close();
		} catch (SQLException e) {
			Object[] array = {e.getMessage()};
			logger.error(27, array);
		}
		
		try {
			if (statement != null)
			{
				statement.close();
				statement = null;
			}
		} catch (Exception e) {
			Object[] array = {e.getMessage()};
			logger.error(26, array);
		}
		
		this.sqlResultSet = null;
		this.metadata = null;
		this.setters = null;
	}
}
