package com.ibm.sa.sqm.slo.csv.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.sm.kqims.server.SqmServer;
import com.caldazo.sm.kqims.server.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 and 2: the SLO CSV tool's Ant build file (slocsv.xml) on the samples of samples/slocsv,
 * with the SQM server started in-process for the provisioning between diff and resp.
 */
public class SloCsvToolTest {

    private static SqmServer server;
    private static File work;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start("slocsv");
        TestServer.sql("RUNSCRIPT FROM 'samples/kqimodel/reference-data.sql'");
        work = Files.createTempDirectory("slocsv").toFile();
        new ProvisioningBroker(work).send(new File("samples/kqimodel/1_simple_request.xml"), "");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Runs a target of slocsv.xml for package p1 on samples/slocsv/current.csv and the given input. */
    private static void ant(String target, String input) throws Exception {
        Project p = new Project();
        p.init();
        p.setUserProperty("slocsv.classpath", "");
        p.setUserProperty("slocsv.dir", work.getPath());
        p.setUserProperty("package.name", "p1");
        p.setUserProperty("csv.in", new File("samples/slocsv").toPath().resolve(input).toAbsolutePath().toString());
        p.setUserProperty("csv.dump", new File("samples/slocsv/current.csv").getAbsolutePath());
        ProjectHelper.configureProject(p, new File("slocsv.xml"));
        p.executeTarget(target);
    }

    private static List<String> response() throws Exception {
        return Files.readAllLines(new File(work, "p1/p1_response.csv").toPath(), StandardCharsets.UTF_8);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(work, "p1/" + path).toPath()), StandardCharsets.UTF_8);
    }

    /** Job 1: a malformed line stops diff with its error in the response CSV; then the package and the delete. */
    @Test
    public void diff() throws Exception {
        try {
            ant("diff", "malformed.csv");
            fail("a malformed CSV must fail the build");
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CSV file is malformed"));
        }
        List<String> resp = response();
        assertTrue(resp.get(3), resp.get(3).startsWith(",,,,,one,") && resp.get(3).contains(" 124: one"));
        assertFalse(new File(work, "p1/packages/p1.properties").exists());

        ant("diff", "wanted.csv");
        assertEquals("sqmSlo=sqmSlos_package.xml", read("packages/p1.properties"));
        String pkg = read("packages/sqmSlos_package.xml");
        assertTrue(pkg, pkg.contains("<sqmSlos package=\"p1\">") && pkg.split("<sqmSlo ").length == 4
                && pkg.contains("violationExpression=\"value &gt; 850 or prev.value &gt; 950\""));
        String delete = read("requests/p1_deletesqmslos_request.xml");
        assertTrue(delete, delete.contains("<deleteSqmSlo name=\"OldSLO\"/>") && delete.split("<deleteSqmSlo").length == 2);
    }

    /** Job 2: after provisioning, resp sets STATUS and DETAILS per SLO and rule. */
    @Test
    public void resp() throws Exception {
        ant("all", "wanted.csv");
        List<String> resp = response();
        assertEquals(7, resp.size());
        for (int i = 1; i <= 4; i++)
            assertTrue(resp.get(i), resp.get(i).endsWith(",SUCCESS,"));
        assertTrue(resp.get(5), resp.get(5).endsWith(",FAILURE,"));
        assertTrue(resp.get(6), resp.get(6).contains(",FAILURE,") && resp.get(6).contains(" 202: [priority=1,tags=*]"));

        // a detail with a '[' and no ']' after it (the unknown model's name) is the SLO's
        File in = new File(work, "bracket.csv");
        Files.write(in.toPath(), "SLO_NAME,KQI_MODEL,RULE_PRIORITY,TAGS\nBracketSLO,Cell[Traffic,,\n,,1,*\n"
                .getBytes(StandardCharsets.UTF_8));
        ant("all", in.getAbsolutePath());
        resp = response();
        assertTrue(resp.get(1), resp.get(1).contains(",FAILURE,") && resp.get(1).contains(" 5: Cell[Traffic"));
    }
}
