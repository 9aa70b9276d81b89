/* Stand-in for the maker's logging framework: a message-code logger that writes to standard error
 * through java.util.logging. A message is the logger's name, the code and the arguments. */
package com.caldazo.log.spi;

import com.caldazo.log.LocalizedException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of one class. The methods that take a message code return the message they log, so that
 * callers can use it as exception text.
 */
public class CTLogger {

    /** The name that starts every message. */
    protected final String name;

    /** The java.util.logging logger written to. */
    protected final Logger logger;

    /**
     * @param name the logger's name, usually a class name
     */
    public CTLogger(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name);
    }

    /**
     * Makes the message for a code: the logger's name, the code and the arguments.
     */
    public String localise(int code, Object... args) {
        return LocalizedException.message(code, name, args);
    }

    private String log(Level level, int code, Object[] args, Throwable t) {
        String msg = localise(code, args);
        out(level, msg, t);
        return msg;
    }

    /** Logs with the logger's name as the source, so that it is shown instead of this class. */
    private void out(Level level, String msg, Throwable t) {
        logger.logp(level, name, null, msg, t);
    }

    public void fatal(Throwable t) { out(Level.SEVERE, String.valueOf(t), t); }

    public String fatal(int code, Object... args) { return log(Level.SEVERE, code, args, null); }

    public String fatal(int code, Object[] args, Throwable t) { return log(Level.SEVERE, code, args, t); }

    public void error(Throwable t) { out(Level.SEVERE, String.valueOf(t), t); }

    public String error(int code, Object... args) { return log(Level.SEVERE, code, args, null); }

    public String error(int code, Throwable t) { return log(Level.SEVERE, code, new Object[] { t }, t); }

    public String error(int code, Object[] args, Throwable t) { return log(Level.SEVERE, code, args, t); }

    public String warn(int code, Object... args) { return log(Level.WARNING, code, args, null); }

    public String trace(int code, Object... args) { return log(Level.FINE, code, args, null); }

    public boolean isDebug1On() { return logger.isLoggable(Level.FINE); }

    public boolean isDebug2On() { return logger.isLoggable(Level.FINER); }

    public boolean isDebug3On() { return logger.isLoggable(Level.FINEST); }

    public boolean isDebug4On() { return logger.isLoggable(Level.FINEST); }

    public void debug1(String msg) { out(Level.FINE, msg, null); }

    public void debug1(String msg, Throwable t) { out(Level.FINE, msg, t); }

    public void debug2(String msg) { out(Level.FINER, msg, null); }

    public void debug3(String msg) { out(Level.FINEST, msg, null); }

    public void debug4(String msg) { out(Level.FINEST, msg, null); }
}
