package com.wn.retail.dal.f53.config;

import java.util.HashMap;

/**
 * Basic settings for the service device initialization. Holds named string properties, pre-filled with
 * defaults, and offers typed access to them.
 */
public final class Configuration {

	// ===================================
	// =================== If you add a new property, please consider to add it also the F53Tester "settings.xsd"!

	/***************************************************************************************************************************************************************************************
	 * Configuration for the IO Adapter to be instantiated and attached to any Device Proxy object which is initialized.
	 * There is a generic IOAdapter interface and various implementations. To access a device via a certain connection,
	 * a dedicated IO Adapter needs to be provided at startup. To adjust this, you can override this setting and then provide
	 * your own class which needs to implement the IOAdapter interface and be part of the runtime classpath.
	 */
	public static final String PROP_IO_ADAPTER_NAME = "IOAdapterName";

	/**
	 * This IO adapter uses the Java COMM API to access the device via the serial line.
	 */
	public static final String IO_ADAPTER_SIMPLE_COMM = "com.wn.retail.dal.f53.fwapi.io.IOAdapterSimpleComm"; // over rs232 comm port

	// ===================================

	/***************************************************************************************************************************************************************************************
	 * Configuration property to indicate which logging adapter is to be loaded. The logging adapter is also a pluggable piece
	 * which can be configured.
	 */
	public static final String PROP_LOGGING_ADAPTER_NAME = "LoggingAdapter";

	/**
	 * Do not log anything, special "do nothing" logging adapter.
	 */
	public static final String LOGGING_ADAPTER_OFF = "com.wn.retail.dal.f53.logging.LoggingAdapterNoLogging";

	/**
	 * Write log entries via standard output pipe.
	 */
	public static final String LOGGING_ADAPTER_STDOUT = "com.wn.retail.dal.f53.logging.LoggingAdapterStdout";

	// ===================================

	/***************************************************************************************************************************************************************************************
	 * Timeout for a single read operation as part of a device proxy command. Defined in milliseconds. Defaults to 1000ms.
	 */
	public static final String PROP_DEVICE_PROXY_READ_TIMEOUT = "DEVICE_PROXY_READ_TIMEOUT";

	/***************************************************************************************************************************************************************************************
	 * Delay time in milliseconds to wait after a disconnect or disable was performed for the opened device. Defaults to 500ms.
	 */
	public static final String PROP_DEVICE_PROXY_DISCONNECT_DELAY = "DEVICE_PROXY_DISCONNECT_DELAY";

	/***************************************************************************************************************************************************************************************
	 * Delay time in milliseconds applied around a failed device open. Defaults to 1000ms.
	 */
	public static final String PROP_DEVICE_PROXY_FAILED_OPEN_DELAY = "DEVICE_PROXY_FAILED_OPEN_DELAY";

	/***************************************************************************************************************************************************************************************
	 * Delay time in milliseconds between two status polls which are driven by a background thread. Defaults to 2000ms.
	 */
	public static final String PROP_POLLING_INTERVAL = "pollingInterval";

	// === JAVA POS: ===

	/***************************************************************************************************************************************************************************************
	 * Configuration value for setting the "Ignore low bill" device status (true:ignore). Defaults to false.
	 */
	public static final String PROP_IGNORE_LOW_DEVICE_BILL_STATUS = "ignoreDeviceLowBillStatus";

	/***************************************************************************************************************************************************************************************
	 * Specifies the port of the IO adapter to be used. The 'com.wn.retail.dal.f53.fwapi.io.IOAdapterSimpleComm' expects a string such as COM1 (windows) or /dev/ttyS2 (linux).
	 * Defaults to COM2.
	 */
	public static final String PROP_PORT_NUMBER = "port";

	/***************************************************************************************************************************************************************************************
	 * Number of milliseconds to wait for a denominate to be finished. Defaults to 0.
	 */
	public static final String PROP_DENOMINATE_TIMEOUT = "denominateTimeout";

	/***************************************************************************************************************************************************************************************
	 * Dispense command: maximum number of re-trial pick actions if specific picks are rejected. Defaults to 15.
	 */
	public static final String PROP_MAX_PICK_RETRIES = "maxPickRetries";

	/***************************************************************************************************************************************************************************************
	 * Dispense command: maximum number of rejected bills. Defaults to 20 bills.
	 */
	public static final String PROP_MAX_REJECTS = "maxRejects";

	/***************************************************************************************************************************************************************************************
	 * Algorithm for denominating and then later picking up, e.g. MIN_BILLS (the default) or MAX_BILLS.
	 */
	public static final String PROP_DISPENSE_ALGORITHM = "dispenseAlgorithm";

	/***************************************************************************************************************************************************************************************
	 * Enables UDM compatible device behavior. Defaults to false.
	 */
	public static final String PROP_UDM_COMPATIBLE = "udmCompatible";

	/**
	 * Every key the constructor fills stays present, because entries are only ever put and never
	 * removed. The getters fall back to their default argument only for keys never set or set to
	 * null.
	 */
	private HashMap<String, String> mapInternal = new HashMap<String, String>();

	/**
	 * All values are kept as strings and parsed on each read, so a default such as "1000" becomes
	 * a number only through getIntegerValue.
	 */
	public Configuration() {
		mapInternal.put(PROP_IO_ADAPTER_NAME, IO_ADAPTER_SIMPLE_COMM);
		mapInternal.put(PROP_LOGGING_ADAPTER_NAME, LOGGING_ADAPTER_OFF);

		mapInternal.put(PROP_DEVICE_PROXY_READ_TIMEOUT, "1000");
		mapInternal.put(PROP_DEVICE_PROXY_DISCONNECT_DELAY, "500");
		mapInternal.put(PROP_DEVICE_PROXY_FAILED_OPEN_DELAY, "1000");
		mapInternal.put(PROP_POLLING_INTERVAL, "2000");
		mapInternal.put(PROP_IGNORE_LOW_DEVICE_BILL_STATUS, "false");
		mapInternal.put(PROP_PORT_NUMBER, "COM2");
		mapInternal.put(PROP_DENOMINATE_TIMEOUT, "0");
		mapInternal.put(PROP_MAX_PICK_RETRIES, "15");
		mapInternal.put(PROP_MAX_REJECTS, "20");
		mapInternal.put(PROP_DISPENSE_ALGORITHM, "MIN_BILLS");
		mapInternal.put(PROP_UDM_COMPATIBLE, "false");
	}

	/**
	 * Sets a property to a certain value. Empty or null keys are ignored; the logging and IO adapter names are routed to their
	 * dedicated setters.
	 */
	public Configuration set(final String key, final String value) {
		// A null or blank key changes nothing and still returns this, so chained calls carry on.
		if (key == null || key.trim().length() == 0) {
			return this;
		} else {
			// Only the key is trimmed; the value is stored exactly as given, including surrounding
			// spaces or null.
			final String k = key.trim();

			// Both adapter keys go through their setters, so a blank or null value falls back to
			// the built-in adapter instead of being stored as is.
			if (k.equals(PROP_LOGGING_ADAPTER_NAME)) {
				return this.setLoggingAdapter(value);
			} else if (k.equals(PROP_IO_ADAPTER_NAME)) {
				return this.setIOAdapter(value);
			} else { // Store configuration "as is" here, some may access it.
				// A null value is stored here; getStringValue, getBooleanValue and getIntegerValue
				// then treat the key as unset and return their default.
				mapInternal.put(k, value);
			}
		}

		return this;
	}

	/**
	 * Sets the logging adapter name (which is its class name). Provide "" or null to use no logging.
	 */
	public Configuration setLoggingAdapter(final String name) {
		// A non-blank name is stored untrimmed, so surrounding spaces become part of the class
		// name.
		mapInternal.put(PROP_LOGGING_ADAPTER_NAME, (name == null || name.trim().length() == 0) ? LOGGING_ADAPTER_OFF : name);
		return this;
	}

	/**
	 * Returns the name of the logging adapter class which was set.
	 */
	public String getLoggingAdapterName() {
		return mapInternal.get(PROP_LOGGING_ADAPTER_NAME);
	}

	/**
	 * Sets the IO adapter name (which is its class name). Provide "" or null to use the default.
	 */
	public Configuration setIOAdapter(final String name) {
		// A non-blank name is stored untrimmed, as with the logging adapter.
		mapInternal.put(PROP_IO_ADAPTER_NAME, (name == null || name.trim().length() == 0) ? IO_ADAPTER_SIMPLE_COMM : name);
		return this;
	}

	/**
	 * Returns the name of the IO adapter.
	 */
	public String getIOAdapterName() {
		return mapInternal.get(PROP_IO_ADAPTER_NAME);
	}

	/**
	 * Transforms the internal configuration map into a new pure Map object.
	 */
	public HashMap<String, String> getConfiguration() {
		// Copying into a fresh map means callers can add or remove entries without affecting this
		// configuration.
		final HashMap<String, String> retMap = new HashMap<String, String>();

		for (String name : mapInternal.keySet()) {
			retMap.put(name, mapInternal.get(name));
		}

		return retMap;
	}

	/**
	 * Returns a config value from the known configuration options. Usually the value should be pre-configured, but in case the 
	 * string value that was looked up is undefined, a default value is returned (which may also be NULL).
	 */
	public String getStringValue(final String key, final String defaultValue) {
		final String val = mapInternal.get(key);
		return val == null ? defaultValue : val;
	}

	/**
	 * Returns a config value from the known configuration options. Usually the value should be pre-configured, but in case the 
	 * string value that was looked up is undefined, a default value is returned.
	 */
	public boolean getBooleanValue(final String propName, final boolean defaultValue) {
		final String val = mapInternal.get(propName);

		// Matching is trimmed and case-insensitive, so " True " counts as true. Any other text,
		// such as "yes" or "1", yields the default.
		if (val != null && val.trim().equalsIgnoreCase("TRUE")) {
			return true;
		} else if (val != null && val.trim().equalsIgnoreCase("FALSE")) {
			return false;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Returns a config value in form of an int value. Returns the default in case no value is available or does
	 * contain something different than an integer.
	 */
	public int getIntegerValue(final String propName, final int defaultValue) {
		final String val = mapInternal.get(propName);

		try {
			if (val == null) {
				return defaultValue;
			}

			final String v = val.trim();

			// Examples: "x1F" gives 31 and "0x10" gives 16. The "x" test comes first, which still
			// works because "0x..." does not start with "x".
			if (v.startsWith("x")) // Hex with x prefix
			{
				return Integer.parseInt(v.substring(1), 16);
			} else if (v.startsWith("0x")) // Hex with 0x prefix
			{
				return Integer.parseInt(v.substring(2), 16);
			} else { // decimal
				// Examples: "1000" gives 1000 and "-5" gives -5. Input such as "1.5", "" or a
				// number beyond the int range throws and ends in the default.
				return Integer.parseInt(v);
			}
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Returns a string containing all configuration property values that were set or defaulted.
	 */
	public String toString() {
		final StringBuffer sb = new StringBuffer();

		// we use "key=value" strings, separated by "; "

		for (String key : mapInternal.keySet()) {

			// The map always holds the constructor defaults, so the opening bracket is always
			// written before the first entry. Entry order follows HashMap iteration and is not
			// fixed.
			if (sb.length() == 0) {
				sb.append("Configuration[");
			} else {
				sb.append("; ");
			}

			sb.append(key);
			sb.append("=");
			sb.append(mapInternal.get(key));
		}

		return sb.append("]").toString();
	}
}
