package com.ibm.sa.tbsm.resourceviewer.ajax;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface to be implemented by all classes participating in AJAX callback commands.
 * 
 */
public interface ITipWidgetCommand
{    
    /**
     * Gets the action.
     * 
     * @return
     */
    public String getAction();
    
    /**
     * Gets the name of the widget the AJAX call is performed through.
     * 
     * @return
     */
    public String getWidgetName();

    /**
     * Performs the operation and returns a JSON object with the results.
     * 
     * @param request
     * @param response
     * @param tableName the table name parameter; may be useful for commands not working on tables; however may also
     *            be null.
     * @param namespace the namespace parameter; may be useful for commands not working on tables; however may also be
     *            null.
     * 
     * @return The JSON object to be returned.
     */
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String tableName,
            String namespace) throws Exception;
    
}
