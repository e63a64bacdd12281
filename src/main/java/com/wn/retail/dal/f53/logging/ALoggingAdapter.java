package com.wn.retail.dal.f53.logging;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for pluggable loggers. getInstance builds subclasses by reflection, so each subclass needs
 * a public no-argument constructor.
 */
public abstract class ALoggingAdapter {
	//area ids for logging messages - allows adapters to disable feature-areas (high-volume) they are not interested in.
	public enum Source { GENERAL_ERRORS, GENERAL_WARNINGS, IO_ADAPTER, DEV_PROXY, FW_API, DAL_API };
	//concrete adapters are required to implement this
	public abstract boolean isLogEnabledForSource(Source logSrc);
	public abstract void log(Source logSrc, String msg);
	public abstract void log(Source logSrc, StringBuffer msg);
	public abstract void log(Source logSrc, String msg, Exception ex);
	public abstract void log(Source logSrc, StringBuffer msg, Exception ex);
	
	protected void setConfiguration(Map<?, ?> config) {
		//default does nothing
	}
	
	private static Map<String, ALoggingAdapter> existingAdapters = new HashMap<String, ALoggingAdapter>();
	/**
	 * Keeps one instance per class name. The config is applied only when that instance is first
	 * created; later calls ignore it. Never returns null: any failure yields a fresh no-op
	 * adapter.
	 */
	public static final synchronized ALoggingAdapter getInstance(String className, Map<?, ?> config) {
		try {
			if (existingAdapters.containsKey(className)) { return existingAdapters.get(className); }
			//try to instantiate given adapter class (using no-params ctor)
			Class<?> adapterClass = Class.forName(className);	//throws ClassNotFoundException if not there
			Class<?>[] constructorParams = new Class[0];
			Constructor<?> ctor = adapterClass.getConstructor(constructorParams);	//throws NoSuchMethodException if ctor not found
			Object[] constructorArgs = new Object[0];
			// A class that is not an ALoggingAdapter fails here with ClassCastException, which the
			// generic catch reports.
			ALoggingAdapter adapter = (ALoggingAdapter)ctor.newInstance(constructorArgs);
			adapter.setConfiguration(config);
			existingAdapters.put(className, adapter);
			return adapter;
		} catch (ClassNotFoundException ex) {
			showWarning("F53 LoggingAdapter \"" + className + "\" not found, Logging DISABLED!");
		} catch (Exception ex) {
			showWarning("F53 LoggingAdapter create Instance failed:" + ex.getMessage());
		}
		return new LoggingAdapterNoLogging();	//NOTE not stored in Map, so later calls try to instantiate again
	}

	private static void showWarning(String msg) {
		System.out.println("WARNING: " + msg);
	}
}
