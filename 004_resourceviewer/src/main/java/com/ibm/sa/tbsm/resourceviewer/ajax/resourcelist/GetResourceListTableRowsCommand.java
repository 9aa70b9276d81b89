package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;
import com.ibm.tivoli.tip.ui.common.commands.GetTableRowsCommand;
import com.ibm.tivoli.tip.ui.common.model.TIPTableModel;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TIP UI ITIPWidgetCommand implementation. This simple class will deliver the table rows info to its calling
 * Ajax JavaScript client.
 * 
 * @see ResourceTableModel - data model for table columns / rows.
 * @see ResourceViewerTableRegistry - registry for past data columns / rows .
 * 
 */

public class GetResourceListTableRowsCommand extends GetTableRowsCommand implements ITipWidgetCommand
{
    /**
     * Same widget name as the columns command and the update check. The distinct action names keep
     * them apart.
     */
    public static final String WIDGET_NAME = "hotlist";
   
    private String alarmDateFormat;

    public GetResourceListTableRowsCommand(String alarmDateFormat)
    {
        this.alarmDateFormat = alarmDateFormat;
    }

    /**
     * Returns the name of the command. This name is used as identifier to which a ITIPWidgetCommand must respond.
     */
    public String getAction()
    {
        // The action name comes from the TIP rows base class, not from a value defined here.
        return super.getName();
    }

    /**
     * Returns the name of the widget whose table rows this command handler can handle.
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
        // A stored model is reused only when it matches the current request's parameters. A
        // mismatch is reported as null, the same as no model.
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
        // The args table is ignored. The new model gets the alarm date format from the servlet's
        // init parameters.
        return ResourceViewerTableRegistry.getRegistry().createNewModel(request, tableName, namespace, this.alarmDateFormat);
    }

    /**
     * Here we jump into the super class GetTableRowsCommand to be able to work with the already implemented handler of
     * returning the rows from a table's view. Hence we have to call this as well by using super.handleTableRowsRequest,
     * since we have to support our own data model here, subclasses of TIPTableModel.
     */
    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String tableName,
            String namespace) throws Exception
    {
        // tableName is the widget name that the command handler extracted from the request.
        return super.handleTableRowsRequest(request, tableName, namespace);
    }

}
