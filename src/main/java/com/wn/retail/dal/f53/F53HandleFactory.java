package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.config.Configuration;

/**
 * This class is responsible for creating the handles necessary to
 * communicate with the JD device.
 * 
 * Usage: Use one of the public factory methods to get hold of an instance
 *        of the handle interface <code>IF53</code>. Use the resulting handle
 *        to interact with the Device. Always keep the returned handle alive
 *        as long as you need to communicate with the device. Never store
 *        a reference statically if you're not absolutely sure that it won't
 *        be used anymore after the device has been closed.
 */
public final class F53HandleFactory {
	
	/**
	 * Gets a new instance of F53Impl, created with the passed in
	 * <code>configuration</code>.
	 * @param configuration the {@code Configuration} object of the JPOS post
	 * that corresponds to the {@code F53Impl} object created by this method.
	 * @param logicalName the name of the logical service for which the returned
	 * {@code IF53} will be used. It is currently not used.
	 * @return the new instance of {@code F53Impl}
	 */
	public static IF53 getInstance(final Configuration configuration, final String logicalName) {
		// The F53Impl constructor checks the stack and throws RuntimeException unless its direct
		// caller is exactly F53HandleFactory.getInstance. Every call creates a new handle, and
		// logicalName is ignored.
		return new F53Impl(configuration);
	}

}
