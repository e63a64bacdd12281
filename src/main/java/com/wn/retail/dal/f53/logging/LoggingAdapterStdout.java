package com.wn.retail.dal.f53.logging;

/**
 * Log message Adapter which logs message to standard output. The corresponding {@link #isLogEnabledForSource(ALoggingAdapter.Source)}
 * method returns whether message of a specific Source type will be logged. 
 */
public class LoggingAdapterStdout extends ALoggingAdapter {

	/**
	 * Only the two GENERAL sources are enabled. Each log method repeats this test, so change them
	 * together.
	 */
	@Override
	public boolean isLogEnabledForSource(Source logSrc) {
		if (logSrc == Source.GENERAL_ERRORS || logSrc == Source.GENERAL_WARNINGS) return true;
		return false;
	}

	@Override
	public void log(Source logSrc, String msg) {
		if (logSrc == Source.GENERAL_ERRORS || logSrc == Source.GENERAL_WARNINGS) {
			System.out.println(msg);
		}
	}

	@Override
	public void log(Source logSrc, StringBuffer msg) {
		if (logSrc == Source.GENERAL_ERRORS || logSrc == Source.GENERAL_WARNINGS) {
			System.out.println(msg);
		}
	}

	/**
	 * When the source is enabled, ex must not be null, or printStackTrace throws
	 * NullPointerException.
	 */
	@Override
	public void log(Source logSrc, String msg, Exception ex) {
		if (logSrc == Source.GENERAL_ERRORS || logSrc == Source.GENERAL_WARNINGS) {
			System.out.println(msg);
			ex.printStackTrace(System.out);
		}
	}

	@Override
	public void log(Source logSrc, StringBuffer msg, Exception ex) {
		if (logSrc == Source.GENERAL_ERRORS || logSrc == Source.GENERAL_WARNINGS) {
			System.out.println(msg);
			ex.printStackTrace(System.out);
		}
	}
}
