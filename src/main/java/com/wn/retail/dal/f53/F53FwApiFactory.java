package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.fwapi.FwApiImpl;

/**
 * A factory for getting the singleton instance of the F53 firmware API implementation
 * {@link FwApiImpl}.
 */
public final class F53FwApiFactory {
   /**
    * Null until the first getInstance call, then holds the one instance for the rest of the
    * class's life.
    */
   private static FwApiImpl _fwApi = null;

   /**
    * Gets the singleton instance. Only the first call to this method uses
    * the specified {@code config}. Any subsequent call does not need to
    * pass in a reference to a valid {@code Configuration} object as the
    * previously created instance will be returned.
    * 
    * @param config a reference to a valid {@code Configuration} instance.
    * Must not be {@code null} for the first call to this method to succeed.
    * 
    * @return a reference to a singleton instance of {@code FwApiImpl}.
    */
   public static FwApiImpl getInstance(final Configuration config) {
		// Only the first call creates the instance and uses its config. Later calls return that
		// instance and ignore the config they pass.
		if (_fwApi == null) {
			_fwApi = new FwApiImpl(config);
		}
	    return _fwApi;
   }
}
