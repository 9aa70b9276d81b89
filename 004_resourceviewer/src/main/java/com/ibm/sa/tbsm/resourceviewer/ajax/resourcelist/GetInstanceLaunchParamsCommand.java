package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The purpose of the command is to return possible arguments to be used
 * for launching the TBSM Event list, and to set it as parameter into the ResourceViewer
 * Event List View.
 * Now it is not necessary to forward anything from the Resource View to the Event Manager
 * to achieve the launch of th event list, hence here we simply return an empty JSONObject.
 * This command has to be present as JS and JAVA calls it.
 * 
 * @see GetResourceListMenuItemsCommand
 */
public class GetInstanceLaunchParamsCommand implements ITipWidgetCommand
{
    private static final String WIDGET_NAME = "TBSMTipEventManager";
    /**
     * The action name is matched literally against the request, so its spelling must stay exactly
     * as the client sends it.
     */
    private static final String ACTION_NAME = "getInstanceLaunchParms";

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
     * Runs the command. Now there is simply no return value as the event
     * list will be automatically opening a specific Internal Tab if its Menu
     * has been clicked onto.
     * 
     * @see GetResourceListMenuItemsCommand.
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param tableName
     *            Table name
     * @param namespace
     *            Namespace
     */

    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String tableName,
            String namespace) throws Exception
    {
        // Always returns an empty object, whatever the request holds. The class comment notes that
        // the command must still be registered because the client calls it.
        return new JSONObject();
    }
}
