package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.FastTokenizer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Persistence settings for a model (table, context, context column, hmdl type), marshalled as four
 * "|"-separated fields in that order.
 */
public class PersistenceInfo implements Serializable, StringMarshallable {

	private static final long serialVersionUID = -5494031970784832365L;

	private final String SEPARATOR = "|";

	private static final String EMPTY_STRING = "";

	private String tableName = null;
	private String contextName = null;
	private String contextColumnName = null;
	private String hmdlType = null;
	
	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param value The tableName to set.
	 */
	public void setTableName(String value) {
		tableName = value;
	}

	/**
	 * @return Returns the contextName.
	 */
	public String getContextName() {
		return contextName;
	}

	/**
	 * @param value The contextName to set.
	 */
	public void setContextName(String value) {
		contextName = value;
	}

	/**
	 * @return Returns the contextColumnName.
	 */
	public String getContextColumnName() {
		return contextColumnName;
	}

	/**
	 * @param value The contextColumnName to set.
	 */
	public void setContextColumnName(String value) {
		contextColumnName = value;
	}

	/**
	 * @return Returns true if the model has persisted data. 
	 */
	public boolean getIsPersisted() {
		// A model counts as persisted when tableName is non-null and non-empty; the single-space
		// placeholder set by setIsPersisted(true) also counts.
		return (tableName != null && tableName.length()!=0);
	}

	/**
	 * @param value The isPersisted to set.
	 */
	public void setIsPersisted(boolean value) {
		if(value){
			// Setting true keeps an existing table name and only fills a blank one with " ".
			// Setting false discards the name, so a later true cannot restore it.
			if(tableName==null || tableName.length()==0)
				tableName = " ";
		}else{
			tableName = null;
		}
	}
	
	/**
	 * Marshal object to string state.
	 * tableName|contextName|contextColumnName|hmdlType
	 * 
	 * @return String state of the persistence information.
	 */
	public String marshal() throws OMIllegalStateException{

		StringBuffer buf = new StringBuffer();

		// Null fields are written as empty strings, so null and "" marshal the same and cannot be
		// told apart after a round trip.
		buf.append(tableName == null ? EMPTY_STRING : tableName);
		buf.append(SEPARATOR);
		buf.append(contextName == null ? EMPTY_STRING : contextName);
		buf.append(SEPARATOR);	
		buf.append(contextColumnName == null ? EMPTY_STRING : contextColumnName);
		buf.append(SEPARATOR);
		buf.append(hmdlType == null ? EMPTY_STRING : hmdlType);
		return buf.toString();
	}

	/**
	 * Construct persistence information state using given marshaled string.
	 * tableName|contextName|contextColumnName|hmdlType
	 * 
	 * @param state String
	 * @return this
	 * @throws OMIllegalStateException, OMIllegalArgumentException 
	 */
	public Object unmarshal(String state)
			throws OMIllegalStateException, OMIllegalArgumentException {

		// Check input
		if (state == null){
			throw new OMIllegalArgumentException ("Unable to unmarshal object. Invalid parameter passed in.");
		}

		try{
			FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
			// At least three tokens are required. With fewer, list.get throws
			// IndexOutOfBoundsException, which this method does not catch.
			ArrayList list =tokenizer.parse(state); 

			// Construct object state
			this.tableName = (String)list.get(0);
			this.contextName = (String)list.get(1);
			this.contextColumnName = (String)list.get(2);
			// The fourth field is optional. When it is absent, hmdlType keeps its current value
			// instead of being reset.
			if(list.size()>3)
				this.hmdlType = (String)list.get(3);
			
			// This object is changed in place and returned; no new instance is created.
			return this;

		} catch (NumberFormatException nfException)  {
			throw new OMIllegalArgumentException ("Unable to unmarshal object. Caught exception - "+ nfException.getMessage());
		}
	}

	public String getHmdlType() {
		return hmdlType;
	}
	public void setHmdlType(String hmdlType) {
		this.hmdlType = hmdlType;
	}
}
