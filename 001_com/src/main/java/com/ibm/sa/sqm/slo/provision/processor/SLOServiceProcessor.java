/*
 * Handles SLO provisioning requests as a SAX broker. Registered element handlers call objectStart,
 * the rule and key callbacks and objectEnd, which build an SloRaw and its rules from element
 * attributes and then validate and create or update it, or delete it, writing a success or failure
 * response through the generator. The callbacks branch on the active service's ordinal, and
 * construct, sloRule and sloRules are state shared between them that reset clears. Search services
 * instead record a search type, gather parameters in the search factory and run executeSearch
 * against the session manager. Service errors build up and are then written, cleared and followed
 * by terminateOnPolicy.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.ibm.sa.sqm.slo.provision.processor.service.SloServices;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.SqmSloException;
import com.ibm.sa.sqm.slo.service.session.SloSessionRemoteManager;
import com.ibm.sa.sqm.slo.service.validation.SLOValidator;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;
import com.ibm.sa.sqm.slo.service.validation.ValidateError;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SLOServiceProcessor extends AbstractServiceProcessor {
	
    /**
     * Session manager that performs deletes, create-or-update calls and searches; the constructor
     * rejects null.
     */
    private SloSessionRemoteManager server = null;
    private CTLogger logger = null;
    private CTLogger responseLogger = null;
    /**
     * Always an SloRaw from makeCreateObject or makeDeleteObject, which executeCreateOrUpdate
     * relies on when it casts.
     */
    private Slo construct = null;
    private SloRule sloRule = null;
    /**
     * Created by sloRulesStart and filled by sloRuleEnd, so rule elements are expected inside a
     * rules element.
     */
    private ArrayList<SloRule> sloRules = null;
	private SLOValidator sloValidator =  SLOValidator.getInstance();  
	private SLOSearchFactory searchFactory = null;

	
	/**
	 * Search type recorded by makeSearchForService; -1 matches no case in executeSearch, which
	 * would then write an empty success, and executeSearch resets it to -1 when it finishes.
	 */
	private int activeSearch = -1;
	
    
    public SLOServiceProcessor(final ProvisioningRequest request, final SloSessionRemoteManager server) {
        super(request);
        this.logger = LoggingManager.getLogger(this.getClass());
        this.responseLogger = LoggingManager.getLogger(SLOServiceProcessor.class);
        this.searchFactory = new SLOSearchFactory();
        if (server == null)
            throw new IllegalArgumentException(logger.error(1));
        this.server = server;
    }
    
    @Override
    protected void load() {
        super.load();
        super.elements.add(new XMLSlo());
        super.elements.add(new XMLSloRule());
        super.elements.add(new XMLSloRules());
        super.elements.add(new XMLCreateOrUpdateSqmSlo());
        super.elements.add(new XMLDeleteSqmSlo());
        super.elements.add(new XMLSearch(SloServices.SEARCH_FOR_ALL_SQM_SLOs_SERVICE));
        super.elements.add(new XMLSearch(SloServices.SEARCH_FOR_ALL_SQM_SLOs_BY_PACKAGE_SERVICE));
        super.elements.add(new XMLSearch(SloServices.SEARCH_FOR_SQM_SLO_BY_NAME_SERVICE));        
    }
    
    @Override
    protected void reset() {
        super.reset();
        // Drops the partly built SLO and rules so nothing from the previous request carries into
        // the next one.
        construct = null;
        sloRule = null;
        sloRules = null;
    }
    
    public void objectStart(final Attributes attributes) {
        // inContext gates the rule and key callbacks, which return early until an object element
        // has started.
        inContext = true;
        switch(super.service.getOrdinal()) {
            case 0:
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:
            	// Ordinal 0 and the create-or-update ordinal both build a full object from the
            	// attributes; ordinal 1 builds an object holding only the name, for deletion.
            	construct = makeCreateObject(attributes);
            	break;
            case 1:
            	construct = makeDeleteObject(attributes);
            	break;
            	
        }
    }
    
        
    public void sloRuleStart(final Attributes attributes) {
        // Rule elements are ignored outside an object and while search results are being read.
        if(!inContext || super.isReadingSearchResults()) return;
        switch(super.service.getOrdinal()) {
            case 0:
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:
                sloRule = makeSloRule(attributes);
                break;
        }
    }
    
    public void sloRuleEnd() {
        if(!inContext || super.isReadingSearchResults()) return;
        switch(super.service.getOrdinal()) {
            case 0:
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:            	
                // Adds the rule built at sloRuleStart, then clears it so it is not added twice.
                sloRules.add(sloRule); 
                sloRule = null;
                break;
        }        
    }
    
    
    public void sloRulesStart() {
        if(!inContext || super.isReadingSearchResults()) return;
        switch(super.service.getOrdinal()) {
            case 0:
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:         
                sloRules   = new ArrayList<SloRule>();
                break;
        }
    }
    
    public void sloRulesEnd() {
        if(!inContext || super.isReadingSearchResults()) return;
        switch(super.service.getOrdinal()) {
            case 0:
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:
				// Copies the collected rules into an array on the SLO; an empty rules element
				// gives a zero-length array.
				construct.setRules(sloRules.toArray(new SloRule[sloRules.size()]));
            	break;
        }        
    }

    
    public void objectEnd() {
        switch(super.service.getOrdinal()) {
        	// Create-or-update runs validation and persistence here; ordinal 1 deletes the object
        	// built in objectStart.
        	case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:       
        		executeCreateOrUpdate();
                break;
        	case 1: 
        		try {
        			// A false return means no SLO had that name; it becomes an
        			// ObjectNotFoundException and so a failure response.
        			boolean existed = server.deleteSlo(construct);
        			if(!existed) {
        				Object[] array = { construct.getName() } ;            			
        				throw new ObjectNotFoundException(logger.error(18,array));            			
        			}                            
        			generator.writeSuccessResponse(service, construct);
        		} catch(Exception ex) {
        			// Any failure, the not-found case included, is logged and written as an Object
        			// Deletion Error response for the same object.
        			logger.error(ex);
        			super.generator.writeFailureResponse(super.service, construct, "Object Deletion Error", ex);
        		}
                break;
        }
    }

    
    public void keyStart(Attributes attributes) {
        if(!inContext) return;
        switch(super.service.getOrdinal()) {
            case SloServices.CREATE_OR_UPDATE_SQM_SLO_INT:
                // Sets the name again from the key's name attribute.
                appendKeyToObject(construct, attributes);
                break;
        }
    }

    public void activateService(final ProvisioningService service, final Attributes attributes) {
        super.activateService(service, attributes);
    }
    
    /* ===============================================================================================
     * optional creator methods used for formating the XML data 
     * =============================================================================================== */

    private Slo makeDeleteObject(Attributes attributes) {
        SloRaw object = new SloRaw();
        object.setName(attributes.getValue("name"));
        return object;
	}
    /**
     * Copies the SLO element's attributes, still unresolved, into an SloRaw for later validation.
     * A failing setter records a service error and the partial object is still returned;
     * executeCreateOrUpdate's error check then stops it.
     */
    private Slo makeCreateObject(Attributes attributes) {
        SloRaw object = new SloRaw();
        // The requesting user becomes the creator here, and again on the validated SLO.
        String username = super.request.getUserName();
        try { 
        	object.setName(attributes.getValue("name"));
        	object.setModelname(attributes.getValue("kqiModelName"));
        	object.setRollupLevelUnresolved(attributes.getValue("kqiRollupLevel"));
        	object.setDimensionUnresolved(attributes.getValue("dimension"));
        	object.setPackageName(attributes.getValue("package"));
        	object.setAaUnresolved(attributes.getValue("aggregationAlgorithm"));
        	object.setPackageName(attributes.getValue("package"));
        	object.setCreator(username);
        } catch(Exception exception) {
            super.addServiceError("Object Instantiation Error", exception);
        }
        return object;
    }
    
       
    private SloRule makeSloRule(Attributes attributes)
    {
  	  	SloRule object = new SloRule();
    	try { 
        	object.setName(attributes.getValue("name"));
        	// A missing or non-numeric priority, such as "high", makes parseInt throw
        	// NumberFormatException; it is recorded as a service error, and the setters after it
        	// in the try are skipped.
        	object.setPriority(Integer.parseInt(attributes.getValue("priority")));
        	object.setViolation(attributes.getValue("violationExpression"));
        	object.setWarning(attributes.getValue("warningExpression"));
        	object.setAggregateViolation(attributes.getValue("aggregateViolationExpression"));
        	object.setAggregateWarning(attributes.getValue("aggregateWarningExpression"));
        	object.setTag(attributes.getValue("tags"));
         } catch(Exception exception) {
            super.addServiceError("Object Instantiation Error", exception);
         }	
    	return object;
    }
    
    
    /**
     * Copies the key attributes onto the construct.
     *
     * @param object the construct being appended to.
     * @param attributes the service tag data.
     */
    
    protected void appendKeyToObject(Slo object, Attributes attributes) {
        try {
            object.setName(attributes.getValue("name"));
        }
        catch(Exception exception) {
            super.addServiceError("Object Key Error", exception);
        }
    }
	
    
    /**
     * Validates the raw SLO into a new Slo and logs each warning and error. If any service errors
     * exist, including those from building the object, it writes them and stops. Otherwise it sets
     * the creator and writes the SLO returned by the server as a success. Any exception gives an
     * Object Creation Error failure response.
     */
    public void executeCreateOrUpdate(){
        try {
        	SloRaw sloToValidate = (SloRaw) construct;
        	Slo sloValidated = new Slo();
        	
        	List<ValidateError> res = sloValidator.validateSLOForCreateUpdate(sloToValidate, 0,sloValidated);
        	
        	writeValidatorError(res);
        	
        	//validate failure on service
        	if (super.hasServiceErrors())
            {  	
        		writeServiceErrors(construct);          	
            	return;
        	}
        	
        	sloValidated.setCreator(super.request.getUserName());
        	
        	// The response carries the SLO the server returns, not the validated input.
        	Slo created = server.createOrUpdateSqmSlo(sloValidated);
            super.generator.writeSuccessResponse(super.service, created);
            
        }
        catch(Exception e) { 
            logger.error(e);
            super.generator.writeFailureResponse(super.service, construct, "Object Creation Error",e);
        }
    }
      
  
      
  	
    /* ===============================================================================================
     * Search processing - methods called by the Broker
     * =============================================================================================== */

    @Override
    public void makeSearchForService(SearchService service) { 
        // Only records the search type; parameters arrive separately, and executeSearch reads
        // both.
        activeSearch = service.getSearchType();
    }

    @Override
    public void addSearchParameters(SearchService service, Attributes attributes) {
        try { 
        	// Parameter errors are recorded rather than thrown, so executeSearch writes them
        	// instead of searching.
        	searchFactory.addSearchParameters(attributes);
        } catch(Exception exception) {
            logger.error(exception);
            super.addServiceError(logger.error(20, new Object[] { exception }), exception);
        }
    }
    
    @Override
    public void executeSearch() { 
        if(logger.isDebug1On()) logger.debug1("SLOServiceProcessor:execute search");  
        try {            
            // Errors from collecting parameters end the search here: they are written and cleared
            // and terminateOnPolicy is applied, with no server call.
            if(super.hasServiceErrors()) { 
                writeServiceErrors();
                return; 
            }
            Slo[] slos = null;
            switch (activeSearch) { 
            	case SloServices.SEARCH_FOR_ALL_SQM_SLOs_INT:
            		 
		             slos = server.getSLOByPackage(null);
		             
    				 if (slos !=null) { 
		            	 if (logger.isDebug4On()) logger.debug4("Search for all: returning:" + slos.length);	
		             }else{
		            	 if (logger.isDebug4On()) logger.debug4("Search for all: returning null");
		             }
    				 
    				 break;
            	case SloServices.SEARCH_FOR_ALL_SQM_SLOs_BY_PACKAGE_INT:
            		
            		String packageName = (String)searchFactory.getSearchParameter("package");
			        
			        slos = server.getSLOByPackage(packageName);
			        
				 	if (slos !=null) { 
				 		if (logger.isDebug4On())  logger.debug4("Search by package: returning " + slos.length);
				 	}else{
				 		if (logger.isDebug4On())  logger.debug4("Search by package: returning null");
				 	}
				    break;
            	case SloServices.SEARCH_FOR_SQM_SLO_BY_NAME_INT:
            		
			        String sloName = (String)searchFactory.getSearchParameter("name");
			        Slo slo = server.getSloByName(sloName);
			        			       
			        // A single match is wrapped in a one-element array so that all three cases
			        // share the result writing below.
			        if(slo != null) {
			        	slos = new Slo[] { slo };
			        	if (logger.isDebug4On()) logger.debug4("Search by name: returning:" + slos.length);	
                	}else{
                		if (logger.isDebug4On())  logger.debug4("Search by name: returning null");
                	}
				    break;
            	
            } 
            generator.openSearchSuccess(service,searchId);
			// A null or empty result still produces an opened and closed success with no entries.
			if( (slos!=null) && (slos.length>0) ){
				generator.appendSearchResults(slos);
			}
			generator.closeSearchSuccess(service);   
        }
        catch(Exception exception) {  
            logger.error(exception);
            super.generator.writeSearchFailure(super.service,searchId, logger.error(12, new Object[] { exception }), exception);
            // A failed search writes a search failure and then applies terminateOnPolicy.
            super.terminateOnPolicy();
            return;
        }finally 
        {
        	// Runs on every exit, the early returns included, so the next search starts with no
        	// type set.
        	activeSearch = -1;
        }
    }
    

    /* ===============================================================================================
     * Response processing.
     * =============================================================================================== */
    
    protected void writeServiceErrors() {
        super.writeServiceErrors();
        // Clearing after writing keeps these errors from being written again for a later object or
        // search.
        super.clearServiceErrors();
        super.terminateOnPolicy();
    }
    
    protected void writeServiceErrors(Provisionable object) {
        super.writeServiceErrors(object);
        super.clearServiceErrors();
        super.terminateOnPolicy(); 
    }
    
     
    private void writeValidatorError(List<ValidateError> res ){
    	
		
		// Each validator result is logged; only ERROR types become service errors, which then stop
		// the create in executeCreateOrUpdate.
		for (ValidateError error : res) {
			int errorCode = error.getErrorCode();
			Object[] array = null;
			if (error.getCsvPrefixString() != null) {
				Object[] errorArray = error.getArguments();
				// With a CSV prefix, the prefix becomes the first message argument and the
				// validator's arguments each move up one place; for example, arguments [a, b] with
				// prefix p give [p, a, b].
				array = new Object[errorArray.length + 1];
				array[0] = error.getCsvPrefixString();
				for (int i = 0; i < errorArray.length; i++) {
					array[i + 1] = errorArray[i];
				}
			} else {
				array = error.getArguments();
			}
    		

	    	String errCategory = responseLogger.localise(500,null);
	    	SqmSloException sqmSloException =  new SqmSloException(errorCode, this.getClass().getName(), array);
	    			    	
			// 0 = warning, 1 = error
			if (error.getType() == ValidateError.WARNING) {
		    	logger.warn(errorCode, array);
			}
			// A type that is neither WARNING nor ERROR is neither logged nor recorded.
			if (error.getType() == ValidateError.ERROR) {
		    	logger.error(errorCode, array);
		    	super.addServiceError(errCategory, sqmSloException);
	    	}
		}
	}
}
