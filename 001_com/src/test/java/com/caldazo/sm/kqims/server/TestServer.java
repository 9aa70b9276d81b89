package com.caldazo.sm.kqims.server;

import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;

import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQM server of a test class, started in-process: an in-memory database, the vm:// broker and
 * the registry on a free port. Each test class runs in its own JVM.
 */
public final class TestServer {

    private TestServer() {
    }

    /**
     * @param database the name of the in-memory database
     * @return the server started; the test class stops it
     */
    public static SqmServer start(String database) throws Exception {
        System.setProperty("sqm.db.url", "jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        System.setProperty("sqm.jms.url", "vm://localhost?broker.persistent=false");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("sqm.rmi.port", String.valueOf(s.getLocalPort()));
        }
        SqmServer server = new SqmServer();
        server.start();
        return server;
    }

    /** Runs a statement and commits; for a query, gives its rows, each row's columns joined by spaces. */
    public static List<String> sql(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        PersistentPeer peer = new PersistentServer().getPersistentPeer();
        try (Statement st = peer.getConnection().createStatement()) {
            if (st.execute(sql)) {
                ResultSet rs = st.getResultSet();
                while (rs.next()) {
                    StringBuilder row = new StringBuilder(rs.getString(1));
                    for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                        row.append(' ').append(rs.getString(i));
                    rows.add(row.toString());
                }
            }
            peer.getConnection().commit();
        } finally {
            peer.release();
        }
        return rows;
    }
}
