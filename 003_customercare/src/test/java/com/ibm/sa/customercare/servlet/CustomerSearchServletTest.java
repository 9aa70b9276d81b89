/*
 * Writes a customer CSV to a temporary file, names it in the sqm.crm.file system property and
 * starts one shared servlet. Each search then calls doGet with a request and a response built as
 * dynamic proxies. A search sends the name, account and phone fields plus the exact and case
 * flags. It reads back either the JSON body or the error code and message, which share one buffer.
 * Matches are counted by how many times the Customer_Name key occurs in the body.
 */
package com.ibm.sa.customercare.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The customer search through the servlet, over a customer file of the CRM stand-in.
 */
public class CustomerSearchServletTest {

    private static final ClassLoader LOADER = CustomerSearchServletTest.class.getClassLoader();
    private static CustomerSearchServlet servlet = new CustomerSearchServlet();

    @BeforeClass
    public static void setUp() throws Exception {
        StringBuilder csv = new StringBuilder("name,IMSI,accountNumber,phoneNumber,address\n");
        csv.append("Anna Smith,234150000000001,ACC1,0700111,\"1 High Street, York\"\n");
        csv.append("anna smithson,234150000000002,ACC2,0700222,2 Mill Road\n");
        // i runs from 0 to 50, so there are 51 bulk rows: all 51 names contain 'Bulk', but only i
        // below 50 gets a phone starting 0800 (for example 08007), which leaves exactly 50 phone
        // matches.
        for (int i = 0; i <= 50; i++) {
            csv.append("Bulk Person ").append(i).append(",1,B").append(i).append(i < 50 ? ",0800" : ",0900")
                .append(i).append(",x\n");
        }
        File file = File.createTempFile("customers", ".csv");
        file.deleteOnExit();
        Files.write(file.toPath(), csv.toString().getBytes("UTF-8"));
        System.setProperty("sqm.crm.file", file.getPath());
        servlet.init();
    }

    /** Runs a GET; returns the body, or the error code and message. */
    private static String get(String name, String account, String phone, boolean exact, boolean matchCase)
        throws Exception {
        final Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("Customer_Name", new String[] {name});
        params.put("Customer_Account", new String[] {account});
        params.put("Customer_Phone", new String[] {phone});
        params.put("Search_Exact", new String[] {String.valueOf(exact)});
        params.put("Search_Case", new String[] {String.valueOf(matchCase)});
        final StringWriter body = new StringWriter();
        // The handler returns the map for any call, so only methods returning a Map, such as
        // getParameterMap, give a usable answer; a call of another return type would fail the
        // proxy's return cast.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(LOADER,
            new Class[] {HttpServletRequest.class}, (p, m, a) -> params);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(LOADER,
            new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                if (m.getName().equals("sendError")) {
                    body.write(a[0] + " " + a[1]);
                }
                // Each getWriter call gets a new PrintWriter on the same StringWriter, and
                // sendError writes its code and message there too.
                return m.getName().equals("getWriter") ? new PrintWriter(body) : null;
            });
        servlet.doGet(request, response);
        return body.toString();
    }

    private static int count(String body) {
        // Limit -1 keeps trailing empty parts, so the part count minus one equals the number of
        // keys: two records give three parts, and an error text gives one part.
        return body.split("\"Customer_Name\"", -1).length - 1;
    }

    @Test
    public void searchByNameGivesTheCustomersAsJson() throws Exception {
        String body = get("Anna Smith", "", "", true, true);
        assertTrue(body, body.startsWith("[{") && body.endsWith("}]\n"));
        for (String pair : new String[] {"\"Customer_Name\":\"Anna Smith\"", "\"Customer_Account\":\"ACC1\"",
            "\"Customer_Phone\":\"0700111\"", "\"Customer_IMSI\":\"234150000000001\"",
            "\"Customer_Addr\":\"1 High Street, York\""}) {
            assertTrue(body, body.contains(pair));
        }
    }

    @Test
    public void exactAndCaseFlagsAndBlankFieldsDecideTheMatches() throws Exception {
        assertEquals(0, count(get("anna smith", "", "", true, true)));
        assertEquals(1, count(get("anna smith", "", "", true, false)));
        assertEquals(1, count(get("anna smith", "", "", false, true)));
        assertEquals(2, count(get("anna smith", "", "", false, false)));
        // A blank name and phone do not narrow the search, so the account alone picks one row.
        assertEquals(1, count(get(" ", "ACC2", "  ", true, true)));
        // 'anna' matches both Anna rows by name, but the phone leaves only one, so every filled
        // field must match.
        assertEquals(1, count(get("anna", "", "0700111", false, false)));
    }

    @Test
    public void moreThanFiftyMatchesGiveError1000() throws Exception {
        assertEquals(50, count(get("", "", "0800", false, false)));
        // 'Bulk' matches 51 rows, one over the 50 allowed, and the answer is status 400 with this
        // exact message text.
        assertEquals("400 1000 Your query matched up to 51 results.\n The maximum allowed result size is 50. Please refine",
            get("Bulk", "", "", false, false));
    }
}
