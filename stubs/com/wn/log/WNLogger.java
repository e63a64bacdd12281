package com.wn.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Replacement for the logging library's logger (the library cannot be had): hands every call on to
 * a java.util.logging logger of the same name. trace = FINEST, debug = FINE, info = INFO,
 * warn = WARNING, error = SEVERE.
 */
public class WNLogger {

    private final Logger logger;

    public WNLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isWarnEnabled() {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    /** Logs the message; with arguments it is a String.format pattern. */
    public void debug(String format, Object... args) {
        if (isDebugEnabled()) {
            logger.fine(args.length == 0 ? format : String.format(format, args));
        }
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void error(String msg) {
        logger.severe(msg);
    }

    public void trace(String msg, Throwable t) {
        logger.log(Level.FINEST, msg, t);
    }

    public void debug(String msg, Throwable t) {
        logger.log(Level.FINE, msg, t);
    }

    public void warn(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public void error(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }
}
