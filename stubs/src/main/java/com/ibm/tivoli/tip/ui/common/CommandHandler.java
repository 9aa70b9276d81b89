/* Stand-in for the portal framework's AJAX command handler: runs the command that the request
   names and writes what it returns as JSON. */
package com.ibm.tivoli.tip.ui.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds commands by name. A request names the command to run in the parameter "action"; the
 * command's result is written to the response as JSON text (a null result as {@code null}). An
 * unknown or missing action gets error 400.
 */
public class CommandHandler {

    /** The request parameter that names the command. */
    public static final String ACTION_PARAMETER = "action";

    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    /**
     * @return the command of the name, or null
     */
    public synchronized ICommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Adds a command under its name; it replaces one of the same name.
     */
    public synchronized void addCommand(ICommand command) {
        commands.put(command.getName(), command);
    }

    /**
     * Runs the command named by the request and writes its result.
     */
    public void handleCommand(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String action = request.getParameter(ACTION_PARAMETER);
        ICommand command = action == null ? null : getCommand(action);
        if (command == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
            return;
        }
        Object result = command.runCommand(request, response);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(String.valueOf(result));
    }
}
