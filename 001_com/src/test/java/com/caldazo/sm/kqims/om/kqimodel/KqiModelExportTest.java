/*
 * Builds simple and combined KQI models that share common fields, writes them as provisioning XML
 * and checks fragments of it, then sends them through Java serialization and compares the copies'
 * XML and entity keys with the originals. Further tests check that a written rollup order parses
 * back to the same constant, that unit constants equal their looked-up and deserialized forms in
 * hash sets, and that a clone is independent. Before any test runs, the class setup loads a stub
 * schema into an in-memory H2 database and inserts resource type rt1 ("Cell") with three rollup
 * levels, which the model writers look up by id.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Simple and combined KQI models write their provisioning XML and travel through
 * writeExternal/readExternal, over resource types read from an in-memory database.
 */
public class KqiModelExportTest {

    @BeforeClass
    public static void resourceTypes() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the connection below closes;
        // without it the inserted rows would be gone before any model is written. MODE=Oracle puts
        // H2 in its Oracle compatibility mode.
        System.setProperty("sqm.db.url", "jdbc:h2:mem:kqimodel;MODE=Oracle;DB_CLOSE_DELAY=-1");
        try (Connection c = DriverManager.getConnection(System.getProperty("sqm.db.url"), "sa", "");
                Statement st = c.createStatement()) {
            // The stub schema must exist before the inserts; it is read from the classpath.
            st.execute("RUNSCRIPT FROM 'classpath:sql/stubs-schema.sql'");
            st.execute("INSERT INTO sa_res_restype (pkuid, userlabel) VALUES ('rt1', 'Cell')");
            // Level ids 1 to 3 all belong to rt1; id 3 ("Cell") is the one models use through
            // setRollupId(3), which is why the XML shows rollup="Cell".
            st.execute("INSERT INTO sa_res_rolluplevel (id, name, restype_fk, levelno) VALUES"
                    + " (1, 'All', 'rt1', 0), (2, 'Region', 'rt1', 1), (3, 'Cell', 'rt1', 2)");
        }
    }

    /** Fills what both kinds of model share; order is the rollup formula's order. */
    private static <T extends KqiModelContent> T common(T m, String name, RollupFormula.Order order) throws Exception {
        // The key's entity type follows the model's class, so simple and combined models get
        // different key types.
        KqiModelKey key = new KqiModelKey(m instanceof SimpleKqiModelContent ? "SimpleKqiModel" : "CombinedKqiModel");
        key.setServerDN("sqm");
        // Prefixing the name gives each model its own primary key, e.g. "pk-dropRate", which the
        // round trip compares.
        key.setPrimaryKey("pk-" + name);
        m.setEntityKey(key);
        m.setModelName(name);
        m.setCategory("gold");
        m.setLabel(name + " label");
        m.setDescription("about " + name);
        m.setResourceType("rt1");
        m.setResourceTypeName("Cell");
        m.setRollupId(3);
        // The first test expects unit 4 and weight unit 18 to be written as "percent" and
        // "packet".
        m.setUnit(4);
        m.setWeightUnit(18);
        m.setAggregate(Boolean.TRUE);
        m.setContractable(Boolean.TRUE);
        m.setOperator(2);
        m.setViolationThreshold(0.9);
        m.setWarningThreshold(0.8);
        m.setPackageName("pkg1");
        m.setDefaultValue(0.5);
        // Two tags are stored; the XML check expects "east" as the first instantiation tag.
        m.storeInstantiationTags(Arrays.asList("east", "west"));
        RollupFormula rf = new RollupFormula();
        rf.setType(RollupFormula.Type.ADAPTER);
        rf.setOrder(order);
        rf.setWithDrilldown(true);
        // Refers to level id 2 inserted above ("Region").
        rf.setRollupLevelIds(new int[][] { { 2 } });
        rf.setValueFormula("value");
        m.storeRollupComputation(rf);
        return m;
    }

    private static SimpleKqiModelContent simple(String name, RollupFormula.Order order) throws Exception {
        // The factory makes the empty value; common fills it and returns the same object with its
        // subtype kept.
        SimpleKqiModelContent s = common((SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue(), name, order);
        // The first test expects window type 1, size 60 and step 15 to come out as
        // windowType="Sliding" window="1h" step="15m", and the first input field "calls" as the
        // model attribute.
        s.setDataSourceType("probe,switch");
        s.setFormulaName("TimeAggregation");
        s.setInputs("calls;Mean;Y");
        s.setWindowType(1);
        s.setWindowSize(60);
        s.setTimeStep(15);
        return s;
    }

    private static CombinedKqiModelContent combined(String name) throws Exception {
        CombinedKqiModelContent c = common((CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue(),
                name, RollupFormula.Order.DEFAULT);
        // The first test expects these values to be written as periodicity="1"
        // periodicityUnit="hour" windowType="Fixed" windowSize="60".
        c.setCalculationMethod("Periodic");
        c.setPeriodicity(1);
        c.setPeriodicityUnit(1);
        c.setWindowType(0);
        c.setWindowSize(60);
        c.setTimeout(5);
        // The computation is parsed from its compact string form; the XML check expects formula
        // a/b, weight formula b, and parameter a reading model drops.
        c.storeComputation((CombinedComputation) new CombinedComputation()
                .unmarshal("(a|drops|3|1.0|3|3|0)(b|calls|3|2.0|1|8|1)?a/b?b"));
        return c;
    }

    private static String xml(KqiModelContent m) throws Exception {
        StringWriter out = new StringWriter();
        ProvisionableElementStAXWriter writer = new ProvisionableElementStAXWriter(out);
        m.appendXML(new ProvisionableElement(null, writer));
        // The writer is closed before the text is read, so any output it still holds reaches the
        // StringWriter.
        writer.close();
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T travel(T m) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the output stream in the try block flushes it before its bytes are taken.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(m);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    public void modelsWriteTheirXmlAndComeBackWhole() throws Exception {
        String s = xml(simple("dropRate", RollupFormula.Order.DEFAULT));
        assertTrue(s, s.startsWith("<simpleKQIModel displayLabel=\"dropRate label\" resourceType=\"Cell\" rollup=\"Cell\""));
        assertTrue(s, s.contains("unit=\"percent\" weightUnit=\"packet\""));
        assertTrue(s, s.contains("<instantiationTags><instantiationTag name=\"east\"></instantiationTag>"));
        assertTrue(s, s.contains("<timeAggregation windowType=\"Sliding\" window=\"1h\" step=\"15m\" model=\"calls\""));
        String c = xml(combined("callRatio"));
        assertTrue(c, c.contains("<periodicComputation formula=\"a/b\" weightFormula=\"b\" windowType=\"Fixed\""
                + " periodicity=\"1\" periodicityUnit=\"hour\" windowSize=\"60\"><parameter name=\"a\" model=\"drops\""
                + " weight=\"1.0\" rollup=\"Cell\" resourceAggregation=\"Mean\" temporalAggregation=\"Mean\">"));
        // The simple model uses LIST order here, not DEFAULT as above, so the round trip also
        // covers a non-default rollup order.
        for (KqiModelContent m : new KqiModelContent[] { simple("dropRate", RollupFormula.Order.LIST), combined("callRatio") }) {
            KqiModelContent back = travel(m);
            // Equal XML before and after the trip stands for equal content across every written
            // field.
            assertEquals(xml(m), xml(back));
            assertEquals(m.getEntityKey(), back.getEntityKey());
        }
    }

    @Test
    public void rollupOrderReadsBackAndAModelWithoutRollupIdTravels() throws Exception {
        // Captures the value of the order attribute of the first rollup element.
        Pattern order = Pattern.compile("<rollup [^>]*order=\"([^\"]*)\"");
        for (RollupFormula.Order o : new RollupFormula.Order[] { RollupFormula.Order.FIRST, RollupFormula.Order.LAST }) {
            Matcher m = order.matcher(xml(simple("m" + o, o)));
            assertTrue(m.find());
            // fromString must turn the written text back into the constant it came from.
            assertEquals(o, RollupFormula.Order.fromString(m.group(1)));
        }
        // A bare model with no rollup id, key or other fields set must still serialize and read
        // back.
        SimpleKqiModelContent s = new SimpleKqiModelContent();
        s.setModelName("noRollup");
        assertEquals("noRollup", travel(s).getModelName());
    }

    /** A unit read from the catalogue or off the wire finds the equal constant in a hash set. */
    @Test
    public void equalUnitsMatchInHashSets() throws Exception {
        // contains needs equal hash codes and equals between the constant and the unit looked up
        // by its number.
        assertTrue(new HashSet<Object>(Arrays.asList(KqiUnitTypes.PERCENT)).contains(KqiUnitTypes.getUnitType(4)));
        // The same holds for a deserialized copy of the constant.
        assertTrue(new HashSet<Object>(Arrays.asList(KqiPeriodicityUnits.HOUR)).contains(travel(KqiPeriodicityUnits.HOUR)));
    }

    /** A clone is a copy: what is set on it leaves the original as it was. */
    @Test
    public void aCloneIsSetApartFromItsOriginal() throws Exception {
        SimpleKqiModelContent s = new SimpleKqiModelContent();
        s.setModelName("orig");
        // The clone is changed after it is made, so only a shared state could reach the original.
        SimpleKqiModelContent c = (SimpleKqiModelContent) s.clone();
        c.setCategory("gold");
        assertEquals("orig", c.getModelName());
        // The original must still report CATEGORY as not populated after the clone's category was
        // set.
        assertFalse(s.isPopulated("CATEGORY"));
    }
}
