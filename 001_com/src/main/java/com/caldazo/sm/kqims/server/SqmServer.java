package com.caldazo.sm.kqims.server;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.server.PersistentServer;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentServer;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.ibm.sa.sqm.slo.service.session.SloSessionRemoteManager;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;

import java.nio.file.Paths;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.activemq.broker.BrokerService;
import org.h2.tools.Server;

/**
 * The SQM server: the database (H2 in Oracle mode, served over TCP on sqm.db.port when sqm.db.url
 * is a TCP URL, with its files under sqm.db.dir) with the schema created where missing, the JMS
 * broker of the events (sqm.jms.url), the RMI registry (sqm.rmi.port) and the sessions bound in
 * it. {@link #main} runs it until the process is stopped; tests start and stop it in-process.
 */
public class SqmServer {

    private static final Logger LOG = Logger.getLogger(SqmServer.class.getName());

    /** The DDL run at every start, in order; each creates only what is missing. */
    private static final String[] SCHEMAS = { "sql/stubs-schema.sql", "sql/sqm-schema.sql" };

    private Server database;
    private BrokerService broker;
    private Registry registry;
    private final List<Remote> bound = new ArrayList<Remote>();

    /** The KQI model management session, once started. */
    protected KqiModelMultiManagementSessionServant kqiModelSession;

    public static void main(String[] args) throws Exception {
        SqmServer server = new SqmServer();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.start();
        Thread.currentThread().join();
    }

    public synchronized void start() throws Exception {
        // Remote stubs name this host so that clients call back on it.
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", System.getProperty("sqm.rmi.host", "localhost"));
        }
        String url = System.getProperty("sqm.db.url", PersistentServer.DEFAULT_URL);
        if (url.startsWith("jdbc:h2:tcp:")) {
            database = Server.createTcpServer("-tcpPort", System.getProperty("sqm.db.port", "9092"), "-ifNotExists",
                    "-baseDir", Paths.get(System.getProperty("sqm.db.dir", "target/sqm-db")).toAbsolutePath().toString())
                    .start();
        }
        createSchema();
        String jms = System.getProperty("sqm.jms.url", "tcp://localhost:61616");
        broker = new BrokerService();
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        if (!jms.startsWith("vm:")) {
            broker.addConnector(jms);
        }
        broker.start();
        registry = LocateRegistry.createRegistry(Integer.getInteger("sqm.rmi.port", 1099));
        startSessions();
        LOG.info("SQM server started: database " + url + ", broker " + jms + ", registry port "
                + Integer.getInteger("sqm.rmi.port", 1099) + ", sessions " + String.join(" ", registry.list()));
    }

    /**
     * Creates the sessions and binds them with their provisioning agents.
     */
    protected void startSessions() throws Exception {
        kqiModelSession = new KqiModelMultiManagementSessionServant();
        bind("KqiModel", "Management", "DEFAULT", kqiModelSession);
        bindAgents(kqiModelSession);
        SloSessionRemoteManager sloSession = new SloSessionRemoteManager(kqiModelSession);
        bind(SloSessionManagement.ENTITY_TYPE, SloSessionManagement.SESSION_TYPE, "DEFAULT", sloSession);
        bindAgents(sloSession);
    }

    /** Binds a session as domain/type/instance. */
    protected void bind(String domain, String type, String instance, Remote session) throws Exception {
        registry.rebind(SessionLocatorImpl.sessionName(domain, type, instance), session);
        bound.add(session);
    }

    /** Binds an agent for every provisioning agent name of the session. */
    protected void bindAgents(ProvisioningAgentRemote session) throws Exception {
        for (String name : session.getProvisioningAgents(null)) {
            bind(ProvisioningAgentServer.DOMAIN, ProvisioningAgentServer.TYPE, name,
                    new ProvisioningAgentServer(name, session));
        }
    }

    private void createSchema() throws Exception {
        PersistentPeer peer = new PersistentServer().getPersistentPeer();
        try {
            Connection c = peer.getConnection();
            try (Statement st = c.createStatement()) {
                for (String schema : SCHEMAS) {
                    st.execute("RUNSCRIPT FROM 'classpath:" + schema + "'");
                }
            }
            c.commit();
        } finally {
            peer.release();
        }
    }

    /** Unbinds the sessions and stops the registry, the broker and the database. */
    public synchronized void stop() {
        try {
            for (Remote session : bound) {
                UnicastRemoteObject.unexportObject(session, true);
            }
            bound.clear();
            if (registry != null) {
                UnicastRemoteObject.unexportObject(registry, true);
            }
            if (broker != null) {
                broker.stop();
            }
        } catch (Exception e) {
            LOG.warning("SQM server stop: " + e);
        }
        if (database != null) {
            database.stop();
        }
        registry = null;
        broker = null;
        database = null;
    }
}
