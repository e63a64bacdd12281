package com.wn.log.liblogger;

import com.wn.log.WNLogger;

/**
 * Replacement for the logging library's factory (the library cannot be had): one
 * {@link WNLogger} per name, backed by java.util.logging.
 */
public final class WNLibLoggerFactory {

    private WNLibLoggerFactory() {
    }

    public static WNLogger getLogger(String name) {
        return new WNLogger(name);
    }
}
