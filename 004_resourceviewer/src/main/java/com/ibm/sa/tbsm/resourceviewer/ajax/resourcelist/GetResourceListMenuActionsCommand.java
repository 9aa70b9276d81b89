/*
 * Turns a context menu click on a hotlist row into a launch URI for the client, under the
 * getMenuCommand action of the HotListContextMenu widget. It reads the menu command name and the
 * row index from the request, finds the table model in the registry, and asks the BO or the KQI
 * generator for the action string. Every reply carries launchType JavaScript. A uri is added only
 * when the command is valid, the row index is at least zero and the action is a BO or KQI launch.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;
import com.ibm.sa.tbsm.resourceviewer.util.BOReportLaunchActionGenerator;
import com.ibm.sa.tbsm.resourceviewer.util.KQILaunchActionGenerator;
import com.ibm.sa.tbsm.resourceviewer.util.MenuAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This command handles the passing of an actual menu command to the corresponding
 * Action Generator. This one will create an action which will be send to the Menu Widget
 * as JavaScript String.
 * 
 */
public class GetResourceListMenuActionsCommand implements ITipWidgetCommand
{
    private static final String PROPERTY_URI = "uri";
    private static final String PORTLET_API_NS_PARAMETER = "arg_portletAPINamespace";
    private static final String PARENTID_PARAMETER = "arg_parentId";
    private static final String MENU_CMDNAME_PARAMETER = "arg_menuCommandName";

    private static final String LAUNCHTYPE_JAVASCRIPT = "JavaScript";
    private static final String PROP_LAUNCHTYPE = "launchType";

    private static final String WIDGET_NAME = "HotListContextMenu";
    private static final String ACTION_NAME = "getMenuCommand";

    /**
     * Both generators are supplied when the servlet starts and are shared by every request.
     */
    private KQILaunchActionGenerator kqiGen;
    private BOReportLaunchActionGenerator boGen;

    public GetResourceListMenuActionsCommand(KQILaunchActionGenerator kqiGen, BOReportLaunchActionGenerator boGen)
    {
        this.kqiGen = kqiGen;
        this.boGen = boGen;
    }

    @Override
    public String getAction()
    {
        return ACTION_NAME;
    }

    @Override
    public String getWidgetName()
    {
        return WIDGET_NAME;
    }

    /**
     * A string made only of spaces counts as empty here, so a blank row parameter leaves the row
     * unset.
     */
    private boolean isNullOrEmpty(String s)
    {
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String name, String namespace)
            throws Exception
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PROP_LAUNCHTYPE, LAUNCHTYPE_JAVASCRIPT);

        // The value -1 means no row was chosen, so no action is launched.
        int rowNumber = -1;

        String commandName = request.getParameter(MENU_CMDNAME_PARAMETER);

        MenuAction action = null;

        // A missing or invalid command name leaves the action null, and the reply then carries
        // only the launch type.
        if (MenuAction.isValid(commandName))
        {
            action = new MenuAction(commandName);
        }

        // The selected row index arrives as sv_0. A non-numeric value makes parseInt throw, and
        // the command handler reports that as a ServletException.
        String rowIdString = request.getParameter("sv_0");
        if (!isNullOrEmpty(rowIdString))
        {
            rowNumber = Integer.parseInt(rowIdString);
        }

        // if those two conditions are fulfilled, we'll launch an action
        if (action != null && rowNumber >= 0)
        {
            String view = request.getParameter(PARENTID_PARAMETER);
            // The table name is the parent id with the namespace length cut from its front, so the
            // parent id is expected to begin with the namespace. For example, namespace "ns_" and
            // parent id "ns_hotlist" give "hotlist".
            String tableName = view.substring(namespace.length());
            // The generators receive this portlet API namespace, not the widget namespace used to
            // look up the model.
            String portletAPInamespace = request.getParameter(PORTLET_API_NS_PARAMETER);
            ResourceTableModel model = ResourceViewerTableRegistry.getRegistry().getModel(request, tableName, namespace);
            
            // The BO check comes first. An action that is neither BO nor KQI gets no uri, yet
            // still returns the launch type.
            if (action.isBOReportLaunchAction())
            {
                generateBOLaunchAction(action, jsonObject, rowNumber, model, portletAPInamespace);
            }
            else if (action.isKQILaunchAction())
            {
                generateKQILaunchAction(action, jsonObject, rowNumber, model, portletAPInamespace);
            }

            return jsonObject;
        }

        return jsonObject;
    }

    private void generateKQILaunchAction(MenuAction action, JSONObject jsonObject, int rowNumber,
            ResourceTableModel model, String namespace)
    {
        // The generated string is stored under the uri property, the same key the BO branch uses.
        jsonObject.put(PROPERTY_URI, kqiGen.generateActionString(action, model, rowNumber, namespace));
    }

    private void generateBOLaunchAction(MenuAction action, JSONObject jsonObject, int rowNumber,
            ResourceTableModel model, String namespace)
    {
        jsonObject.put(PROPERTY_URI, boGen.generateActionString(action, model, rowNumber, namespace));

    }
}
