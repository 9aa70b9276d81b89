/* Stand-in for the portal framework's AJAX command: one action that a CommandHandler runs. */
package com.ibm.tivoli.tip.ui.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action of the AJAX protocol, run by name.
 */
public interface ICommand {

    /**
     * @return the action name that requests give to run this command
     */
    String getName();

    /**
     * @return the JSON object or array to send back, or null
     */
    Object runCommand(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
