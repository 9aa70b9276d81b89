/* Stand-in for the maker's provisioning framework: the base of the agents' request processors. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.provision.core.xml.ProvisioningSAXParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Processes one provisioning request: {@link #process()} loads the element handlers, parses the
 * request document into them and returns the status with the response that {@link #generator}
 * wrote (one element per request element, named after the service). Subclasses override the
 * object, key, search and batch hooks below. Service errors gathered while an object is read are
 * written together by writeServiceErrors. When the request asks to terminate on failure,
 * {@link #terminateOnPolicy()} stops the reading of further elements.
 */
public abstract class AbstractServiceProcessor extends ProvisioningSAXBroker {

    /** The service before any is active. */
    private static final ProvisioningService NO_SERVICE = new ProvisioningService(-1, "request");

    protected ProvisioningRequest request;
    protected ProvisioningService service = NO_SERVICE;
    protected boolean inContext = false;
    protected String searchId = null;
    protected ResponseGenerator generator = new ResponseGenerator(this);

    private final List<String> errorMessages = new ArrayList<String>();
    private final List<Exception> errors = new ArrayList<Exception>();
    private boolean readingSearchResults = false;

    /** Set while the element of a search-update or search-delete service is open. */
    boolean searchContext = false;

    protected AbstractServiceProcessor(ProvisioningRequest request) {
        super();
        this.request = request;
    }

    /**
     * Registers the element handlers. The base registers <code>key</code>, whose start tag calls
     * keyStart; subclasses call super.load() and add theirs.
     */
    protected void load() {
        elements.add(new ProvisioningSAXElement("key") {
            @Override
            public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
                ((AbstractServiceProcessor) broker).keyStart(attributes);
            }
        });
    }

    /**
     * Clears the state of the object being read; called when a service is activated.
     */
    protected void reset() {
        inContext = false;
    }

    /**
     * Makes the service the active one.
     */
    public void activateService(ProvisioningService service, Attributes attributes) {
        reset();
        this.service = service;
    }

    /** Start of an object (the service element, or an object read from search results). */
    public void objectStart(Attributes attributes) {
    }

    /** End of an object. */
    public void objectEnd() {
    }

    /** A key: its <code>name</code> attribute names the object. */
    public void keyStart(Attributes attributes) {
    }

    /** End of a create, update or delete element, after objectEnd: a batching processor queues the object here. */
    public void serviceEnd() {
    }

    /** Runs the queued work; called once the whole request has been read. */
    public void executeServiceTasks() {
    }

    /** Makes the search of a search service from the parameters given. */
    public void makeSearchForService(SearchService service) {
    }

    /** Takes the parameters of a search from the search element's attributes. */
    public void addSearchParameters(SearchService service, Attributes attributes) {
    }

    /** Runs the search made and writes its results through the generator. */
    public void executeSearch() {
    }

    /**
     * Start of a search element: activates the search (unless it is inside the element of a
     * search-update or search-delete service, which the search serves), takes its parameters and makes it. The
     * element's <code>id</code> attribute becomes the searchId.
     */
    public void searchStart(SearchService search, Attributes attributes) {
        if (!isSearchContext()) {
            activateService(search, attributes);
        }
        searchId = attributes.getValue("id");
        addSearchParameters(search, attributes);
        makeSearchForService(search);
    }

    /**
     * End of a search element: runs the search.
     */
    public void searchEnd() {
        executeSearch();
    }

    /**
     * @return true while the element of a search-update or search-delete service is open: search
     *         results are then read back into this processor instead of being written
     */
    protected boolean isSearchContext() {
        return searchContext;
    }

    /**
     * @return true while objects found by a search are being read back
     */
    public boolean isReadingSearchResults() {
        return readingSearchResults;
    }

    /**
     * Reads objects written as XML back into this processor's handlers.
     */
    void readSearchResults(String xml) {
        boolean reading = readingSearchResults;
        readingSearchResults = true;
        try {
            new ProvisioningSAXParser().parse("<results>" + xml + "</results>", this);
        } finally {
            readingSearchResults = reading;
        }
    }

    /**
     * Writes the results of a search as a success, reading the iterator in batches and releasing
     * it; a null iterator gives a success without results.
     */
    public void writeSearchSuccess(EntityValueIterator iterator, int batch) {
        List<Provisionable> results = new ArrayList<Provisionable>();
        try {
            if (iterator != null) {
                EntityValue[] values = iterator.getNext(batch);
                while (values != null && values.length > 0) {
                    for (EntityValue value : values) {
                        results.add((Provisionable) value);
                    }
                    values = iterator.getNext(batch);
                }
            }
        } catch (Exception exception) {
            generator.writeSearchFailure(service, searchId, "Search Result Error", exception);
            terminateOnPolicy();
            return;
        } finally {
            try {
                if (iterator != null) {
                    iterator.release();
                }
            } catch (Exception ignored) {
                // the results are read; a failed release changes nothing for the response
            }
        }
        generator.openSearchSuccess(service, searchId);
        generator.appendSearchResults(results.toArray(new Provisionable[results.size()]));
        generator.closeSearchSuccess(service);
    }

    public void addServiceError(String message, Exception exception) {
        errorMessages.add(message);
        errors.add(exception);
    }

    public boolean hasServiceErrors() {
        return !errors.isEmpty();
    }

    public void clearServiceErrors() {
        errorMessages.clear();
        errors.clear();
    }

    /**
     * Writes the service errors as one failure of the active service, then clears them.
     */
    protected void writeServiceErrors() {
        generator.writeFailureResponse(service, null, errorMessages, errors);
        clearServiceErrors();
    }

    /**
     * Writes the service errors as one failure of the active service for the object, then clears
     * them.
     */
    protected void writeServiceErrors(Provisionable object) {
        generator.writeFailureResponse(service, object, errorMessages, errors);
        clearServiceErrors();
    }

    /**
     * Stops the reading of the request after a failure, when the request asks for that.
     */
    public void terminateOnPolicy() {
        if (request.isTerminateOnFailure()) {
            stopped = true;
        }
    }

    /**
     * A request element that no handler takes is answered as a failure.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (getDepth() == 1 && !readingSearchResults && !stopped && findElement(qName) == null) {
            generator.writeFailureResponse(new ProvisioningService(-1, qName), "Unknown Request",
                    new ProvisionException("Agent " + request.getAgentName() + " offers no " + qName));
            terminateOnPolicy();
        }
        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Processes the request.
     *
     * @return the status, holding the response document
     */
    public ProvisioningStatus process() {
        load();
        try {
            new ProvisioningSAXParser().parse(request.getDocument(), this);
            executeServiceTasks();
        } catch (RuntimeException exception) {
            generator.writeFailureResponse(service, "Request Processing Error", exception);
        }
        return generator.getStatus();
    }
}
