package com.ibm.sa.cem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.mediation.MediationRunner;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.besuser.delegate.BESUserServiceDelegate;
import com.ibm.sa.cem.customer.besuser.resource.BESUserResourceResolver;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValue;
import com.ibm.sa.cem.customer.besuser.transfer.BESUserValueIterator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 14 and 15: BES users provisioned from CSV rows by the mediation runner, and resolved as
 * BESUser resources.
 */
public class BESUserJobsTest {

    private static int db = 0;

    /** A fresh in-memory database with the stand-ins' schema, and no BES user singletons yet. */
    @Before
    public void setUp() throws Exception {
        System.setProperty("sqm.db.url", "jdbc:h2:mem:cem" + (++db) + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        try (Connection c = connect()) {
            c.createStatement().execute("RUNSCRIPT FROM 'classpath:sql/stubs-schema.sql'");
        }
        restart();
    }

    /**
     * Job 14: each PIN stored once with its first name and e-mail; a restart skips the known PINs;
     * a row without a PIN is skipped, and the rows after it are stored.
     */
    @Test
    public void provisionsEachPinOnce() throws Exception {
        run("100,alice,alice@example.com");
        restart();
        run("200,bob,bob@example.com", ",nopin,nopin@example.com", "300,carol,carol@example.com", "200,bob2,bob2@example.com",
            "100,alice2,alice2@example.com");
        assertEquals(List.of("100 alice alice@example.com", "200 bob bob@example.com",
            "300 carol carol@example.com"), rows("SELECT PIN || ' ' || USERNAME || ' ' || EMAIL FROM SA_BESUSER ORDER BY PIN"));
    }

    /**
     * Job 15: a PIN of an earlier run, a PIN of this run and an OM key give the BESUser resource,
     * each its own; a PIN of no user gives none.
     */
    @Test
    public void resolvesPinsAndOmKeys() throws Exception {
        run("100,alice,alice@example.com");
        restart();
        run("200,bob,bob@example.com");
        BESUserResourceResolver resolver = new BESUserResourceResolver();
        Resource first = resolver.getResource("100");
        for (String pin : new String[] {"100", "200"}) {
            Resource r = resolver.getResource(pin);
            assertEquals("BESUser", r.getResourceType().getName());
            assertEquals(pin, r.getName());
            assertEquals(rows("SELECT ID FROM SA_BESUSER WHERE PIN = " + pin).get(0), "" + r.getPersistenceKey());
            assertArrayEquals(new String[] {pin}, r.getAliases());
        }
        Resource r = resolver.getResource(Integer.valueOf(7));
        assertEquals("7", r.getName());
        assertEquals(Integer.valueOf(7), r.getPersistenceKey());
        assertEquals("100", first.getName());
        assertNull(resolver.getResource("999"));
    }

    /** Values with and without PIN or pkuid compare, hash and serialize as equals has them. */
    @Test
    public void valuesCompareHashAndSerialize() throws Exception {
        assertEquals(new BESUserValue(), new BESUserValue());
        BESUserValue stored = new BESUserValue(), fresh = new BESUserValue();
        for (BESUserValue v : new BESUserValue[] {stored, fresh}) {
            v.setNamingContext("cem/bes/default");
            v.setPIN(100L);
        }
        stored.setPkuid(1);
        assertEquals(stored, fresh);
        assertEquals(stored.hashCode(), fresh.hashCode());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new BESUserValue());
    }

    /** Releasing the iterator of the stored users closes its statement. */
    @Test
    public void releaseClosesTheStatement() throws Exception {
        BESUserValueIterator users = (BESUserValueIterator) BESUserServiceDelegate.getInstance().searchForAllCustomers(null);
        Field resultSet = BESUserValueIterator.class.getDeclaredField("sqlResultSet");
        resultSet.setAccessible(true);
        Statement statement = ((ResultSet) resultSet.get(users)).getStatement();
        users.release();
        assertTrue(statement.isClosed());
    }

    /** A value that fails validation is refused, and neither stored nor cached. */
    @Test
    public void createRefusesInvalidUsers() throws Exception {
        BESUserServiceDelegate delegate = BESUserServiceDelegate.getInstance();
        BESUserValue noPin = new BESUserValue();
        noPin.setNamingContext("cem/bes/default");
        noPin.setPIN(-1L);
        assertThrows(CustomerException.class, () -> delegate.createBESUser(noPin, null));
        assertNull(delegate.lookupPin(-1L));
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM SA_BESUSER"));
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("sqm.db.url"), "sa", "");
    }

    private static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    /** Runs BESUserProvision on a CSV file of the rows, under a header. */
    static void run(String... rows) throws Exception {
        File csv = File.createTempFile("besusers", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), ("PIN,USERNAME,EMAIL\n" + String.join("\n", rows) + "\n").getBytes("UTF-8"));
        MediationRunner.run(BESUserProvision.class.getName(), csv.getPath(), "test");
    }

    /** Drops the singletons, as a new process would start without them. */
    static void restart() throws Exception {
        Field delegate = BESUserServiceDelegate.class.getDeclaredField("_instance");
        delegate.setAccessible(true);
        if (delegate.get(null) != null) {
            ((BESUserServiceDelegate) delegate.get(null)).release();
        }
        delegate.set(null, null);
        Field provision = BESUserProvision.class.getDeclaredField("_instance");
        provision.setAccessible(true);
        provision.set(null, null);
    }
}
