package com.ibm.sa.tbsm.resourceviewer.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.ResourceTableModel;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class will create action for the Business Objects Report launch
 * menu item.
 */
public class BOReportLaunchActionGenerator {

    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";
    private static final String RES_UNKNOWN = "Unknown";
    /**
     * In MessageFormat, a doubled quote prints one quote and '{' and '}' print literal braces. {0}
     * and {5} both receive the context root.
     */
    private static final String ACTION_TEMPLATE = "var tableArray = dojo.query(''.isc-portlet-bkg-normal'');"
        + "var elementHideId = ''unitas.dialog.hide'';"
        + "tableArray[0].id=elementHideId;"
        + "dojo.registerModulePath(''com.ibm.tivoli.unitas'',''{0}/js/modules/com/ibm/tivoli/unitas'');"
        + "dojo.require(''com.ibm.tivoli.unitas.js.widget.reportSelectorDialog.ReportSelectorDialog'');"
        + "var dialogArgs = '{' dialogWidth: ''400'',"
        + "dialogHeight: ''400'',"
        + "model_name:''{1}'',"
        + "resource_name:''{2}'',"
        + "start:''{3}'',"
        + "end:''{4}'',"
        + "frameSrc:''{5}/boreports/boReports.jsp'',"
        + "autoHeight:16,"
        + "elementsToHide:[elementHideId]'}';"
        + "var popup = new com.ibm.tivoli.unitas.js.widget.reportSelectorDialog.ReportSelectorDialog(dialogArgs);"
        + "popup.show();";

    private final CTLogger log;
    private String reportLauncherContextRoot;

    /**
     * Constructor
     * 
     * @param reportLauncherContextRoot
     *            The context root of the report launcher.
     */
    public BOReportLaunchActionGenerator(String reportLauncherContextRoot) {
        this.reportLauncherContextRoot = reportLauncherContextRoot;
        log = LoggingManager
            .getLogger(BOReportLaunchActionGenerator.class);
    }

    /**
     * The method to generate action for invoking BO report.
     * 
     * @param action
     *            The action instance having information about the
     *            launch BO report menu item.
     * @param model
     *            The resource table model for the selected resource
     * @param rowNumber
     *            The index of the resource
     * @param namespace
     *            The event name space.
     */
    public String generateActionString(MenuAction action,
        ResourceTableModel model, int rowNumber, String namespace) {

        // The action period is in hours.
        long periodLength = action.getPeriod() * 3600000L;
        // The window ends now and starts period hours earlier. For example, period 24 puts the
        // start 86,400,000 ms before the end.
        Date endDate = new Date();
        Date startDate = new Date();
        startDate.setTime(endDate.getTime() - periodLength);
        String startDateStr = formatDate(startDate);
        String endDateStr = formatDate(endDate);
        String modelName = model.getModelName();
        String resourceName = RES_UNKNOWN;

        // If the row lookup throws, "Unknown" is sent as the resource name.
        try {
            resourceName = model.getResourceNameAtIndex(rowNumber);
        } catch (Exception e) {
            log.error(e);
        }

        // Create the arguments to replace the format parameters of
        // the template.
        return MessageFormat.format(ACTION_TEMPLATE,
            reportLauncherContextRoot, escapeJavaScript(modelName),
            escapeJavaScript(resourceName), startDateStr, endDateStr,
            reportLauncherContextRoot);

    }

    // Escapes a value for use inside a JavaScript string literal.
    private static String escapeJavaScript(String value) {
        // Null passes through, and MessageFormat then renders it as the text "null".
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

    // Private method to format the date.
    private String formatDate(Date date) {
        // A new SimpleDateFormat is created per call because instances are not thread-safe. It
        // uses the default time zone, and each space becomes '+'.
        DateFormat d = new SimpleDateFormat(DATE_FORMAT);
        String dateStr = d.format(date);
        return dateStr.replaceAll("\\s", "+");
    }
}
