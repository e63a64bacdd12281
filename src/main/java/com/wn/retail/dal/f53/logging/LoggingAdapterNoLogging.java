package com.wn.retail.dal.f53.logging;

/**
 * Log message Adapter which does nothing, i.e. does NOT log message at all.
 */
public final class LoggingAdapterNoLogging extends ALoggingAdapter {
	@Override
	public boolean isLogEnabledForSource(Source logSrc) {
		// Every source reports disabled, and each log method discards its arguments, null
		// included.
		return false;
	}

	@Override
	public void log(Source logSrc, String msg) {
	}

	@Override
	public void log(Source logSrc, StringBuffer msg) {
	}

	@Override
	public void log(Source logSrc, String msg, Exception ex) {
	}

	@Override
	public void log(Source logSrc, StringBuffer msg, Exception ex) {
	}
}
