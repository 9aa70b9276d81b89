package com.ibm.sa.tbsm.resourceviewer.ajax;

import com.ibm.tivoli.tip.ui.common.CommandHandler;
import com.ibm.tivoli.tip.ui.common.ICommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the command handling for Ajax commands.
 * This implementation allows to register several ITIPWidgetCommands.
 * All calls are dispatched upon the action name and the widget name (extracted from the request parameter).
 * 
 */
public class ResourceViewerCommandHandler
{
    /**
     * These are the request parameter names used to find the widget. The client must send exactly
     * these names.
     */
    public static final String VIEW_PARAMETER = "arg_fqTableId";
    public static final String NAMESPACE_PARAMETER = "arg_portletNamespace";
    public static final String PARENTID_PARAMETER = "arg_parentId";
    public static final String MENUNAME_PARAMETER = "arg_menuName";
    public static final String WIDGETNAME_PARAMETER = "widgetName";

    private CommandHandler commandHandler = new CommandHandler();

    public ResourceViewerCommandHandler()
    {
        super();
    }

    /**
     * Registers a new TIP UI WidgetCommand. Replaces multiple occurances of handers for the same <b>action-widget</b>
     * combinations with the latter occurance.
     * 
     * @param cmd
     */
    public void addHandler(ITipWidgetCommand cmd)
    {
        // The cast holds because addHandler is the only place commands enter this private
        // CommandHandler, and it only adds GenericHandler instances. The first command for an
        // action creates that action's handler, and later ones join it.
        GenericHandler handler = (GenericHandler) commandHandler.getCommand(cmd.getAction());
        if (handler == null)
        {
            handler = new GenericHandler(cmd.getAction());
            commandHandler.addCommand(handler);
        }

        handler.putWidgetCommand(cmd);
    }

    /**
     * Handles an incoming request.
     * 
     * @param request
     * @param response
     * 
     * @throws ServletException
     * @throws IOException
     */
    final void handleTIPWidgetCommand(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // The two declared exception types pass through unchanged. Everything else is wrapped, so
        // callers only deal with ServletException and IOException. The catch order is required,
        // because Exception would otherwise catch both.
        try
        {
            commandHandler.handleCommand(request, response);
        }
        catch (ServletException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
    }
    
    /**
     * Retrieves the widget processing the command from the incoming request.
     * 
     * @param request
     * @return
     */
    public static String extractWidgetName(HttpServletRequest request)
    {
        // Sources are tried in a fixed order: table id, then menu name, then widgetName. If
        // arg_fqTableId is present but the namespace is missing or is not its prefix, the result
        // is null even when the other parameters are set. Example: namespace "ns1_" with table id
        // "ns1_hotlist" gives "hotlist".
        String widgetName = null;
        
        if (request.getParameter(VIEW_PARAMETER) != null)
        {
            String namespace = request.getParameter(NAMESPACE_PARAMETER);
            if (namespace != null)
            {
                // strip off the namespace
                widgetName = harvestName(request, namespace, VIEW_PARAMETER);
            }
        }
        else if (request.getParameter(MENUNAME_PARAMETER) != null)
        {
            // we've been doing a menu click
            widgetName = request.getParameter(MENUNAME_PARAMETER);
        }
        else if (request.getParameter(WIDGETNAME_PARAMETER) != null)
        {
            // some of our custom commands will fill this value into the request
            widgetName = request.getParameter(WIDGETNAME_PARAMETER);
        }
        return widgetName;
    }

    /**
     * Retrieves the name of the parent table of the widget.
     * 
     * @param request
     * @return
     */
    public static String extractParentName(HttpServletRequest request)
    {
        // The result is null when the namespace or arg_parentId is missing, or when the parent id
        // does not start with the namespace.
        return harvestName(request, request.getParameter(NAMESPACE_PARAMETER), PARENTID_PARAMETER);
    }

    /**
     * Returns the parameter with the namespace prefix removed. It returns null if the parameter is
     * absent, the namespace is null, or the prefix does not match. An empty namespace returns the
     * parameter unchanged.
     */
    private static String harvestName(HttpServletRequest request, String namespace, String requestParameter)
    {
        String name = null;
        String parameter = request.getParameter(requestParameter);
        if ((parameter != null) && (namespace != null))
        {
            // strip off the namespace
            if (parameter.startsWith(namespace))
                name = parameter.substring(namespace.length());
        }
        return name;
    }

    /**
     * There is one instance per action name. It dispatches to the command registered for the
     * widget named in the request.
     */
    private class GenericHandler implements ICommand
    {
        private String actionName;
        private Map<String, ITipWidgetCommand> commandMap;

        /**
         * @param name
         */
        public GenericHandler(String name)
        {
            actionName = name;
            commandMap = new HashMap<String, ITipWidgetCommand>();
        }

        /**
         * Returns the action.
         * 
         * @return
         */
        @Override
        public String getName()
        {
            return actionName;
        }

        /**
         * Runs the command. Extracts the widget name from the table id and calls the runCommand method on the registered
         * TIPWidgetCommand.
         * 
         */
        @Override
        public Object runCommand(HttpServletRequest request, HttpServletResponse response) throws Exception
        {
            String namespace = request.getParameter(NAMESPACE_PARAMETER);
            // The widget name is handed to the command as its tableName argument.
            String name = extractWidgetName(request);
            
            Object result = null;
            // A null result comes back when there is no widget name, or when neither that widget
            // nor "*" has a registered command.
            if (name != null)
            {
                ITipWidgetCommand command = commandMap.get(name);
                if (command == null)
                    command = commandMap.get("*"); // see, if there is a wildcard handler
                if (command != null)
                    result = command.runCommand(request, response, name, namespace);
            }

            return result;
        }

        /**
         * Registers a command for the specified widget.
         * 
         * @param cmd
         */
        public void putWidgetCommand(ITipWidgetCommand cmd)
        {
            // A second command for the same widget name replaces the first.
            commandMap.put(cmd.getWidgetName(), cmd);
        }

        /**
         * Returns the command handler for the specified widget.
         * 
         * @param widgetName
         * @return
         */
        public ITipWidgetCommand getWidgetCommand(String widgetName)
        {
            return commandMap.get(widgetName);
        }
    }

}
