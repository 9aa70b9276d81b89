package com.ibm.sa.cem.customer.besuser.resource;

import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;

/**
 * An extension of the default RMOM implementation whose name and OM key can be
 * set again, so that a single instance can be re-used.
 */
public class BESUserServiceResource extends AdapterServiceResource {
	
	
	/**
	 * Constructor
	 * @param name Session key
	 * @param resourceType Resource type
	 * @param persistenceKey Persistence key
	 */
	public BESUserServiceResource(String name, ResourceType resourceType,
			Integer persistenceKey) {
		super(name, resourceType, persistenceKey);
	}

	/**
	 * Set name
	 * @param theName Session key
	 */
	public final void setName(String theName) {
		// The inherited field is written directly so that the shared instance can be renamed for
		// each lookup.
		this.name = theName;
	}
	
	
	/**
	 * Set OM key
	 * @param theOMKey Persistence key
	 */
	public final void setResourceOMKey(Integer theOMKey) {		
		// A null key is accepted and stored as is.
		this.persistenceKey = theOMKey;
	}

	
}
