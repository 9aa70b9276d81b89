package com.ibm.sa.cem.customer.besuser.resource;

import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.event.SessionEventRegistry;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.resource.mapping.custom.CustomResourceResolver;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterCustomResourceType;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.ibm.sa.cem.customer.besuser.delegate.BESUserServiceDelegate;
import com.ibm.sa.cem.customer.besuser.spi.transfer.BESUserCustomerType;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValue;
import com.ibm.sa.cem.customer.service.spi.transfer.Customer;

/**
 * This is the RMOM support class for the resolution of BESUser resources.
 *
 */
public class BESUserResourceResolver implements CustomResourceResolver, 
                                                  SessionEventCallback {

	private static final AdapterCustomResourceType resourceType = new AdapterCustomResourceType ("BESUser");
    
    /**
     * Returns an instance of BESUserServiceResource matching alias and mappingIndex passed as arguments
     * @param alias Session key
     * @param mappingIndex Session attribute
     * @return BESUserServiceResource instance
     */
    public Resource getResource(String alias, int mappingIndex) { 
    	return getResource(alias);
    }

    
    /**
     * Returns an instance of BESUserServiceResource matching alias passed as argument
     * @param alias Session key
     * @return BESUserServiceResource instance, or null for a PIN of no known user
     */
    public Resource getResource(String alias) {
    	if (null == alias || 0 == alias.length()) {
    		return null;
    	}
    	
    	// The alias must be a decimal PIN, otherwise Long.valueOf throws NumberFormatException.
    	Long pin = Long.valueOf(alias); 
    	BESUserValue cust = BESUserServiceDelegate.getInstance().lookupPin(pin);
    	if (null == cust) {
    		return null;
    	}
    	
    	// Each lookup gets its own resource, so one returned earlier keeps its name and key.
    	BESUserServiceResource resource = new BESUserServiceResource(null, resourceType, null);
    	resource.setName(alias);
    	// The key is narrowed to int, which relies on the persister's cap at Integer.MAX_VALUE.
    	resource.setResourceOMKey((int)cust.getPkuid()); // The OM key is an Integer.
    	
		resource.setAliases(new String[] {alias});
		return resource;
    }
    
    
    /**
     * Returns an instance of BESUserServiceResource matching OM key passed as argument
     * @param omKey OM key (persistence key)
     * @return BESUserServiceResource instance or null
     */
	public final Resource getResource(Integer omKey) {
        if (null == omKey) {
            return null;
        }

        // Here the name is the OM key in decimal, e.g. 42 gives "42", not a PIN as in the alias
        // lookup.
        BESUserServiceResource resource = new BESUserServiceResource(null, resourceType, null);
        resource.setName(Integer.toString(omKey.intValue()));
        resource.setResourceOMKey(omKey);
        return resource;
    }

    /**
     * BESUser should never be considered a non-transient resource
     */
	public boolean isTransientResource() {
		return true;
	}
    
    /**
     * Does nothing.
     * @throws AdapterException on error (never).
     */
    public synchronized void reload() throws AdapterException {
                     
    }
    
    /**
     * Returns custom resource type String support by this class
     * @return Custom resource type String
     */
    public String getCustomResourceType() {
        return "BESUser";
    }
    
    /**
     * Unloads resolver
     */
    public synchronized void release() {
        // Unregister failures are ignored so that release always returns normally.
        try {
            unregister();
        }
        catch (Exception e) {

        }
    }

    public void sessionUp() {

    }

    
    public void sessionDown() {

    }

    public void onEvent(SessionEvent event) {
        
    	// Events for entities that are not customers are ignored, and so are customers of any type
    	// other than BESUser.
    	if (!(event.getEntityValue() instanceof Customer)) {
    		return;
    	}
    	
        Customer object = (Customer) event.getEntityValue();
        
        if ( !(object.getCustomerType().equals(BESUserCustomerType.customerType)) ) {
            return;
        }
        
        // Event types 1, 2 and 3 go to add, update and remove. Any other type is ignored.
        switch (event.getEventType()) {
            case 1 :
                add(object);
                break;
            case 2 :
                update(object);
                break;
            case 3 :
                remove(object);
                break;
        }
    }

    private void register() throws OMException {
        SessionEventRegistry registry = SessionEventRegistrar.getSessionEventRegistry();
        registry.register("customer", this, 4);
        
    }
    
    
    private void unregister() throws OMException {
        SessionEventRegistry registry = SessionEventRegistrar.getSessionEventRegistry();
        // This uses the same topic and flag as register so that the registration it removes
        // matches.
        registry.unregister("customer", this, 4);

    }
    
    private synchronized void add(Customer object) {
        
    }
    
    
    private synchronized void update(Customer object) {
    	
    }
    
    
    private synchronized void remove(Customer object) {
    	
    }
    
}
