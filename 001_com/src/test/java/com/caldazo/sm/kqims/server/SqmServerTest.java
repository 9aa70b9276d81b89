/*
 * Drives the KQI model management session as a client would, against one server that is started
 * once for the class and stopped after it. The models that all three tests create therefore share
 * one in-memory database. The first test also subscribes to every event filter type, and checks
 * that create, update and delete arrive in that order while a rejected rename adds no event
 * between them. The other tests check that removal goes by key and by exact model names, and that
 * bad weight settings are refused when a model is created.
 */
package com.caldazo.sm.kqims.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQM server started in-process (in-memory database, vm:// broker, registry on a free port)
 * and its KQI model management session used as a client uses it: looked up in the registry.
 */
public class SqmServerTest {

    private static SqmServer server;
    /**
     * Looked up only after the server has started, because the registry it is found in is the one
     * that start brings up.
     */
    private static KqiModelMultiManagementSession session;

    @BeforeClass
    public static void start() throws Exception {
        // Sets the database, broker and registry properties and then starts the server; the name
        // gives this class its own in-memory database.
        server = TestServer.start("sqmservertest");
        session = (KqiModelMultiManagementSession) SessionLocatorImpl.getSessionLocator()
                .lookupSession("KqiModel", "Management", "DEFAULT");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Job 6: create, read by key and name, query, update and remove, with their events. */
    @Test
    public void clientManagesModelsThroughTheSession() throws Exception {
        // The queue lets the test wait for events with a timeout instead of assuming they have
        // already arrived.
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
        EventSession eventSession = (EventSession) SessionLocatorImpl.getSessionLocator()
                .lookupSession("KqiModel", "Event", "DEFAULT");
        // One subscription per filter type that the session offers, all feeding the same listener.
        for (String type : eventSession.getFilterTypes()) {
            eventSession.subscribe(eventSession.makeEventFilter(type), new EventListener() {
                public void startPackage() {
                }

                public void event(Event event) {
                    try {
                        // Records each event as its type and model name, for example "Create
                        // latency". A failure is recorded as its text, so the order assertion
                        // shows it.
                        events.add(event.getEventType() + " " + ((KqiModelValue) event.getEntityValue()).getModelName());
                    } catch (Exception e) {
                        events.add(e.toString());
                    }
                }

                public void endPackage() {
                }
            });
        }
        // This key is used for the removal at the end, after the rename attempt below.
        EntityKey key = session.createEntityByValue(simple("latency", "gold"));
        assertEquals("latency", ((KqiModelValue) session.getEntityValueByKey(key, null)).getModelName());
        // The category was set as gold and is read back as GOLD.
        assertEquals("GOLD", ((KqiModelValue) session.findKqiModel("latency")).getCategory());
        KMQueryValue query = (KMQueryValue) session.makeQueryValue(KMQueryValue.class.getName());
        query.setModelName("latency");
        // Reads at most 10 results; exactly one model is named latency.
        EntityValue[] found = session.queryEntityValues(query, null).getNext(10);
        assertEquals(1, found.length);
        SimpleKqiModelContent model = (SimpleKqiModelContent) found[0];
        model.setLabel("Latency of the gold services");
        // Updates the stored row named latency, which produces the Update event.
        session.setEntityByValue(model);
        assertEquals("Latency of the gold services", ((KqiModelValue) session.findKqiModel("latency")).getLabel());
        // The fetched value is renamed, so saving it again matches no stored row and must be
        // refused; nothing is stored under delay.
        model.setModelName("delay");
        try {
            session.setEntityByValue(model);
            fail("the update matches the stored row by name, so latency cannot become delay");
        } catch (OMIllegalArgumentException expected) {
        }
        assertNull(session.findKqiModel("delay"));
        // Removes by the key from creation, so the local rename to delay has no effect here.
        session.removeEntityByKey(key);
        assertNull(session.findKqiModel("latency"));
        List<String> seen = new ArrayList<String>();
        // Each poll waits up to 10 seconds and adds null on a timeout, which makes the list
        // comparison fail instead of hanging.
        for (int i = 0; i < 3; i++) {
            seen.add(events.poll(10, TimeUnit.SECONDS));
        }
        assertEquals(Arrays.asList("Create latency", "Update latency", "Delete latency"), seen);
    }

    /**
     * A model is removed by its pkuid alone; a model that a combined computation uses stays, and
     * one with a longer name that starts the same does not count as used.
     */
    @Test
    public void removeMatchesExactly() throws Exception {
        EntityKey cpu = session.createEntityByValue(simple("cpu", "silver"));
        EntityKey cpu2 = session.createEntityByValue(simple("cpu2", "silver"));
        // cpuload's computation refers to cpu2. cpu starts the names cpu2 and cpuload, but no
        // computation names it.
        session.createEntityByValue(combined("cpuload", "(c|cpu2|0|1.0|0|0|0)?c", null));
        try {
            session.removeEntityByKey(cpu2);
            fail("cpu2 is used by cpuload");
        } catch (OMIllegalArgumentException expected) {
        }
        // Succeeds even though cpu is a prefix of cpu2 and cpuload, because only an exact use
        // blocks removal.
        session.removeEntityByKey(cpu);
        KMQueryValue all = (KMQueryValue) session.makeQueryValue(KMQueryValue.class.getName());
        // Queries by entity type only and reads up to 100 results.
        all.setEntityType("KqiModel");
        List<String> names = new ArrayList<String>();
        for (EntityValue v : session.queryEntityValues(all, null).getNext(100)) {
            names.add(((KqiModelValue) v).getModelName());
        }
        // Uses containsAll rather than equality, because models made by the other tests of the
        // class may also be stored.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("cpu2", "cpuload")));
        assertTrue(names.toString(), !names.contains("cpu"));
    }

    /** Weight rules 5 to 7: weight unit and weight formula go together, and name a parameter. */
    @Test
    public void weightRulesRejectCombinedModels() throws Exception {
        // Each row holds a name, a computation and a weight unit (null for none). Each case breaks
        // the pairing or naming rule, so none may be created.
        String[][] cases = { { "w5", "(a|x|0|1.0|0|0|0)?a", "0" }, { "w6", "(a|x|0|1.0|0|0|0)?a?a", null },
                { "w7", "(a|x|0|1.0|0|0|0)?a?a.weight", "0" } };
        for (String[] c : cases) {
            try {
                // The unit text becomes an Integer, or stays null for w6.
                session.createEntityByValue(combined(c[0], c[1], c[2] == null ? null : Integer.valueOf(c[2])));
                fail(c[0] + " was created");
            } catch (CreateException expected) {
            }
            // A refused create must leave nothing behind under that name.
            assertNull(session.findKqiModel(c[0]));
        }
    }

    /**
     * Builds an unsaved simple model from the session; the caller creates it.
     */
    private static SimpleKqiModelContent simple(String name, String category) throws Exception {
        SimpleKqiModelContent m = (SimpleKqiModelContent) session.makeEntityValue("SimpleKqiModel");
        m.setModelName(name);
        m.setCategory(category);
        return m;
    }

    /**
     * Builds an unsaved combined model with the Instant method and the silver category; weightUnit
     * may be null.
     */
    private static CombinedKqiModelContent combined(String name, String computation, Integer weightUnit)
            throws Exception {
        CombinedKqiModelContent m = (CombinedKqiModelContent) session.makeEntityValue("CombinedKqiModel");
        m.setModelName(name);
        m.setCalculationMethod("Instant");
        m.setCategory("silver");
        m.setComputation(computation);
        m.setWeightUnit(weightUnit);
        return m;
    }
}
