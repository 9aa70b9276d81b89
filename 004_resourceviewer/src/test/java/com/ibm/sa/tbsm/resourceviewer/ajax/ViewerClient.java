/*
 * Runs GET requests through AjaxServicesController in-process for tests. The constructor collects
 * init-params from the webapp's deployment descriptor, drops any names passed in, and initialises
 * the servlet through a proxy ServletConfig. Each get call then wraps a parameter map in proxy
 * request, session and response objects, and returns what the servlet wrote. The session map lives
 * as long as the client, so attributes set by one request are seen by later ones.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs GET requests through AjaxServicesController as Jetty does: initialised with the
 * init-params of the module's web.xml, one HTTP session, the context path of the README.
 */
final class ViewerClient {

    static final String NS = "ns1_";

    /**
     * Backs the proxied HttpSession; it is shared by every get call on this client.
     */
    private final Map<String, Object> session = new HashMap<String, Object>();

    private final AjaxServicesController servlet = new AjaxServicesController();

    /**
     * @param left init-params of web.xml to leave out
     */
    ViewerClient(String... left) throws Exception {
        // These are set before servlet.init runs; they are JVM-wide and stay set after this client
        // is done.
        System.setProperty("com.caldazo.security.auth.username", "sqm");
        System.setProperty("com.caldazo.security.auth.password", "sqm");
        System.setProperty("com.caldazo.security.auth.pattern", "uid={0}");
        Map<String, String> init = new HashMap<String, String>();
        // The path is relative to the working directory, so tests must run from the module root.
        // Every init-param element is collected, whatever servlet or filter encloses it, and a
        // repeated name keeps its last value.
        NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("init-param");
        for (int i = 0; i < params.getLength(); i++) {
            Element p = (Element) params.item(i);
            init.put(text(p, "param-name"), text(p, "param-value"));
        }
        // A removed name makes the config proxy return null for it, so a test can see how the
        // controller handles a missing parameter.
        for (String name : left) {
            init.remove(name);
        }
        // Any call on the config proxy is answered by looking up its first argument in init, which
        // serves getInitParameter(name).
        servlet.init(proxy(ServletConfig.class, (p, m, a) -> init.get(a[0])));
    }

    private static String text(Element e, String tag) {
        // Reads the first child element with that tag and trims surrounding whitespace.
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler));
    }

    /**
     * @param nameValues request parameters: name, value, name, value ...
     * @return the response body, or "error CODE MESSAGE"
     */
    String get(String... nameValues) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments are read in pairs, so get("a", "1", "b", "2") gives {a=1, b=2}. A repeated
        // name keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        StringWriter body = new StringWriter();
        // Only getAttribute and setAttribute reach the shared map; other session methods return
        // null.
        HttpSession httpSession = proxy(HttpSession.class, (p, m, a) -> m.getName().equals("getAttribute")
            ? session.get(a[0]) : m.getName().equals("setAttribute") ? session.put((String) a[0], a[1]) : null);
        // Only these four request methods are answered; getHeader and the others return null.
        HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getParameter": return params.get(a[0]);
                case "getSession": return httpSession;
                case "getLocale": return Locale.ENGLISH;
                case "getContextPath": return "/ibm/resource_viewer";
                default: return null;
            }
        });
        // sendError(code, message) writes into the same buffer as getWriter output, for example
        // "error 404 Not found". Each getWriter call wraps a new PrintWriter around that buffer.
        servlet.doGet(request, proxy(HttpServletResponse.class, (p, m, a) -> {
            if (m.getName().equals("sendError")) {
                body.write("error " + a[0] + " " + a[1]);
            }
            return m.getName().equals("getWriter") ? new PrintWriter(body) : null;
        }));
        return body.toString();
    }
}
