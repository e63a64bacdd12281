/*
 * Routes messages tagged with an ALoggingAdapter source to one of three named loggers at a fixed
 * level. General errors, warnings, framework API and DAL API go to the general logger at error,
 * warn, trace and debug. Device proxy and IO adapter messages go to trace on the detail and
 * low-level loggers. isLogEnabledForSource uses the same mapping, so callers can check a source
 * before building a message.
 */
package com.wn.retail.jpos113.f53;

import com.wn.log.WNLogger;
import com.wn.log.liblogger.WNLibLoggerFactory;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;

/**
 * Logging adapter that maps the log sources to the DAL-F53 loggers.
 */
public class LoggingAdapterJpos extends ALoggingAdapter {

    /**
     * Each adapter instance looks up these loggers once by name. Both switches must keep the same
     * pairing of source to logger and level.
     */
    private WNLogger logger_dal = WNLibLoggerFactory.getLogger("DAL-F53");
    private WNLogger logger_details = WNLibLoggerFactory.getLogger("DAL-F53-DETAILS");
    private WNLogger logger_low_level = WNLibLoggerFactory.getLogger("DAL-F53-LOW-LEVEL");

    /** {@inheritDoc} */
    @Override
    public boolean isLogEnabledForSource(Source logSource) {
        switch (logSource) {
        case GENERAL_ERRORS:
            return logger_dal.isErrorEnabled();
        case GENERAL_WARNINGS:
            return logger_dal.isWarnEnabled();
        case FW_API:
            return logger_dal.isTraceEnabled();
        case DAL_API:
            return logger_dal.isDebugEnabled();
        case DEV_PROXY:
            return logger_details.isTraceEnabled();
        case IO_ADAPTER:
            return logger_low_level.isTraceEnabled();
        // Unlisted sources report disabled, which matches log silently dropping them.
        default:
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void log(ALoggingAdapter.Source logSource, String msg) {
        // Passing a null exception sends every overload through the single three-argument switch.
        log(logSource, msg, null);
    }

    /** {@inheritDoc} */
    @Override
    public void log(ALoggingAdapter.Source logSource, StringBuffer msg) {
        log(logSource, msg.toString());
    }

    /** {@inheritDoc} */
    @Override
    public void log(ALoggingAdapter.Source logSource, String msg, Exception e) {
        switch (logSource) {
        case GENERAL_ERRORS:
            logger_dal.error(msg, e);
            return;
        case GENERAL_WARNINGS:
            logger_dal.warn(msg, e);
            return;
        case FW_API:
            logger_dal.trace(msg, e);
            return;
        case DAL_API:
            logger_dal.debug(msg, e);
            return;
        case DEV_PROXY:
            logger_details.trace(msg, e);
            return;
        case IO_ADAPTER:
            logger_low_level.trace(msg, e);
            return;
        default:
            return;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void log(ALoggingAdapter.Source logSource, StringBuffer msg, Exception e) {
        log(logSource, msg.toString(), e);
    }
}
