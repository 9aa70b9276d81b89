package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;
import com.ibm.tivoli.tip.ui.common.commands.GetTableColumnsCommand;
import com.ibm.tivoli.tip.ui.common.model.TIPTableModel;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TIP UI ITIPWidgetCommand implementation. This simple class will deliver the table columns info to its calling
 * Ajax JavaScript client.
 * 
 * @see ResourceTableModel - data model for table columns / rows.
 * @see ResourceViewerTableRegistry - registry for past data columns / rows .
 * 
 */

public class GetResourceListTableColumnsCommand extends GetTableColumnsCommand implements ITipWidgetCommand
{
    /**
     * Shares its widget name with the rows command and the update check. They do not collide
     * because each registers under a different action.
     */
    public static final String WIDGET_NAME = "hotlist";
   
    private String alarmDateFormat;

    public GetResourceListTableColumnsCommand(String alarmDateFormat)
    {
        this.alarmDateFormat = alarmDateFormat;
    }

    /**
     * Returns the name of the command. This name is used as identifier to which a ITIPWidgetCommand must respond.
     */
    public String getAction()
    {
        // The action name is whatever the TIP columns base class names this command, not a value
        // defined here.
        return super.getName();
    }

    /**
     * Returns the name of the widget whose table columns this command handler can handle.
     */
    public String getWidgetName()
    {
        return WIDGET_NAME;
    }

    /**
     * Here we return the details of a previously registered table, hence we have to see if the corresponding table
     * exists for this page request.
     */
    public TIPTableModel getTableModel(HttpServletRequest request, String tableName, String namespace) throws Exception
    {
        // A stored model is reused only when it matches the current request's parameters.
        // Otherwise null is returned, as if no model existed.
        ResourceTableModel model = ResourceViewerTableRegistry.getRegistry().getModel(request, tableName, namespace);

        if (model == null)
            return null;
        return model.matchesRequestParameters(request) ? model : null;
    }

    /**
     * In case this Command did not find the TableModel to use (which is typically at the first request of a widget to
     * load), we have to create a new instance of it through the registry.
     */
    public TIPTableModel createTableModel(HttpServletRequest request, String tableName, String namespace,
            Hashtable args) throws Exception
    {
        // The args table is not used. The new model gets the alarm date format from the servlet's
        // init parameters instead.
        return ResourceViewerTableRegistry.getRegistry()
                .createNewModel(request, tableName, namespace, this.alarmDateFormat);
    }

    /**
     * Here we jump into the super class GetTableColumnsCommand to be able to work with the already implemented handler
     * of returning table columns. Hence we have to call this as well by using super.handleTableColumnRequest, since we
     * have to support our own data model here, subclasses of TIPTableModel.
     * 
     */
    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String tableName,
            String namespace) throws Exception
    {
        // tableName here is the widget name that the command handler extracted from the request.
        return super.handleTableColumnRequest(request, tableName, namespace);
    }

}
