/*
 * Drives the controller through ViewerClient with no server behind it. Status and polling commands
 * answer with fixed JSON. A missing named init parameter stops the start with a ServletException
 * that names it. A table request with a slash-separated date fails with a ParseException as the
 * cause.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.ServletException;

import org.junit.Test;

/**
 * The servlet's start and the commands that need no server: status and polling (job 20), and the
 * faults of its setup and of a table request.
 */
public class AjaxServicesControllerTest {

    @Test
    public void statusAndPollingCommands() throws Exception {
        ViewerClient client = new ViewerClient();
        String status = client.get("action", "getDataServerStatus", "widgetName", "TBSMUtil");
        assertTrue(status, status.contains("\"dataServerStatus\":{\"backendAvailable\":true}"));
        assertTrue(status, status.contains("\"refreshInterval\":60000"));
        String poll = client.get("action", "checkHotListUpdate", "arg_fqTableId", ViewerClient.NS + "hotlist",
            "arg_portletNamespace", ViewerClient.NS);
        assertTrue(poll, poll.contains("\"hotlistUpdateRequired\":false")
            && poll.contains("\"hotlistUpdatePoll\":60000"));
        // For this widget the launch parameters come back as an empty JSON object.
        assertEquals("{}", client.get("action", "getInstanceLaunchParms", "widgetName", "TBSMTipEventManager"));
    }

    @Test
    public void eachMissingInitParameterStopsTheStart() throws Exception {
        for (String name : new String[] {"slo.kqi.history.navnode", "sla.kqi.history.navnode", "report.target.url",
            "report.context.root", "alarm.date.format"}) {
            try {
                // Building the client without this parameter must throw; reaching fail means the
                // start went through.
                new ViewerClient(name);
                fail(name);
            } catch (ServletException e) {
                assertEquals("Parameter " + name + " not defined", e.getMessage());
            }
        }
    }

    @Test
    public void aTableOverADateOfAnotherFormIsAnError() throws Exception {
        try {
            // The other viewer tests pass dates like 2026-01-10 09:00; these use slashes, and the
            // parse failure must surface as the ServletException's cause.
            new ViewerClient().get("action", "getTableRows", "arg_fqTableId", ViewerClient.NS + "hotlist",
                "arg_portletNamespace", ViewerClient.NS, "sloName", "slo1", "startDate", "01/02/2026",
                "endDate", "02/02/2026");
            fail();
        } catch (ServletException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof java.text.ParseException);
        }
    }
}
