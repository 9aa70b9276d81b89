/* Stand-in for the maker's provisioning framework: writes the response document of a request. */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.provision.core.spi.ProvisionableElementWriter;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the response of a request: per answer, an element named after the service's request
 * element with <code>result="SUCCESS"</code> or <code>"FAILURE"</code> (and the search's
 * <code>id</code>), holding the object as it writes itself (with its <code>key</code>) or the
 * search results, and for a failure one <code>details</code> element per error, "message: cause".
 * A detail that names a rule as <code>[...]</code> is preceded by that name in a
 * <code>ruleName</code> element. While a search-update or search-delete is active, search results
 * are read back into the processor instead.
 */
public class ResponseGenerator {

    private static final Logger LOG = Logger.getLogger(ResponseGenerator.class.getName());

    private final AbstractServiceProcessor processor;
    private final StringBuilder out = new StringBuilder();
    private int successes = 0;
    private int failures = 0;

    ResponseGenerator(AbstractServiceProcessor processor) {
        this.processor = processor;
    }

    public void writeSuccessResponse(ProvisioningService service, Provisionable object) {
        open(service, "SUCCESS", null);
        out.append(toXML(object));
        close(service);
        successes++;
    }

    public void writeFailureResponse(ProvisioningService service, String message, Exception exception) {
        writeFailureResponse(service, null, message, exception);
    }

    public void writeFailureResponse(ProvisioningService service, Provisionable object, String message,
            Exception exception) {
        writeFailureResponse(service, object, Collections.singletonList(message),
                Collections.singletonList(exception));
    }

    /**
     * Writes one failure with a detail per message and exception.
     */
    public void writeFailureResponse(ProvisioningService service, Provisionable object, List<String> messages,
            List<Exception> exceptions) {
        open(service, "FAILURE", null);
        out.append(toXML(object));
        for (int i = 0; i < messages.size(); i++) {
            details(messages.get(i), exceptions.get(i));
        }
        close(service);
        failures++;
    }

    public void openSearchSuccess(ProvisioningService service, String searchId) {
        if (!processor.isSearchContext()) {
            open(service, "SUCCESS", searchId);
        }
    }

    public void appendSearchResults(Provisionable[] results) {
        StringBuilder xml = new StringBuilder();
        for (Provisionable result : results) {
            xml.append(toXML(result));
        }
        if (processor.isSearchContext()) {
            processor.readSearchResults(xml.toString());
        } else {
            out.append(xml);
        }
    }

    public void closeSearchSuccess(ProvisioningService service) {
        if (!processor.isSearchContext()) {
            close(service);
            successes++;
        }
    }

    public void writeSearchFailure(ProvisioningService service, String searchId, String message,
            Exception exception) {
        open(service, "FAILURE", searchId);
        details(message, exception);
        close(service);
        failures++;
    }

    /**
     * @return the status of the request with the response written
     */
    ProvisioningStatus getStatus() {
        return new ProvisioningStatus("<responses>" + out + "</responses>", successes, failures);
    }

    private void open(ProvisioningService service, String result, String id) {
        out.append('<').append(service.getRequest()).append(" result=\"").append(result).append('"');
        if (id != null) {
            out.append(" id=\"").append(escape(id)).append('"');
        }
        out.append('>');
    }

    private void close(ProvisioningService service) {
        out.append("</").append(service.getRequest()).append('>');
    }

    private void details(String message, Exception exception) {
        String text = message;
        if (exception != null) {
            String cause = exception.getMessage() == null ? exception.toString() : exception.getMessage();
            text = message == null ? cause : message + ": " + cause;
        }
        int open = text == null ? -1 : text.indexOf('[');
        int close = open < 0 ? -1 : text.indexOf(']', open);
        if (close > open) {
            out.append("<ruleName>").append(escape(text.substring(open, close + 1))).append("</ruleName>");
        }
        out.append("<details>").append(escape(text)).append("</details>");
    }

    /**
     * @return the object as it writes itself, or nothing when it is null or cannot be written
     */
    private static String toXML(Provisionable object) {
        if (object == null) {
            return "";
        }
        StringWriter xml = new StringWriter();
        ProvisionableElementWriter writer = new ProvisionableElementStAXWriter(xml);
        try {
            object.appendXML(new ProvisionableElement(null, writer));
            writer.close();
            return xml.toString();
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Cannot write " + object.getClass().getName() + " to the response", e);
            return "";
        }
    }

    static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
