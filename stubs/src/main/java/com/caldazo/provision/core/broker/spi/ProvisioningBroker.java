/* Stand-in for the maker's provisioning framework: the broker that sends packages and request files
 * to the agents and writes their responses. */
package com.caldazo.provision.core.broker.spi;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentServer;
import com.caldazo.provision.core.spi.ProvisioningRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Sends provisioning requests to the agents bound in the registry as
 * <code>Provisioning/Agent/&lt;agent name&gt;</code> and writes, per request file or package file,
 * <code>&lt;name&gt;_response.xml</code> (a <code>responses</code> element holding the agents'
 * answers) into the responses folder; <code>X_request.xml</code> gives <code>X_response.xml</code>.
 * The agent of a request element is named by the <code>agent</code> attribute of the request
 * file's root or found from the element's name (<code>agents.properties</code>). An element whose
 * agent cannot be reached is answered here as a failure.
 */
public class ProvisioningBroker {

    /**
     * How request elements (and package objects) are grouped into requests.
     */
    public enum ProcessingAlgorithm {
        /** Consecutive elements for the same agent go in one request. */
        BATCH,
        /** Each element goes in a request of its own. */
        SINGLE
    }

    private static final Logger LOG = Logger.getLogger(ProvisioningBroker.class.getName());

    private final File responsesDir;
    private final Properties agents = new Properties();
    private ProcessingAlgorithm processingAlgorithm = ProcessingAlgorithm.BATCH;
    private boolean fastFailure = false;
    private String userName = System.getProperty("user.name");
    private int successes = 0;
    private int failures = 0;

    public ProvisioningBroker(File responsesDir) throws ProvisionException {
        this.responsesDir = responsesDir;
        try (InputStream in = ProvisioningBroker.class.getResourceAsStream("agents.properties")) {
            agents.load(in);
        } catch (Exception e) {
            throw new ProvisionException("Cannot read the agent names", e);
        }
    }

    public void setProcessingAlgorithm(ProcessingAlgorithm processingAlgorithm) {
        this.processingAlgorithm = processingAlgorithm;
    }

    /**
     * @param fastFailure true: each agent stops its request at the first failure, and no request
     *            is sent after a failure
     */
    public void setFastFailure(boolean fastFailure) {
        this.fastFailure = fastFailure;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSuccessCount() {
        return successes;
    }

    public int getFailureCount() {
        return failures;
    }

    /**
     * Sends a package properties file, a request file, or every file of a folder whose name ends
     * with the offset.
     *
     * @return the response files written
     */
    public List<File> send(File input, String requestFilesOffset) throws ProvisionException {
        List<File> written = new ArrayList<File>();
        if (input.isDirectory()) {
            File[] files = input.listFiles((dir, name) -> name.endsWith(requestFilesOffset));
            Arrays.sort(files);
            for (File file : files) {
                written.add(sendRequestFile(file));
            }
        } else if (input.getName().endsWith(".properties")) {
            written.addAll(sendPackage(input));
        } else {
            written.add(sendRequestFile(input));
        }
        return written;
    }

    /**
     * Sends a package. Each entry of the properties file names the element of the package's
     * objects and the package file (beside the properties file) that holds them below its group
     * elements. Each object goes as the create-or-update of its kind (<code>sqmSlo</code> as
     * <code>createOrUpdateSqmSlo</code>), with the <code>package</code> attribute of its group
     * when it has none.
     *
     * @return the response files written
     */
    public List<File> sendPackage(File packageProperties) throws ProvisionException {
        Properties entries = new Properties();
        try (InputStream in = new FileInputStream(packageProperties)) {
            entries.load(in);
        } catch (Exception e) {
            throw new ProvisionException("Cannot read " + packageProperties + ": " + e.getMessage(), e);
        }
        List<File> written = new ArrayList<File>();
        for (String object : new TreeSet<String>(entries.stringPropertyNames())) {
            File file = new File(packageProperties.getAbsoluteFile().getParentFile(),
                    entries.getProperty(object).trim());
            Document document = parse(new InputSource(file.toURI().toString()));
            String install = "createOrUpdate" + Character.toUpperCase(object.charAt(0)) + object.substring(1);
            List<Element> requests = new ArrayList<Element>();
            for (Element group : children(document.getDocumentElement())) {
                for (Element element : children(group)) {
                    if (element.getTagName().equals(object)) {
                        if (!element.hasAttribute("package") && group.hasAttribute("package")) {
                            element.setAttribute("package", group.getAttribute("package"));
                        }
                        requests.add((Element) document.renameNode(element, null, install));
                    }
                }
            }
            written.add(send(file, null, requests));
        }
        return written;
    }

    /**
     * Sends the top-level elements of a request file.
     *
     * @return the response file written
     */
    public File sendRequestFile(File requestFile) throws ProvisionException {
        Element root = parse(new InputSource(requestFile.toURI().toString())).getDocumentElement();
        return send(requestFile, root.hasAttribute("agent") ? root.getAttribute("agent") : null, children(root));
    }

    private File send(File input, String agent, List<Element> requests) throws ProvisionException {
        Document response = parse(new InputSource(new StringReader("<responses/>")));
        List<String> names = new ArrayList<String>();
        for (Element request : requests) {
            names.add(agent != null ? agent : agentFor(request.getTagName()));
        }
        int i = 0;
        while (i < requests.size() && !(fastFailure && failures > 0)) {
            int j = i + 1;
            while (processingAlgorithm == ProcessingAlgorithm.BATCH && j < requests.size()
                    && Objects.equals(names.get(i), names.get(j))) {
                j++;
            }
            List<Element> part = requests.subList(i, j);
            try {
                ProvisioningStatus status = provision(names.get(i), part);
                Element answers = parse(new InputSource(new StringReader(status.getResponse()))).getDocumentElement();
                for (Node answer = answers.getFirstChild(); answer != null; answer = answer.getNextSibling()) {
                    response.getDocumentElement().appendChild(response.importNode(answer, true));
                }
                successes += status.getSuccessCount();
                failures += status.getFailureCount();
            } catch (Exception e) {
                LOG.warning("Request to agent " + names.get(i) + " failed: " + e);
                for (Element request : part) {
                    response.getDocumentElement().appendChild(failure(response, request, e));
                }
                failures += part.size();
            }
            i = j;
        }
        String base = input.getName().replaceFirst("\\.xml$", "").replaceFirst("_request$", "");
        File written = new File(responsesDir, base + "_response.xml");
        responsesDir.mkdirs();
        try {
            transformer(true).transform(new DOMSource(response), new StreamResult(written));
        } catch (Exception e) {
            throw new ProvisionException("Cannot write " + written + ": " + e.getMessage(), e);
        }
        return written;
    }

    private ProvisioningStatus provision(String agentName, List<Element> requests) throws Exception {
        if (agentName == null) {
            throw new ProvisionException("No agent takes " + requests.get(0).getTagName());
        }
        StringWriter xml = new StringWriter().append("<requests>");
        for (Element request : requests) {
            transformer(false).transform(new DOMSource(request), new StreamResult(xml));
        }
        ProvisioningRequest request = new ProvisioningRequest(agentName, userName, xml.append("</requests>").toString());
        request.setTerminateOnFailure(fastFailure);
        ProvisioningAgentRemote session = (ProvisioningAgentRemote) SessionLocatorImpl.getSessionLocator()
                .lookupSession(ProvisioningAgentServer.DOMAIN, ProvisioningAgentServer.TYPE, agentName);
        return session.provision(request, null);
    }

    /**
     * @return the agent whose key is part of the element name, or null
     */
    private String agentFor(String element) {
        for (String key : agents.stringPropertyNames()) {
            if (element.toLowerCase().contains(key)) {
                return agents.getProperty(key);
            }
        }
        return null;
    }

    /**
     * @return a failure answer for a request element that no agent processed
     */
    private static Element failure(Document response, Element request, Exception e) {
        Element answer = response.createElement(request.getTagName());
        answer.setAttribute("result", "FAILURE");
        String name = request.getAttribute("name");
        for (Element child : children(request)) {
            if (name.isEmpty() && child.getTagName().equals("key")) {
                name = child.getAttribute("name");
            }
        }
        if (!name.isEmpty()) {
            Element key = response.createElement("key");
            key.setAttribute("name", name);
            answer.appendChild(key);
        }
        Element details = response.createElement("details");
        details.setTextContent("Provisioning Error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        answer.appendChild(details);
        return answer;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Document parse(InputSource source) throws ProvisionException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            String where = source.getSystemId() == null ? "" : " " + source.getSystemId();
            throw new ProvisionException("Cannot parse" + where + ": " + e.getMessage(), e);
        }
    }

    private static Transformer transformer(boolean document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, document ? "no" : "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, document ? "yes" : "no");
        return transformer;
    }

    /**
     * The broker command: <code>ProvisioningBroker [-responses dir] [-algorithm BATCH|SINGLE]
     * [-fastFailure] [-user name] [-offset _request.xml] input...</code>, where each input is a
     * package .properties file, a request file or a folder of request files. Exits with 1 when a
     * request element failed, 2 when the broker could not run.
     */
    public static void main(String[] args) {
        File responses = new File("responses");
        ProcessingAlgorithm algorithm = ProcessingAlgorithm.BATCH;
        boolean fast = false;
        String user = null;
        String offset = "_request.xml";
        List<String> inputs = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
            case "-responses": responses = new File(args[++i]); break;
            case "-algorithm": algorithm = ProcessingAlgorithm.valueOf(args[++i].toUpperCase()); break;
            case "-fastFailure": fast = true; break;
            case "-user": user = args[++i]; break;
            case "-offset": offset = args[++i]; break;
            default: inputs.add(args[i]);
            }
        }
        if (inputs.isEmpty()) {
            System.err.println("usage: ProvisioningBroker [-responses dir] [-algorithm BATCH|SINGLE] [-fastFailure]"
                    + " [-user name] [-offset _request.xml] package.properties|request.xml|folder ...");
            System.exit(2);
        }
        try {
            ProvisioningBroker broker = new ProvisioningBroker(responses);
            broker.setProcessingAlgorithm(algorithm);
            broker.setFastFailure(fast);
            if (user != null) {
                broker.setUserName(user);
            }
            for (String input : inputs) {
                for (File written : broker.send(new File(input), offset)) {
                    System.out.println("Wrote " + written);
                }
            }
            System.out.println(broker.getSuccessCount() + " succeeded, " + broker.getFailureCount() + " failed");
            System.exit(broker.getFailureCount() > 0 ? 1 : 0);
        } catch (ProvisionException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
    }
}
