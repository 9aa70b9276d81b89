package com.ibm.sa.tbsm.resourceviewer.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.ResourceTableModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

/** The class <tt>KQILaunchActionGenerator</tt> creates the action for
 * the KQI history launch menu item.
 */
public class KQILaunchActionGenerator {

    private static final String RES_UNKNOWN = "Unknown";
    /**
     * Value sent for fields that do not apply to the row: the SLA fields on SLO rows and the SLO
     * name on SLA rows.
     */
    private static final String DUMMY_PARAM = "DUMMY_PARAM";
    /**
     * A doubled quote prints one quote, '{' and '}' print braces, and the quoted '#' prints a
     * plain '#'. Placeholders {0} to {11} follow the argument order in generateActionString.
     */
    private static final String ACTION_TEMPLATE = "var eventObject = '{'''name'': ''http://ibm.com/isclite'#'launchPage'',"
        + "''NavigationNode'': ''{0}'',"
        + "''pageInstanceRef'': ''null'',"
        + "''switchPage'': ''true'',"
        + "''customer_name'': ''{1}'',"
        + "''sla_name'': ''{2}'',"
        + "''sla_clause_name'': ''{3}'',"
        + "''slo_name'': ''{4}'',"
        + "''resource_name'': ''{5}'',"
        + "''model_name'': ''{6}'',"
        + "''rollup_level'': ''{7}'',"
        + "''period'': ''{8}'',"
        + "''periodText'': ''{9}'',"
        + "''targetURL'': ''{10}'''}';"
        + "EventBroker.sendEvent(''{11}'', eventObject );";

    private final CTLogger log;
    private String reportTargetURL;
    private String sloNavigationNode;
    private String slaNavigationNode;

    /**
     * Constructor
     * 
     * @param reportTargetURL
     *            The target URL pattern for the KQI historical report.
     * @param sloNavigationNode
     *            The navigation node name used for SLO
     * @param slaNavigationNode
     *            The navigation node name used for SLA
     */
    public KQILaunchActionGenerator(String reportTargetURL,
        String sloNavigationNode, String slaNavigationNode) {
        // reportTargetURL is a MessageFormat pattern that receives the encoded model name as {0} and
        // the encoded resource names as {1}.
        this.reportTargetURL = reportTargetURL;
        this.sloNavigationNode = sloNavigationNode;
        this.slaNavigationNode = slaNavigationNode;
        log = LoggingManager
            .getLogger(KQILaunchActionGenerator.class);
    }

    /**
     * @param action
     *            The action instance having information about the
     *            launch KQI history menu item.
     * @param model
     *            The resource table model for the selected resource
     * @param rowNumber
     *            The index of the resource
     * @param namespace
     *            The event name space.
     */
    public String generateActionString(MenuAction action,
        ResourceTableModel model, int rowNumber, String namespace) {

        // The following fields will be set to DUMMY_PARAM string if
        // the action is to be generated for SLO. This is to fill in a
        // value corresponding to a field in the SLA.
        String customer = model.isSLOModel() ? DUMMY_PARAM : model
            .getCustomerName();
        String slaName = model.isSLOModel() ? DUMMY_PARAM : model
            .getSlaName();
        String clauseName = model.isSLOModel() ? DUMMY_PARAM : model
            .getClauseName();
        String sloName = model.isSLOModel() ? model.getSloName()
            : DUMMY_PARAM;
        String modelName = model.getModelName();

        String resourceName = RES_UNKNOWN;
        try {
            // A row may carry several names, which are URL-encoded and joined with ';'. If the
            // lookup throws, "Unknown" is used.
            String[] names = model.getResourceNamesAtIndex(rowNumber);
            resourceName = formatResourceNames(names);
        } catch (Exception e) {
            log.error(e);
        }
        String rollupLevel = RES_UNKNOWN;
        try {
            rollupLevel = model.getResourceRollupLevelAtIndex(rowNumber);
        } catch (Exception e) {
            log.error(e);
        }

        // Period is converted to minutes.
        String period = Long.toString(action.getPeriod() * 60);
        // period above is in minutes, so an action period of 24 gives "1440". It goes in unescaped
        // because it holds only digits and possibly a leading minus.
        String periodText = action.getPeriodText();
        // The URL is built from the model name and the resource names, both URL-encoded, and is
        // then escaped as a whole.
        String targetURL = getReportTargetURL(modelName, resourceName);
        String targetNode = model.isSLOModel() ? sloNavigationNode
            : slaNavigationNode;

        // Create the arguments to replace the format parameters of
        // the template.
        return MessageFormat.format(ACTION_TEMPLATE,
            escapeJavaScript(targetNode), escapeJavaScript(customer),
            escapeJavaScript(slaName), escapeJavaScript(clauseName),
            escapeJavaScript(sloName), escapeJavaScript(resourceName),
            escapeJavaScript(modelName), escapeJavaScript(rollupLevel),
            period, escapeJavaScript(periodText),
            escapeJavaScript(targetURL), escapeJavaScript(namespace));
    }

    // Formats the array of resource names by UTF-8 encoding and
    // separating with semi-colon.
    private String formatResourceNames(String[] names)
        throws UnsupportedEncodingException {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            // Encoding comes before joining, so a ';' inside a name becomes %3B and the separator
            // stays unambiguous. Spaces become '+'.
            buff.append(URLEncoder.encode(names[i], "UTF-8"));
            if (i < names.length - 1) {
                buff.append(";");
            }
        }
        return buff.toString();
    }

    // Escapes a value for use inside a JavaScript string literal.
    private static String escapeJavaScript(String value) {
        // Same escaping as in BOReportLaunchActionGenerator. Null passes through and prints as
        // "null".
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                || c == '&' || c == '/' || c < 0x20 || c == '\u2028'
                || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Gets the report URL for launching the KQI historical report.
    private String getReportTargetURL(String modelName, String resourceName) {
        // Because the stored URL is parsed as a pattern, single quotes in it act as quote
        // characters and literal braces must be quoted.
        return MessageFormat.format(this.reportTargetURL, new Object[] {
            modelName == null ? null : URLEncoder.encode(modelName, StandardCharsets.UTF_8), resourceName });
    }
}
