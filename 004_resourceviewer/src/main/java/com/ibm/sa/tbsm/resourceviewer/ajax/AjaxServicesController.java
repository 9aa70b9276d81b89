/*
 * Serves the resource viewer's AJAX calls as a servlet. At startup it logs in to the TNSM layer
 * and reads five required init parameters, failing startup if any is absent. It then builds one
 * ResourceViewerCommandHandler and registers each widget command on it, passing the date format to
 * the table commands and the report settings to the two launch action generators. GET and POST
 * requests both go to that handler, which dispatches on action name and widget name.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax;

import com.caldazo.config.ConfigurationException;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.CheckResourceListUpdateCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetDataServerStatusCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetInstanceLaunchParamsCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetResourceListMenuActionsCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetResourceListMenuItemsCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetResourceListTableColumnsCommand;
import com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist.GetResourceListTableRowsCommand;
import com.ibm.sa.tbsm.resourceviewer.sla.TNSQMLoginHelper;
import com.ibm.sa.tbsm.resourceviewer.util.BOReportLaunchActionGenerator;
import com.ibm.sa.tbsm.resourceviewer.util.KQILaunchActionGenerator;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AjaxServicesController extends HttpServlet
{
    private static final long serialVersionUID = 2370984655305041319L;
    
    /**
     * Init parameter names looked up in the servlet configuration; init refuses to start unless
     * all five are present.
     */
    private static final String INIT_PARAM_SLOCHART_NAVNODE = "slo.kqi.history.navnode";
    private static final String INIT_PARAM_SLACHART_NAVNODE = "sla.kqi.history.navnode";    
    private static final String INIT_PARAM_REPORT_URL = "report.target.url";
    private static final String INIT_PARAM_REPORT_ROOT = "report.context.root";
    private static final String INIT_PARAM_ALARM_DATEFORMAT = "alarm.date.format";
   
    //command handler does all the work with respect to the acgtual command processing
    private ResourceViewerCommandHandler commandHandler;
    
    //login helper to init the TNSM layer
    private TNSQMLoginHelper loginHelper = new TNSQMLoginHelper();
    
    /**
     * Login runs before any parameter is read, so a login failure stops startup even when the
     * configuration is complete. Each check tests only for null, so a parameter set to an empty
     * string is accepted and passed on unchanged.
     */
    public void init(ServletConfig config) throws ServletException
    {
        //init the TNSM layer
        try
        {
            doTNSMLogin();
        }
        catch (ConfigurationException e)
        {
            // Wrapping the ConfigurationException makes the container treat the servlet as failed
            // to initialise.
            throw new ServletException(e);
        }
        
        //get the configuration items coming from the web.xml
        String sloNavigationNode = config.getInitParameter(INIT_PARAM_SLOCHART_NAVNODE);
        if (sloNavigationNode == null)
        {
            throw new ServletException("Parameter " + INIT_PARAM_SLOCHART_NAVNODE + " not defined");
        }
        
        String slaNavigationNode = config.getInitParameter(INIT_PARAM_SLACHART_NAVNODE);
        if (slaNavigationNode == null)
        {
            throw new ServletException("Parameter " + INIT_PARAM_SLACHART_NAVNODE + " not defined");
        }

        String reportTargetURL = config.getInitParameter(INIT_PARAM_REPORT_URL);
        if (reportTargetURL == null)
        {
            throw new ServletException("Parameter " + INIT_PARAM_REPORT_URL+ " not defined");
        }

        String reportLauncherContextRoot = config.getInitParameter(INIT_PARAM_REPORT_ROOT);
        if (reportLauncherContextRoot == null)
        {
            throw new ServletException("Parameter " + INIT_PARAM_REPORT_ROOT+ " not defined");
        }

        String alarmDateFormat = config.getInitParameter(INIT_PARAM_ALARM_DATEFORMAT);
        if (alarmDateFormat == null)
        {
            throw new ServletException("Parameter " + INIT_PARAM_ALARM_DATEFORMAT+ " not defined");
        }

        //create the command handler and register all commands
        commandHandler = new ResourceViewerCommandHandler();
        
        //data server status command
        commandHandler.addHandler(new GetDataServerStatusCommand());

        //the various TIP UI command set consists on standard commands
        commandHandler.addHandler(new GetResourceListTableColumnsCommand(alarmDateFormat));
        // The columns command and the rows command both create table models through the registry,
        // so they get the same alarm date format.
        commandHandler.addHandler(new GetResourceListTableRowsCommand(alarmDateFormat));              

        //the ResourceViewer commands
        commandHandler.addHandler(new GetResourceListMenuItemsCommand());
        // Handlers are keyed by action plus widget name. The menu items command and the menu
        // actions command share a widget but use different actions, so both stay registered.
        commandHandler.addHandler(new CheckResourceListUpdateCommand());
        commandHandler.addHandler(new GetInstanceLaunchParamsCommand());
        // The KQI generator gets the report target URL and both navigation nodes, and the BO
        // generator gets the report context root, so all four parameters take effect only through
        // the menu actions command.
        commandHandler.addHandler(new GetResourceListMenuActionsCommand(
        		                    new KQILaunchActionGenerator(reportTargetURL, sloNavigationNode, slaNavigationNode),
        		                    new BOReportLaunchActionGenerator(reportLauncherContextRoot)));
    }
    
    /**
     * Dropping the reference releases the handler and every command registered on it.
     */
    public void destroy()
    {
        //no big effort, just nil the reference
        commandHandler = null;    
    }
        
    /**
     * GET and POST are handled the same way, so clients may use either method.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }
    
    /**
     * All requests are delegated to the command handler
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    private final void processRequest(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException
    {                       
        // The handler passes ServletException and IOException through unchanged and wraps any
        // other exception in a ServletException.
        commandHandler.handleTIPWidgetCommand(request, response);
    }

    /**
     * Logs in to the TNSM Core layer.
     * 
     * @throws ConfigurationException
     */
    private void doTNSMLogin()
        throws ConfigurationException
    {
        // Login uses the single helper instance created when the servlet was constructed.
        loginHelper.doLogin();
    }    
    
}
