package com.ibm.sa.tbsm.resourceviewer.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.sm.kqims.server.SqmServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 17 to 19 through the servlet, against the SQM server started in-process with the sample
 * KQI models and SLOs of 001_com, assessments of an SLO, and an SLA with assessments.
 */
public class ResourceViewerJobsTest {

    private static SqmServer server;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("sqm.db.url", "jdbc:h2:mem:viewerjobs;MODE=Oracle;DB_CLOSE_DELAY=-1");
        System.setProperty("sqm.jms.url", "vm://localhost?broker.persistent=false");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("sqm.rmi.port", String.valueOf(s.getLocalPort()));
        }
        server = new SqmServer();
        server.start();
        sql("RUNSCRIPT FROM '../001_com/samples/kqimodel/reference-data.sql'");
        File responses = Files.createTempDirectory("viewer").toFile();
        new ProvisioningBroker(responses).send(new File("../001_com/samples/kqimodel/1_simple_request.xml"), "");
        new ProvisioningBroker(responses).send(new File("../001_com/samples/slo/1_slo_request.xml"), "");
        String eval = "INSERT INTO SLM_SLO_EVALUATION (slo_id, resourcename, startinterval, endinterval, newstate,"
            + " kqivalue, weight) SELECT id, '%s', %s, %s, %d, %s, %s FROM SLM_SLO_CATALOG"
            + " WHERE name = 'CellTrafficSLO'";
        String lastHour = "DATEADD('HOUR', -1, CURRENT_TIMESTAMP)";
        String ten = "TIMESTAMP '2026-01-10 10:00:00'", eleven = "TIMESTAMP '2026-01-10 11:00:00'";
        sql(String.format(eval, "cellA", ten, eleven, 2, "812.345", "40"));
        sql(String.format(eval, "cellA", eleven, "TIMESTAMP '2026-01-10 12:00:00'", 3, "951", "42"));
        sql(String.format(eval, "cellB", ten, eleven, 1, "300", "7"));
        sql(String.format(eval, "cellA", lastHour, "CURRENT_TIMESTAMP", 3, "975", "44"));
        sql("INSERT INTO slm_sla VALUES (1, 'GoldSLA', 'ACME', 'MONITORED'), (2, 'GoldSLA', 'Other', 'MONITORED')");
        sql("INSERT INTO slm_sla_clause VALUES (11, 1, 'Drops', 'DropPercent'), (21, 2, 'Drops', 'DropPercent')");
        sql("INSERT INTO slm_sla_element VALUES (111, 11, 102), (112, 11, 103), (211, 21, 102)");
        sql("INSERT INTO slm_sla_element_resource VALUES (111, 0, 'north'), (112, 0, 'cellA'), (112, 1, 'cellB'),"
            + " (211, 0, 'south')");
        String clause = "INSERT INTO slm_clause_assessment VALUES (%d, TIMESTAMP '2026-01-10 %s', TIMESTAMP"
            + " '2026-01-10 %s', %d, %s, 0.9, 5, 0.04, 0.05)";
        sql(String.format(clause, 111, "10:00:00", "11:00:00", 10, "0.0412"));
        sql(String.format(clause, 111, "11:00:00", "12:00:00", 20, "0.0634"));
        sql(String.format(clause, 211, "10:00:00", "11:00:00", 0, "0.01"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void sql(String sql) throws Exception {
        PersistentPeer peer = new PersistentServer().getPersistentPeer();
        try (Statement st = peer.getConnection().createStatement()) {
            st.execute(sql);
            peer.getConnection().commit();
        } finally {
            peer.release();
        }
    }

    private static String table(ViewerClient client, String action, String... more) throws Exception {
        String[] p = {"action", action, "arg_fqTableId", ViewerClient.NS + "hotlist", "arg_portletNamespace",
            ViewerClient.NS};
        String[] all = Arrays.copyOf(p, p.length + more.length);
        System.arraycopy(more, 0, all, p.length, more.length);
        return client.get(all);
    }

    /** The rows of a rows answer, each its JSON text. */
    private static String[] rows(String answer) {
        return answer.substring(answer.indexOf("\"rows\":[")).split("\\},\\{");
    }

    /** Each cell is "N=text", column N's whole text, or a text that the row holds. */
    private static void assertCells(String row, String... cells) {
        for (String cell : cells) {
            String[] nv = cell.split("=", 2);
            assertTrue(row, row.contains(cell.matches("\\d=.*") ? "\"column_" + nv[0] + "\":\"" + nv[1] + "\"" : cell));
        }
    }

    /** Job 17: the columns, and the rows of an SLO for a period (the same table while asked again) and latest. */
    @Test
    public void sloHotlist() throws Exception {
        ViewerClient client = new ViewerClient();
        String columns = table(client, "getTableColumns", "sloName", "CellTrafficSLO", "showLatest", "true");
        int at = 0;
        for (String name : new String[] {"Resource", "State", "KQI Value", "KQI Unit", "KQI Weight", "Start Time",
            "End Time", "Accuracy", "Warning Threshold", "Violation Threshold"}) {
            at = columns.indexOf("\"name\":\"" + name + "\"", at);
            assertTrue(columns, at > 0);
        }
        String[] period = rows(table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic",
            "startDate", "2026-01-10 09:00", "endDate", "2026-01-10 10:30"));
        assertEquals(2, period.length);
        assertCells(period[0], ">cellA</div>", "/ibm/resource_viewer/images/warning.png", "2=812.35", "3=sessions",
            "4=40.0", "5=10-01-2026 10:00", "6=10-01-2026 11:00", "7=N/A");
        assertCells(period[1], ">cellB</div>", "/ibm/resource_viewer/images/clear.png", "2=300.0");
        table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic", "startDate",
            "2026-01-10 09:00", "endDate", "2026-01-10 10:30", "sortColumn", "11");
        String[] second = rows(table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic",
            "startDate", "2026-01-10 09:00", "endDate", "2026-01-10 10:30", "start", "1", "count", "1"));
        assertCells(second[0], ">cellA</div>", "2=812.35");
        String[] latest = rows(table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic",
            "showLatest", "true"));
        assertEquals(1, latest.length);
        assertCells(latest[0], ">cellA</div>", "/ibm/resource_viewer/images/error.png", "2=975.0", "4=44.0");
    }

    /** Job 18: the rows of a clause of a customer's SLA, percent values scaled, for a period and latest. */
    @Test
    public void slaClauseHotlist() throws Exception {
        ViewerClient client = new ViewerClient();
        String[] period = rows(table(client, "getTableRows", "slaName", "GoldSLA", "clauseName", "Drops",
            "customerName", "ACME", "modelName", "DropPercent", "startDate", "2026-01-10 09:00", "endDate",
            "2026-01-10 10:30"));
        assertEquals(2, period.length);
        assertCells(period[0], ">north</div>", "/ibm/resource_viewer/images/warning.png", "2=4.12", "3=percent",
            "4=5.0", "5=10-01-2026 10:00", "6=10-01-2026 11:00", "7=0.9", "8=4.0", "9=5.0");
        assertCells(period[1], ">[cellA,cellB]</div>", "3=percent");
        String[] latest = rows(table(client, "getTableRows", "slaName", "GoldSLA", "clauseName", "Drops",
            "customerName", "ACME", "modelName", "DropPercent", "showLatest", "true"));
        assertCells(latest[0], ">north</div>", "/ibm/resource_viewer/images/error.png", "2=6.34", "5=10-01-2026 11:00");
    }

    /** Jobs 17 and 18: KQI values are rounded alike where the default locale writes a decimal comma. */
    @Test
    public void valuesUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ViewerClient client = new ViewerClient();
            assertCells(rows(table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic",
                "startDate", "2026-01-10 09:00", "endDate", "2026-01-10 10:30"))[0], ">cellA</div>", "2=812.35");
            assertCells(rows(table(client, "getTableRows", "slaName", "GoldSLA", "clauseName", "Drops",
                "customerName", "ACME", "modelName", "DropPercent", "showLatest", "true"))[0], "2=6.34");
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Job 19: the menu items, and the KQI history and report launch scripts for a row. */
    @Test
    public void menuAndLaunches() throws Exception {
        ViewerClient client = new ViewerClient();
        String items = client.get("action", "getMenuItems", "arg_menuName", "HotListContextMenu");
        assertTrue(items, items.contains("{\"id\":\"LaunchKQIHistory_672\",\"label\":\"4 Weeks\"}")
            && items.contains("\"id\":\"LaunchBOReport\",\"label\":\"BO Report\""));
        table(client, "getTableRows", "sloName", "CellTrafficSLO", "modelName", "CellTraffic", "startDate",
            "2026-01-10 09:00", "endDate", "2026-01-10 10:30");
        String[] menu = {"action", "getMenuCommand", "arg_menuName", "HotListContextMenu", "arg_parentId",
            ViewerClient.NS + "hotlist", "arg_portletNamespace", ViewerClient.NS, "arg_portletAPINamespace", "api1",
            "sv_0", "1", "arg_menuCommandName", "LaunchKQIHistory_672"};
        String kqi = client.get(menu);
        for (String field : new String[] {"'NavigationNode': 'sqm.slo.kqi.history'", "'slo_name': 'CellTrafficSLO'",
            "'sla_name': 'DUMMY_PARAM'", "'resource_name': 'cellB'", "'model_name': 'CellTraffic'",
            "'rollup_level': 'Region'", "'period': '40320'", "'periodText': 'Four Weeks'",
            "'targetURL': '\\\\u002fibm\\\\u002fkqi_history\\\\u002freport?model=CellTraffic\\\\u0026resources=cellB'",
            "EventBroker.sendEvent('api1', eventObject );", "\"launchType\":\"JavaScript\""}) {
            assertTrue(kqi, kqi.contains(field));
        }
        menu[menu.length - 1] = "LaunchBOReport_24";
        String report = client.get(menu);
        for (String field : new String[] {"registerModulePath('com.ibm.tivoli.unitas','/ibm/report_launcher/js/modules",
            "model_name:'CellTraffic',resource_name:'cellB',start:'",
            "frameSrc:'/ibm/report_launcher/boreports/boReports.jsp'"}) {
            assertTrue(report, report.contains(field));
        }
    }

    /** An SLO that does not exist, and an SLA clause of a customer without that SLA, give no rows. */
    @Test
    public void unknownSloOrSlaGivesNoRows() throws Exception {
        ViewerClient client = new ViewerClient();
        String slo = table(client, "getTableRows", "sloName", "NoSuchSLO", "showLatest", "true");
        assertTrue(slo, slo.contains("\"totalRows\":0"));
        String sla = table(client, "getTableRows", "slaName", "GoldSLA", "clauseName", "Drops", "customerName",
            "Nobody", "showLatest", "true");
        assertTrue(sla, sla.contains("\"totalRows\":0"));
    }
}
