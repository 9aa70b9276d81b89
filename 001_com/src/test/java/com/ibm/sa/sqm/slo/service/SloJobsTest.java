/*
 * Exercises SLO provisioning, lookup and change events against one server started for the class.
 * Setup loads the sample reference data, provisions the sample KQI models through the broker, and
 * then finds the SLO session in the registry. Requests go either through the broker as sample
 * files, whose response file send parses into one line per answer, or straight to the session
 * through answer and provision. Checks read the SLO tables back with SQL. SLOs created by one test
 * stay in the shared database for the others.
 */
package com.ibm.sa.sqm.slo.service;

import static com.caldazo.sm.kqims.server.TestServer.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.server.SqmServer;
import com.caldazo.sm.kqims.server.TestServer;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeEvent;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeReceiver;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentValue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Jobs 5, 7 and 8 against the SQM server started in-process, with the sample reference data and
 * KQI models: SLO provisioning by the broker, the SLO session looked up in the registry, and the
 * SLO change events.
 */
public class SloJobsTest {

    private static SqmServer server;
    private static SloSessionManagement session;
    private static File responses;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start("slojobs");
        sql("RUNSCRIPT FROM 'samples/kqimodel/reference-data.sql'");
        // A temporary directory where the broker writes its response files, and where
        // area_request.xml is written later.
        responses = Files.createTempDirectory("slo").toFile();
        new ProvisioningBroker(responses).send(new File("samples/kqimodel/1_simple_request.xml"), "");
        session = (SloSessionManagement) SessionLocatorImpl.getSessionLocator().lookupSession("sqmslo",
                "LookupSession", "DEFAULT");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Sends a sample request file; gives each answer's element, result and details. */
    private static List<String> send(String sample) throws Exception {
        // Sends a file from samples/slo and reads only the first response file.
        File response = new ProvisioningBroker(responses).send(new File("samples/slo/" + sample), "").get(0);
        List<String> answers = new ArrayList<String>();
        // Starts at the root's first child and walks through its siblings.
        Node n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response).getDocumentElement()
                .getFirstChild();
        for (; n != null; n = n.getNextSibling()) {
            // Skips text nodes, such as whitespace between answers.
            if (n instanceof Element) {
                Node details = ((Element) n).getElementsByTagName("details").item(0);
                // Gives lines such as "createOrUpdateSqmSlo SUCCESS", or a FAILURE answer followed
                // by the text of its first details element.
                answers.add(n.getNodeName() + " " + ((Element) n).getAttribute("result")
                        + (details == null ? "" : " " + details.getTextContent()));
            }
        }
        return answers;
    }

    /**
     * Wraps the fragment in a requests element and provisions it through the session directly, not
     * the broker, returning the raw response text.
     */
    private static String answer(String xml) throws Exception {
        return session.provision(new ProvisioningRequest("sqmSloAgent", "test", "<requests>" + xml
                + "</requests>")).getResponse();
    }

    /**
     * Fails the test if FAILURE appears anywhere in the response.
     */
    private static void provision(String xml) throws Exception {
        String response = answer(xml);
        assertTrue(response, !response.contains("FAILURE"));
    }

    /**
     * Closes the kqiModelName attribute after CellTraffic and opens one rule whose violation
     * expression the caller completes. Appending 900'/></rules></createOrUpdateSqmSlo> gives value
     * &gt; 900, which is read back as value > 900; replace swaps in another model name.
     */
    private static final String RULES = "CellTraffic'><rules><rule priority='1' tags='*' violationExpression='value &gt; ";

    /** Job 5: create or update with rules, delete and the searches, by the broker; the failures. */
    @Test
    public void provisioning() throws Exception {
        for (String answer : send("1_slo_request.xml"))
            assertTrue(answer, answer.endsWith("SUCCESS"));
        // Gives one row per rule of CellTrafficSLO, ordered by priority: the priority, the tags
        // text and the number of tag rows for that rule.
        String rules = "SELECT r.priority, r.tags, (SELECT COUNT(*) FROM SLM_SLO_RULE_TAGS t WHERE t.rule_id = r.id) "
                + "FROM SLM_SLO_CATALOG c JOIN SLM_SLO_RULES r ON r.slo_id = c.id WHERE c.name = 'CellTrafficSLO' "
                + "ORDER BY r.priority";
        // Rule 2's gold|platinum is stored as two tag rows.
        assertEquals(Arrays.asList("1 * 1", "2 gold|platinum 2"), sql(rules));
        assertEquals(Arrays.asList("createOrUpdateSqmSlo SUCCESS", "deleteSqmSlo SUCCESS"),
                send("2_slo_update_request.xml"));
        // After the update, rule 2 has the single tag gold and one tag row.
        assertEquals(Arrays.asList("1 * 1", "2 gold 1"), sql(rules));
        // The delete in the update request must have removed CellTrafficDefault.
        assertEquals(Arrays.asList("0"), sql("SELECT COUNT(*) FROM SLM_SLO_CATALOG WHERE name = 'CellTrafficDefault'"));
        List<String> bad = send("3_slo_bad_request.xml");
        // The expected detail fragments for the five failures, in the order the answers come back.
        String[] codes = { " 5: NoSuchModel", " 202: ", " 9: Region", " 108: ", " 18: NoSuchSLO" };
        for (int i = 0; i < codes.length; i++)
            assertTrue(bad.get(i), bad.get(i).contains("FAILURE") && bad.get(i).contains(codes[i]));
    }

    /**
     * Job 5 on models that do not reach the base levels: a model made through the session, without
     * resource type, and a model at a composite level without base levels.
     */
    @Test
    public void modelsWithoutLevels() throws Exception {
        // The same registry lookup as the KQI model tests, used here to make a model without a
        // resource type.
        KqiModelMultiManagementSession kqi = (KqiModelMultiManagementSession) SessionLocatorImpl.getSessionLocator()
                .lookupSession("KqiModel", "Management", "DEFAULT");
        SimpleKqiModelContent m = (SimpleKqiModelContent) kqi.makeEntityValue("SimpleKqiModel");
        m.setModelName("latency");
        m.setCategory("gold");
        kqi.createEntityByValue(m);
        // The model has no resource type, so the SLO is refused with the detail " 8: LatencySLO".
        String response = answer("<createOrUpdateSqmSlo name='LatencySLO' kqiModelName='"
                + RULES.replace("CellTraffic", "latency") + "900'/></rules></createOrUpdateSqmSlo>");
        assertTrue(response, response.contains("FAILURE") && response.contains(" 8: LatencySLO"));

        // MERGE with KEY inserts the row or replaces it, so these values hold whatever the
        // reference data already contained: a composite type with two base types.
        sql("MERGE INTO sa_res_restype (pkuid, userlabel, composite, basetypes, roles) KEY (pkuid) VALUES "
                + "('RT_SERVICE_AREA', 'ServiceOnArea', 'Y', 'RT_SERVICE,RT_CELL', 'service,cell')");
        // Level 401 sits on the composite type and has no base levels.
        sql("MERGE INTO sa_res_rolluplevel (id, name, displaylabel, restype_fk, levelno, baselevels) KEY (id) VALUES "
                + "(401, 'ServiceOnArea', 'Service on area', 'RT_SERVICE_AREA', 0, NULL)");
        File request = new File(responses, "area_request.xml");
        // A model at that composite level that aggregates CellTraffic over the cell dimension; its
        // broker response is not checked.
        Files.writeString(request.toPath(), "<requests><createSimpleKQIModel name='AreaTraffic' resourceType='ServiceOnArea' "
                + "rollup='ServiceOnArea' category='traffic' datasourceType='PROBE'><groupAggregation model='CellTraffic' "
                + "aggregate='Sum' dimension='cell' tags='gold'/></createSimpleKQIModel></requests>");
        new ProvisioningBroker(responses).send(request, "");
        // An aggregated SLO on that model must still provision without FAILURE.
        provision("<createOrUpdateSqmSlo name='AreaSLO' dimension='1' aggregationAlgorithm='Sum' kqiModelName='"
                + RULES.replace("CellTraffic", "AreaTraffic")
                + "900' aggregateViolationExpression='violations &gt; 1'/></rules></createOrUpdateSqmSlo>");
    }

    /**
     * Reads at most 10 results as name:state and then releases the iterator.
     */
    private static List<String> values(SloAssessmentIterator it) throws Exception {
        List<String> values = new ArrayList<String>();
        for (SloAssessmentValue v : it.getNext(10))
            values.add(v.getResourceName() + ":" + v.getNewState());
        it.release();
        return values;
    }

    /** Job 7: a client looks the SLO session up and reads an SLO and its assessment results. */
    @Test
    public void lookup() throws Exception {
        provision("<createOrUpdateSqmSlo name='LookupSLO' kqiModelName='" + RULES + "900'/></rules></createOrUpdateSqmSlo>");
        // Adds an evaluation row for LookupSLO that starts the given number of hours from now and
        // ends now.
        String insert = "INSERT INTO SLM_SLO_EVALUATION (slo_id, resourcename, startinterval, endinterval, newstate) "
                + "SELECT id, '%s', DATEADD('HOUR', %d, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, %d FROM SLM_SLO_CATALOG "
                + "WHERE name = 'LookupSLO'";
        // cellA starts 2 h ago with state 1 and 1 h ago with state 3; cellB starts 72 h ago with
        // state 2.
        sql(String.format(insert, "cellA", -2, 1));
        sql(String.format(insert, "cellA", -1, 3));
        sql(String.format(insert, "cellB", -72, 2));
        assertEquals("CellTraffic Cell", session.getSloByName("LookupSLO").getModelname() + " "
                + session.getSloByName("LookupSLO").getResourceTypeName());
        List<String> probe = new ArrayList<String>();
        for (Slo slo : session.getSLO("PROBE"))
            probe.add(slo.getName());
        assertTrue(probe.toString(), probe.contains("LookupSLO"));
        // Five days back (432,000,000 ms), so the window covers all three rows, including cellB's
        // at 72 h.
        Date now = new Date(), begin = new Date(now.getTime() - 5 * 86400000L);
        // The expected order follows start time: cellB at -72 h, then cellA at -2 h and -1 h.
        assertEquals(Arrays.asList("cellB:2", "cellA:1", "cellA:3"), values(session.getAssessmentResults("LookupSLO", begin, now)));
        assertEquals(Arrays.asList("cellA:1", "cellA:3"), values(session.getAssessmentResults("LookupSLO", begin, now, "cellA")));
        // The latest results hold only cellA's newest row, with state 3.
        assertEquals(Arrays.asList("cellA:3"), values(session.getLatestAssessmentResults("LookupSLO")));
        assertEquals(Arrays.asList("cellA:3"), values(session.getLatestAssessmentResults("LookupSLO", "cellA")));
        // Sorted because the test does not assert the order of the returned names.
        List<String> names = new ArrayList<String>(session.getEvaluatedResourceNames("LookupSLO", begin, now));
        Collections.sort(names);
        assertEquals(Arrays.asList("cellA", "cellB"), names);
        assertEquals(Arrays.asList("cellA"), session.getLatestEvaluatedResourceNames("LookupSLO"));
    }

    /** Job 8: creating, updating and deleting an SLO send the events that a receiver gets. */
    @Test
    public void changeEvents() throws Exception {
        // Created before the three requests so that it receives their events.
        SLOChangeReceiver receiver = new SLOChangeReceiver();
        provision("<createOrUpdateSqmSlo name='EventSLO' kqiModelName='" + RULES + "900'/></rules></createOrUpdateSqmSlo>");
        provision("<createOrUpdateSqmSlo name='EventSLO' kqiModelName='" + RULES + "950'/></rules></createOrUpdateSqmSlo>");
        // The delete event carries the SLO as it was last stored, with threshold 950.
        provision("<deleteSqmSlo name='EventSLO'/>");
        List<String> events = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            // Each wait is bounded by the 10000 timeout, so a missing event fails the test instead
            // of hanging it.
            SLOChangeEvent e = receiver.getMessage(10000);
            events.add(e.getEventType() + " " + e.getSlo().getName() + " " + e.getDataSourceType() + " "
                    + e.getSlo().getRules()[0].getViolation());
        }
        receiver.shutdown();
        assertEquals(Arrays.asList("Create EventSLO PROBE value > 900", "Update EventSLO PROBE value > 950",
                "Delete EventSLO PROBE value > 950"), events);
    }
}
