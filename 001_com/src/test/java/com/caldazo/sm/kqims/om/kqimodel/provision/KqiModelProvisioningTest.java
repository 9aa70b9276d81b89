/*
 * Runs sample provisioning requests against one in-process SQM server shared by the whole class:
 * the server starts once, gets the reference data, and stops after the last test. Tests run in
 * ascending name order because they share the database: the job3 tests create the simple models,
 * job4 adds the combined ones, and rulesRefuseBadModels then checks that the combined table still
 * holds exactly what job4 left. Each request is sent by a provisioning broker whose response file
 * is read back, and failures, successes and search results are counted by splitting its text.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision;

import static com.caldazo.sm.kqims.server.TestServer.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.sm.kqims.server.SqmServer;
import com.caldazo.sm.kqims.server.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3 and 4: the sample request files (samples/kqimodel) sent by the provisioning broker to the
 * agents simpleKQIModel and combinedKQIModel of an SQM server started in-process (in-memory
 * database, vm:// broker, registry on a free port), in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KqiModelProvisioningTest {

    /**
     * One temporary folder serves every test in the class; it holds the responses and the request
     * written by job3SimpleModelsPersistedEach, and JUnit deletes it after the class.
     */
    @ClassRule
    public static TemporaryFolder responses = new TemporaryFolder();

    private static SqmServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Started once here and stopped in stop(), so every test in the class reaches the same
        // database.
        server = TestServer.start("provisioningtest");
        sql("RUNSCRIPT FROM 'samples/kqimodel/reference-data.sql'");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Job 3: each computation kind, update, create-or-update, tags, delete and the searches. */
    @Test
    public void job3SimpleModels() throws Exception {
        String response = send("1_simple_request.xml");
        // The string is [failures, successes] as built by results: no failure and 19 successes.
        assertEquals("[0, 19]", results(response));
        // Nine simple models are expected to remain once the sample's creates and deletes have
        // run.
        assertEquals(Arrays.asList("CellBlocks", "CellDrops", "CellTraffic", "CellTrafficAverage", "CellTrafficDay",
                "CellTrafficHourly", "DropPercent", "DropRatio", "ServiceTraffic"),
                sql("SELECT modelname FROM sa_kqi_simplemodel ORDER BY modelname"));
        // Keys per search, in order: all 9 models, 4 by category, 1 by resource type, 5 by
        // package.
        assertEquals("[9, 4, 1, 5]", Arrays.toString(new int[] { keys(response, "searchForAllSimpleKQIModels"),
            keys(response, "searchForSimpleKQIModelsByCategory"), keys(response, "searchForSimpleKQIModelsByRT"),
            keys(response, "searchForSimpleKQIModelsByPackage") }));
        assertTrue(response.contains("dimension=\"cell\""));
    }

    /** Job 3: a model without isPersisted is persisted, though the model before it in the request was not. */
    @Test
    public void job3SimpleModelsPersistedEach() throws Exception {
        File request = responses.newFile("persisted_request.xml");
        // The two %s take the model name and an optional extra attribute: "Unkept" gets
        // isPersisted="false", "Kept" gets nothing.
        String model = "<createSimpleKQIModel name=\"%s\" resourceType=\"Cell\" category=\"traffic\" unit=\"calls\""
                + " datasourceType=\"PROBE\"%s><kpi contextName=\"radio\" processBlock=\"pb\" expression=\"x\""
                + " resourceVariable=\"cell\"/></createSimpleKQIModel>";
        Files.write(request.toPath(), ("<requests>" + String.format(model, "Unkept", " isPersisted=\"false\"")
                + String.format(model, "Kept", "") + "</requests>").getBytes(StandardCharsets.UTF_8));
        new ProvisioningBroker(responses.getRoot()).send(request, null);
        // Both models are expected in the table with the same persistence info, in exactly the row
        // format sql returns.
        assertEquals(Arrays.asList("Kept  |radio.pb|x|", "Unkept |radio.pb|x|"), sql(
                "SELECT modelname, persistenceinfo FROM sa_kqi_simplemodel WHERE modelname IN ('Kept', 'Unkept') ORDER BY modelname"));
    }

    /** Job 4: instant and periodic computations, update, create-or-update, tags, delete, searches. */
    @Test
    public void job4CombinedModels() throws Exception {
        String response = send("2_combined_request.xml");
        // No failure and 11 successes for the combined sample.
        assertEquals("[0, 11]", results(response));
        assertEquals(Arrays.asList("CellLoad", "CellQuality", "CellQualityHourly"),
                sql("SELECT modelname FROM sa_kqi_combmodel ORDER BY modelname"));
        // Keys per search: all 3 combined models, 2 by category, 3 by resource type, 2 by package.
        assertEquals("[3, 2, 3, 2]", Arrays.toString(new int[] { keys(response, "searchForAllCombinedKQIModels"),
            keys(response, "searchForCombinedKQIModelsByCategory"), keys(response, "searchForCombinedKQIModelsByRT"),
            keys(response, "searchForCombinedKQIModelsByPackage") }));
    }

    /** The rules refuse each bad model with its reason, and store none of them. */
    @Test
    public void rulesRefuseBadModels() throws Exception {
        String response = send("3_bad_request.xml");
        // All 11 requests fail and none succeeds.
        assertEquals("[11, 0]", results(response));
        // Takes each details element's text after its first ": ", skipping one optional dotted
        // token and its space, so only the reason is kept; for "E: a.B Model X does not exist" the
        // group is "Model X does not exist".
        Matcher m = Pattern.compile("<details>.*?: (?:\\S*\\.\\S* )?(.*)</details>").matcher(response);
        List<String> details = new ArrayList<String>();
        while (m.find()) {
            details.add(m.group(1));
        }
        // The reasons are expected in the order the bad requests appear in the file.
        assertEquals(Arrays.asList("A datasourceType must be specified", "Data source FTP is not provisioned",
                "Resource type Nowhere does not exist", "14: Weekly", "25: NoDimension", "Model NoSuchModel does not exist",
                "23: CellTraffic, CellQuality", "Model NoSuchModel of parameter b does not exist",
                "Failed to compile formula - unknown variable 'zz' at position 4 of \"a + zz\"", "6",
                "No computation specified"), details);
        // The combined table is unchanged from what job4CombinedModels left, which runs first by
        // name order.
        assertEquals(Arrays.asList("CellLoad", "CellQuality", "CellQualityHourly"),
                sql("SELECT modelname FROM sa_kqi_combmodel ORDER BY modelname"));
    }

    private static String send(String request) throws Exception {
        // The broker writes response files under the temporary folder; only the first is read.
        List<File> written = new ProvisioningBroker(responses.getRoot()).send(new File("samples/kqimodel", request),
                null);
        return new String(Files.readAllBytes(written.get(0).toPath()), StandardCharsets.UTF_8);
    }

    /** @return the numbers of failures and successes answered */
    private static String results(String response) {
        return Arrays.toString(new int[] { count(response, "FAILURE"), count(response, "SUCCESS") });
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so an occurrence at the very end is
        // counted too: "aXbX" split on X gives three pieces, hence 2. Pattern.quote makes the part
        // match literally.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** @return the number of models a search answered */
    private static int keys(String response, String search) {
        // Counts "<key " only between the search's opening and closing tags; if the search is
        // absent, indexOf gives -1 and substring throws, failing the test.
        return count(response.substring(response.indexOf("<" + search), response.indexOf("</" + search)), "<key ");
    }
}
