/*
 * Answers the hotlist widget's checkHotListUpdate action with a fixed reply: an update is never
 * required, and the poll interval is 60000. The request and its parameters are not read.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckResourceListUpdateCommand implements ITipWidgetCommand
{
    private static final String PROP_UPDATE_POLL = "hotlistUpdatePoll";
    private static final String PROP_UPDATE_REQUIRED = "hotlistUpdateRequired";

    private static final String WIDGET_NAME = "hotlist";

    private static final String ACTION_NAME = "checkHotListUpdate";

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

    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String widgetName,
            String namespace) throws Exception
    {
        JSONObject obj = new JSONObject();

        obj.put(PROP_UPDATE_REQUIRED, new Boolean(false));
        // This is the same number that the data server status command sends as its refresh
        // interval.
        obj.put(PROP_UPDATE_POLL, new Integer(60000));

        return obj;
    }

}
