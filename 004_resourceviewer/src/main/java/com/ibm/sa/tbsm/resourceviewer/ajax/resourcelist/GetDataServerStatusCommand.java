package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This command returns the data server status together with the refresh interval.
 */
public class GetDataServerStatusCommand implements ITipWidgetCommand
{
    private static final String PROP_REFRESH_INTERVAL = "refreshInterval";
    private static final String PROP_SERVER_STATUS = "dataServerStatus";
    private static final String PROP_BACKEND_AVAILABLE = "backendAvailable";

    private static final String WIDGET_NAME = "TBSMUtil";

    private static final String ACTION_NAME = "getDataServerStatus";

    /**
     * Sent as refreshInterval. The hotlist update poll uses the same 60000 value.
     */
    private static final int DS_REFRESH_INTERVAL = 60000;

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
     * Runs the command.
     */
    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String widgetName,
            String namespace) throws Exception
    {
        JSONObject jsonObj = new JSONObject();

        // The status is a nested object, so the response has the form {dataServerStatus:
        // {backendAvailable: true}, refreshInterval: 60000}.
        jsonObj.put(PROP_SERVER_STATUS, getDataServerStatus());
        jsonObj.put(PROP_REFRESH_INTERVAL, DS_REFRESH_INTERVAL); // each 60 secs

        // return the object
        return jsonObj;
    }

    /**
     * Returns the data server status; the backend is always reported as available.
     * 
     * @return
     * @throws Exception
     */
    protected JSONObject getDataServerStatus() throws Exception
    {
        // Protected so a subclass can report a real status. This version never reports the backend
        // as unavailable.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(PROP_BACKEND_AVAILABLE, true);
        return jsonObj;
    }

}
