/*
 * Holds a reporting period and declares index-based accessors for a list of resources, each with a
 * name, state, value, thresholds, times and unit. Subclasses decide how rows are fetched and
 * indexed. The shared helper lookupKQIModel asks the KQI model management session for a model by
 * name. It reads the results in batches of ten and releases the server-side iterator on every exit
 * path.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

import java.rmi.RemoteException;
import java.util.Date;

public abstract class AbstractResourceCache {
	private Date periodStart;
	private Date periodEnd;
	
	public AbstractResourceCache(Date periodStart, Date periodEnd) {
		this.periodStart = periodStart;
		this.periodEnd = periodEnd;
		
	}
	
	public Date getStartPeriod() {
		return periodStart;
	}
	
	public Date getEndPeriod() {
		return periodEnd;
	}

	public abstract int getResourceCount();
	public abstract String getResourceNameAtIndex(int resourceIndex);
	public abstract String[] getResourceNamesAtIndex(int resourceIndex);
	public abstract ResourceState getResourceStateAtIndex(int resourceIndex);
	public abstract Double getResourceValueAtIndex(int resourceIndex);
	public abstract String getResourceRollupLevelAtIndex(int resourceIndex);
	public abstract Float getResourceAccuracyAtIndex(int resourceIndex);
	public abstract Double getResourceWeightAtIndex(int resourceIndex);
	public abstract Date getResourceStartTimeAtIndex(int resourceIndex);
	public abstract Date getResourceEndTimeAtIndex(int resourceIndex);
	public abstract Double getViolationThresholdAtIndex(int resourceIndex);
	public abstract Double getWarningThresholdAtIndex(int resourceIndex);
	public abstract String getKQIUnitAtIndex(int resourceIndex);
	
	/**
	 * Looks up the KQI model with the given name, or returns null if none matches.
	 */
	protected KqiModelValue lookupKQIModel(String modelName) throws Exception {
		KqiModelValue model = null;
		EntityValueIterator itr = null;
		
		
		try {
			// get the session locator
			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			KqiModelMultiManagementSession kqiSession = (KqiModelMultiManagementSession) locator.
			lookupSession("KqiModel", "Management", "DEFAULT");
			
			// Use a query
			KMQueryValue query = (KMQueryValue)kqiSession.makeQueryValue(KMQueryValue.class.getName());
			query.setModelName(modelName);
			
			// Use an iterator to avoid allocating up-front a potentially
			// large array of models.
			itr = kqiSession.queryEntityValues(query, new String[]{"KQI"});
			
			// Request KQIModelValues from the iterator
			EntityValue[] entities = itr.getNext(10);
			
			// The loop ends only when a batch comes back empty, so a short final batch is still
			// scanned before one more getNext call confirms the end.
			boolean hasItems = (entities.length != 0);
			while (hasItems) {
				
				for (int i = 0; i < entities.length; i++) {
					// Process the KQIModelValues...
					model = (KqiModelValue)entities[i];
					
					String name = model.getModelName();
					// The query already filters by name, but the name is compared again so only an
					// exact match is returned; a model with a null name would throw here.
					if (name.equals(modelName)) {
						// Returning from inside the try still runs the finally block, so the
						// iterator is released on success too.
						return model;
					}
				}
				
				// Get the next batch of KQIModelValues
				entities = itr.getNext(10);
				if (entities.length == 0) {
					hasItems = false;
				}
				else {
					hasItems = true;
				}
			}			
		}
		catch (Exception e) {
			// Rethrown unchanged; the finally block still releases the iterator first.
			throw e;
		}
		finally {
			// itr stays null if the session or query step failed, so release is attempted only for
			// an opened iterator. A failed release is swallowed so it cannot replace the result or
			// the original exception.
			if (itr != null) {
				try {
					itr.release();	
				}
				catch (RemoteException e) {
					// ignore
				}			
			}
		}	
		
		// Reached when every batch was scanned without an exact match.
		return null;
	}
}
