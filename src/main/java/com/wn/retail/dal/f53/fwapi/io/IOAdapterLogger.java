/*
 * Wraps another IIOAdapter and forwards each call to it unchanged, logging the call, its result
 * and any exception under the IO_ADAPTER log source. A runtime exception is also logged under
 * GENERAL_ERRORS. Every exception is rethrown as the same object, so callers see the wrapped
 * adapter's error codes. Bytes returned by read and writeRead and bytes passed to write are logged
 * as hex, and the long parameter texts are built only when one of the two sources is enabled.
 * setConfiguration is not forwarded, and getDescription is forwarded without logging.
 */
package com.wn.retail.dal.f53.fwapi.io;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;
import com.wn.retail.dal.f53.logging.ALoggingAdapter.Source;
import com.wn.retail.jpos113.f53.Utils;

import java.util.Map;

public final class IOAdapterLogger implements IIOAdapter {

	/**
	 * The wrapped adapter; it gets every call except setConfiguration.
	 */
	private IIOAdapter io = null;
    private ALoggingAdapter log = null;
	

	/**
	 * Neither argument is checked; both are used by each logging method that runs.
	 */
	public IOAdapterLogger(IIOAdapter io, ALoggingAdapter log) {
        super();
        this.log = log;
        this.io = io;
	}
	
    /**
     * The keys are dropped, so the wrapped adapter must be configured itself before it is wrapped.
     */
    @Override
	public void setConfiguration(Map<?, ?> configKeys) {
		// nothing to do
	}

	@Override
	public void open() throws DalException {
        String me = "IOAdapter.open()";

        // Order: log "called", delegate, log "returns". A DalException is logged and rethrown
        // unchanged, so its error code reaches the caller.
        try {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
            io.open();
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" returns"));
       } catch (DalException de) {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws exception: ").append(de.getMessage()), de);
            throw de;
        } catch (RuntimeException e) {
            // A runtime exception is logged under both sources, so it reaches the general error
            // log even when IO_ADAPTER tracing is off.
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            throw e;
        }
	}
	
	@Override
	public void close() throws DalException {
        String me = "IOAdapter.close()";

        try {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
            io.close();
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" returns"));
        } catch (DalException de) {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws exception: ").append(de.getMessage()), de);
            throw de;
        } catch (RuntimeException e) {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            throw e;
        }
	}

	@Override
	public int read(byte[] buffer, int offset, int timeout) throws DalException {

		// The parameter text is built when either source is enabled, because the runtime catch
		// uses it for GENERAL_ERRORS even when IO_ADAPTER is off; otherwise it stays empty.
		StringBuffer me = new StringBuffer("");
		if (log.isLogEnabledForSource(Source.IO_ADAPTER) ||
			log.isLogEnabledForSource(Source.GENERAL_ERRORS) ) {
            if (buffer == null)
            	me = new StringBuffer("IOAdapter.read(buffer=null, offset=").append(offset).append(", timeout=").append(timeout).append(")"); 
            else
                me = new StringBuffer("IOAdapter.read(buffer=byte[").append(buffer.length).append("], offset=").append(offset).append(", timeout=").append(timeout).append(")"); 
		}

		try {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
				log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
			int ret = io.read(buffer, offset, timeout);
			if (log.isLogEnabledForSource(Source.IO_ADAPTER)) {
				// With a positive count, the hex of the buffer's first ret bytes is logged;
				// example: ret=3 logs "returns ret=3: " followed by three bytes. With zero or
				// less, only the count is logged.
				if (ret > 0)
					log.log(Source.IO_ADAPTER, new StringBuffer(me).append(" returns ret=").append(ret).append(": ").append(Utils.byteArrayToHexString(buffer,ret)));
				else
					log.log(Source.IO_ADAPTER, new StringBuffer(me).append(" returns ret=").append(ret));
			}
			return ret;
		} catch (DalException de) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws exception: ").append(de.getMessage()), de);
			throw de;
		} catch (RuntimeException e) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
			throw e;
		}
	}

	@Override
	public void write(byte[] buffer, int timeout) throws DalException {

        // Short label for the return and exception lines, so the hex dump of the written buffer
        // appears only once, in the "called" line.
        StringBuffer meSimple = new StringBuffer("IOAdapter.write(...)");

		// Holds the hex of the whole buffer, which is converted only when a source is enabled.
		StringBuffer me = new StringBuffer("");
		if (log.isLogEnabledForSource(Source.IO_ADAPTER) ||
			log.isLogEnabledForSource(Source.GENERAL_ERRORS) ) {
            if (buffer == null)
            	me = new StringBuffer("IOAdapter.write(buffer=null, timeout=").append(timeout).append(")"); 
            else
                me = new StringBuffer("IOAdapter.write(buffer=").append(Utils.byteArrayToHexString(buffer,buffer.length)).append(", timeout=").append(timeout).append(")"); 
		}

		try {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
				log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
			io.write(buffer, timeout);
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
				log.log(Source.IO_ADAPTER, (new StringBuffer(meSimple)).append(" returns"));
		} catch (DalException de) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(meSimple)).append(" throws exception: ").append(de.getMessage()), de);
			throw de;
		} catch (RuntimeException e) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(meSimple)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(meSimple)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
			throw e;
		}

	}

	@Override
	public PortState getState() {
        // The wrapped getState declares no checked exception, so only runtime exceptions are
        // caught and rethrown.
        StringBuffer me = new StringBuffer("IOAdapter.getState()"); 

        try {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
            PortState ret = io.getState();
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
				log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" returns state=").append(ret));
            return ret;
        } catch (RuntimeException e) {
            if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            throw e;
        }

	}



	@Override
	public int writeRead(byte[] writeBuffer, byte[] readBuffer, int readBufferOffset, int timeout) throws DalException {

		// The label records only the lengths of the two buffers; the bytes read are dumped after
		// the call returns.
		StringBuffer me = new StringBuffer("");
		if (log.isLogEnabledForSource(Source.IO_ADAPTER) ||
			log.isLogEnabledForSource(Source.GENERAL_ERRORS) ) {
			StringBuffer writeBufString;
            if (writeBuffer == null)
            	writeBufString = new StringBuffer("writeBuffer=null");
            else
            	writeBufString = new StringBuffer("writeBuffer=byte[").append(writeBuffer.length).append("]");
            
            StringBuffer readBufString;
            if (readBuffer == null)
            	readBufString = new StringBuffer("readBuffer=null");
            else
            	readBufString = new StringBuffer("readBuffer=byte[").append(readBuffer.length).append("]");
            
            me = new StringBuffer("IOAdapter.writeRead(").append(writeBufString).append(", ").append(readBufString).append(", offset=").append(readBufferOffset).append(", timeout=").append(timeout).append(")"); 
		}

		try {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
				log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" called"));
			int ret = io.writeRead(writeBuffer, readBuffer, readBufferOffset, timeout);
			if (log.isLogEnabledForSource(Source.IO_ADAPTER)) {
				// As in read, the hex of readBuffer's first ret bytes is logged when ret is
				// positive.
				if (ret > 0)
					log.log(Source.IO_ADAPTER, new StringBuffer(me).append(" returns ret=").append(ret).append(": ").append(Utils.byteArrayToHexString(readBuffer,ret)));
				else
					log.log(Source.IO_ADAPTER, new StringBuffer(me).append(" returns ret=").append(ret));
			}
			return ret;
		} catch (DalException de) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws exception: ").append(de.getMessage()), de);
			throw de;
		} catch (RuntimeException e) {
			if (log.isLogEnabledForSource(Source.IO_ADAPTER))
                log.log(Source.IO_ADAPTER, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
            if (log.isLogEnabledForSource(Source.GENERAL_ERRORS))
            	log.log(Source.GENERAL_ERRORS, (new StringBuffer(me)).append(" throws Runtime - Exception : ").append(e.getMessage()), e);
			throw e;
		}
	}

	/**
	 * Delegates directly, with no logging and no exception handling.
	 */
	@Override
	public String getDescription() {
		return io.getDescription();
	}

}
