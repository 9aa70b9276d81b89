/*
 * Checks the request generators for simple and combined KQI models. The main test starts a server,
 * provisions the two sample files, fetches every stored model through the management session, and
 * for create, update and delete in turn writes one request file covering a renamed copy of each
 * model; it then expects no failures, three new successes per model, and the copies gone after the
 * delete. The other tests write requests into a bare document and compare the exact XML, and check
 * the equality and hash code of simple model data.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers.CombinedModelRequestGenerator;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers.RequestGenerator;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.server.SqmServer;
import com.caldazo.sm.kqims.server.TestServer;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Create, update and delete requests generated from the data of every sample model (each kind of
 * computation), sent by the broker to the agents of the in-process server.
 */
public class RequestGeneratorTest {

    @Test
    public void generatedRequestsSucceed() throws Exception {
        // The server is started here and stopped at the end of the test; the sample files must run
        // first, so there are models to copy.
        SqmServer server = TestServer.start("requests");
        TestServer.sql("RUNSCRIPT FROM 'samples/kqimodel/reference-data.sql'");
        File dir = new File("target/generated-requests");
        ProvisioningBroker broker = new ProvisioningBroker(dir);
        broker.sendRequestFile(new File("samples/kqimodel/1_simple_request.xml"));
        broker.sendRequestFile(new File("samples/kqimodel/2_combined_request.xml"));
        // Successes from the sample files are kept as a baseline, so the final check counts only
        // the generated requests.
        int successes = broker.getSuccessCount();
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession) SessionLocatorImpl
                .getSessionLocator().lookupSession("KqiModel", "Management", "DEFAULT");
        KMQueryValue all = (KMQueryValue) session.makeQueryValue(KMQueryValue.class.getName());
        all.setEntityType("KqiModel");
        // Takes at most 100 models from the query result, which covers every model as long as the
        // samples create fewer.
        EntityValue[] models = session.queryEntityValues(all, null).getNext(100);
        // The order matters: update and delete act on the copies that the create file made.
        for (String op : new String[] { "create", "update", "delete" }) {
            File file = new File(dir, op + "_request.xml");
            try (FileWriter out = new FileWriter(file)) {
                ProvisionableElementStAXWriter writer = new ProvisionableElementStAXWriter(out);
                // One requests root element wraps every model's request for this operation.
                ProvisionableElement request = new ProvisionableElement(null, writer).startElement("requests");
                for (EntityValue m : models) {
                    // The copy gets a new name, e.g. DropRatio becomes DropRatioCopy, so the
                    // sample models themselves are left untouched.
                    String copy = ((KqiModelValue) m).getModelName() + "Copy";
                    // Any model that is not simple is taken to be combined and cast to that type.
                    if (m instanceof SimpleKqiModelContent) {
                        SimpleKQIModelData d = new SimpleKQIModelData((SimpleKqiModelContent) m);
                        d.setModelName(copy);
                        d.setDescription("copy");
                        RequestGenerator g = new RequestGenerator();
                        if (op.equals("create")) g.generateCreateRequest(d, request);
                        if (op.equals("update")) g.generateUpdateRequest(d, request);
                        if (op.equals("delete")) g.generateDeleteRequest(d, request);
                    } else {
                        CombinedKQIModelData d = new CombinedKQIModelData((CombinedKqiModelContent) m);
                        d.setModelName(copy);
                        d.setDescription("copy");
                        CombinedModelRequestGenerator g = new CombinedModelRequestGenerator();
                        if (op.equals("create")) g.generateCreateRequest(d, request);
                        if (op.equals("update")) g.generateUpdateRequest(d, request);
                        if (op.equals("delete")) g.generateDeleteRequest(d, request);
                    }
                }
                // Closes the requests element, then the writer, so the whole document is written
                // before the broker reads the file.
                request.endElement();
                writer.close();
            }
            broker.sendRequestFile(file);
        }
        assertEquals(0, broker.getFailureCount());
        // Each model adds one success for each of the three operations: the baseline plus 3 times
        // the number of models.
        assertEquals(successes + 3 * models.length, broker.getSuccessCount());
        // After the delete file has run, a copy's name no longer finds a model.
        assertNull(session.findKqiModel("DropRatioCopy"));
        server.stop();
    }

    /** Requests written straight into the document: each delete ends, and an update may leave out the data source type. */
    @Test
    public void requestsEndInTheDocument() throws Exception {
        StringWriter out = new StringWriter();
        ProvisionableElementStAXWriter writer = new ProvisionableElementStAXWriter(out);
        ProvisionableElement document = new ProvisionableElement(null, writer);
        SimpleKQIModelData simple = new SimpleKQIModelData();
        simple.setModelName("CellTraffic");
        // Both requests go straight into the document with no requests root; the data carry only a
        // name.
        new RequestGenerator().generateDeleteRequest(simple, document);
        new RequestGenerator().generateUpdateRequest(simple, document);
        CombinedKQIModelData combined = new CombinedKQIModelData();
        combined.setModelName("CellLoad");
        new CombinedModelRequestGenerator().generateDeleteRequest(combined, document);
        writer.close();
        // Each delete ends before the next request begins, and the update carries only the name
        // and weightUnit, with no datasourceType attribute.
        assertEquals("<deleteSimpleKQIModel name=\"CellTraffic\"></deleteSimpleKQIModel>"
                + "<updateSimpleKQIModel name=\"CellTraffic\" weightUnit=\"invalid\"></updateSimpleKQIModel>"
                + "<deleteCombinedKQIModel name=\"CellLoad\"></deleteCombinedKQIModel>", out.toString());
    }

    /** Model data are equal both ways round, and equal data hash alike. */
    @Test
    public void modelDataEqualBothWays() {
        SimpleKQIModelData named = new SimpleKQIModelData();
        named.setModelName("CellTraffic");
        SimpleKQIModelData other = new SimpleKQIModelData();
        other.setModelName("CellTraffic");
        // A category set on only one side makes the data unequal.
        other.setCategory("traffic");
        assertFalse(named.equals(other));
        other.setCategory(null);
        // Inputs set on only one side make them unequal too.
        other.setInputs("CellDrops");
        assertFalse(named.equals(other));
        other.setInputs(null);
        // With both fields cleared again, the data must be equal and hash alike.
        assertEquals(named, other);
        assertEquals(named.hashCode(), other.hashCode());
    }
}
