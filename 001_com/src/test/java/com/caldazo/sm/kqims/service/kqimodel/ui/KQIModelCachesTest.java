/*
 * Tests the server-side KQI model cache and the GUI cache service against one server started for
 * the class. A resource type and a rollup level are inserted first so that models can point at
 * them. Models are created through the management session. The caches must hold the models that
 * exist when they load, and must pick up later creates, updates and removals, which the tests
 * await by polling. The tests share the database, so assertions allow for models made by the other
 * tests.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.cache.spi.KQIModelCache;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.server.SqmServer;
import com.caldazo.sm.kqims.server.TestServer;
import com.caldazo.sm.rm.cache.RTCache;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server-side KQI model cache and the GUI's, fed by the SQM server started in-process.
 */
public class KQIModelCachesTest {

    private static SqmServer server;
    private static KqiModelMultiManagementSession session;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start("kqicaches");
        // The rows that models point to: resource type rt1 labelled Cell, and rollup level 3 named
        // Cell on rt1. The cache resolves a model's type and base level to these rows.
        TestServer.sql("INSERT INTO sa_res_restype (pkuid, userlabel) VALUES ('rt1', 'Cell')");
        TestServer.sql("INSERT INTO sa_res_rolluplevel (id, name, restype_fk, levelno) VALUES (3, 'Cell', 'rt1', 0)");
        session = (KqiModelMultiManagementSession) SessionLocatorImpl.getSessionLocator()
                .lookupSession("KqiModel", "Management", "DEFAULT");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static EntityKey create(String name, String category) throws Exception {
        return session.createEntityByValue(model(name, category));
    }

    /**
     * The resource type and the rollup id point at the rows inserted in start.
     */
    private static SimpleKqiModelContent model(String name, String category) throws Exception {
        SimpleKqiModelContent m = (SimpleKqiModelContent) session.makeEntityValue("SimpleKqiModel");
        m.setModelName(name);
        m.setCategory(category);
        m.setResourceType("rt1");
        m.setRollupId(3);
        m.setDataSourceType("probe");
        return m;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), and stops once the condition holds. The
     * check after the loop still passes a success that comes late.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Job 10: every model loaded, found by name and id, then created, updated and removed. */
    @Test
    public void serverCacheLoadsAndFollowsTheModels() throws Exception {
        // Created before init, so the cache sees it in its first load and not through a change.
        EntityKey key = create("drops", "gold");
        KQIModelCache cache = KQIModelCache.init();
        // Both lookups must return the same object; the id is the key's primary key as text.
        assertSame(cache.getModel("drops"), cache.getModelById(key.getPrimaryKey().toString()));
        assertEquals("Cell", cache.getModel("drops").getType().getName());
        assertEquals("Cell", cache.getModel("drops").getBaseLevel().getName());

        // Created after init, so it appears only once the cache follows the change, which is why
        // the test waits.
        EntityKey jitter = create("jitter", "gold");
        waitFor(() -> cache.getModel("jitter") != null);
        SimpleKqiModelContent m = (SimpleKqiModelContent) session.getEntityValueByKey(jitter, null);
        m.setCategory("silver");
        session.setEntityByValue(m);
        // The category was stored as silver and the cache holds it as SILVER.
        waitFor(() -> "SILVER".equals(cache.getModel("jitter").getCategory()));
        session.removeEntityByKey(jitter);
        // Both the name lookup and the id lookup must be empty after removal.
        waitFor(() -> cache.getModel("jitter") == null && cache.getModelById(jitter.getPrimaryKey().toString()) == null);
    }

    /** A model whose resource type is unknown is skipped; the cache loads the others. */
    @Test
    public void serverCacheLoadsPastAModelWithoutResourceType() throws Exception {
        // No resource type is set on this model.
        SimpleKqiModelContent noType = (SimpleKqiModelContent) session.makeEntityValue("SimpleKqiModel");
        noType.setModelName("notype");
        noType.setCategory("tin");
        noType.setRollupId(3);
        session.createEntityByValue(noType);
        create("usable", "tin");
        // init must not fail on notype, and it still loads usable.
        KQIModelCache cache = KQIModelCache.init();
        assertTrue(cache.getModel("usable") != null);
        assertNull(cache.getModel("notype"));
    }

    /**
     * Job 11: the GUI cache lists the models, groups them by category and tells of a new one. Names
     * that differ only in case share one entry, filed under the category of the one loaded last.
     */
    @Test
    public void guiCacheListsGroupsAndTellsItsListener() throws Exception {
        // Rate and rate differ only in case; the test does not assume which of their categories
        // wins.
        create("latency", "bronze");
        create("Rate", "copper");
        create("rate", "zinc");
        // Activation loads the models, and every lookup below runs after it.
        KQICacheService cache = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);
        assertTrue(cache.activate());
        CachedKQIModel rate = cache.getCachedKQIModel("rate");
        // Whatever category the shared entry got, the entry is listed under that category.
        assertTrue(cache.getCachedKQIModels(rate.getCategory()).contains(rate));
        // The name lookup ignores case, so Latency finds latency.
        assertTrue(cache.getCachedKQIModel("Latency") != null);
        // Categories are held in upper case, yet the lookup by lower-case bronze below finds the
        // same group.
        assertTrue(cache.getCategories().contains("BRONZE"));
        assertEquals("latency", cache.getCachedKQIModels("bronze").iterator().next().getModelName());

        LinkedBlockingQueue<String> told = new LinkedBlockingQueue<String>();
        // The listener records the name of each new model; loss is created after the listener is
        // added.
        cache.addListener(model -> told.add(model.getModelName()));
        create("loss", "bronze");
        waitFor(() -> told.contains("loss"));
        // At this point bronze holds only latency and loss, in that order.
        assertEquals(Arrays.asList("latency", "loss"), Arrays.asList(cache.getCachedKQIModels("BRONZE").stream()
                .map(CachedKQIModel::getModelName).toArray()));
        // At least two rather than an exact count, because other tests add models and names that
        // differ only in case share one entry.
        assertTrue(cache.getKQIModelCount() >= 2);
    }
}
