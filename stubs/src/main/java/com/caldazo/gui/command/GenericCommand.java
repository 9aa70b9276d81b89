/* Stand-in for the maker's GUI framework: a command a service calls back with its result. */
package com.caldazo.gui.command;

/**
 * A command handed to a GUI service; the service calls {@link #callback(Object)} with each result
 * or event it has for the command.
 */
public class GenericCommand {

    /**
     * Receives a result of the service; does nothing unless overridden.
     */
    public void callback(Object value) {
    }
}
