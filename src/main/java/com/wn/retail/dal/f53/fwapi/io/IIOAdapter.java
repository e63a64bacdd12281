package com.wn.retail.dal.f53.fwapi.io;

import com.wn.retail.dal.f53.exception.DalException;

import java.util.Map;

/**
 * Byte-level port used by the firmware API. IOAdapterLogger implements it by forwarding to another
 * IIOAdapter.
 */
public interface IIOAdapter {
	
	/**
	 * Single values for the IIOAdapter#getState state channel.
	 */
	public enum PortState {
		
		/** Closed */
		CLOSED,
		/** Disconnected */
		DISCONNECTED,
		/** Idle */
		IDLE,
		/** Error state */
		ERROR
	}

	/**
	 * Set configuration to IIOAdapter
	 * 
	 * @param configKeys Map containing configuration , maybe null 
	 */
	public abstract void setConfiguration(Map<?, ?> configKeys);
	
	/**
	 * Open IIOAdapter
	 * @throws DalException  - Thrown when the port is not open succesfully
	 */
	public abstract void open() throws DalException;

	/**
	 * Close IIOAdapter
	 * @throws DalException  - Thrown when the port is not closed succesfully
	 */
	public abstract void close() throws DalException;

	/** Reads bytes from the IO stream to a byte array. The size of the given array defines the
     * maximum of bytes read. The byte array is used from offset, so that index offset
     * is the first used byte. Return value is the total number of bytes read.
     * 
     * @param buffer
     *		byte array to hold the read bytes
     * @param offset
	 *		the offset of the byte array to start reading from
	 * @param timeout
	 *	the time in ms for reading the bytes	
     * @return
     *		total number of bytes read
     * @throws DalException
     *		if IOException occurs
     */
	public abstract int read(byte[] buffer, int offset, int timeout) throws DalException;
	
	/**
	 * The entire supplied buffer is written.
	 * @param buffer the telegram 
	 * @param timeout	time to write data in ms
	 * @throws DalException  - TimeOut if writing the buffer exceeds the timeout period
	 */
	public abstract void write(byte[] buffer, int timeout) throws DalException;

	
	/**
	 * atomic method that writes the buffer to the IO line,
	 * starts immediate read then, and returns result and length read
	 * 
	 * @param writeBuffer		byte array of bytes to write
	 * @param readBuffer		byte array to hold the read bytes
	 * @param readBufferOffset	the offset of the read byte array to start reading from
	 * @param timeout	the time in milli seconds to keep port open for receiving byte
	 * @return return value is the number of bytes read
	 */
	int writeRead(byte[] writeBuffer, byte[] readBuffer, int readBufferOffset, int timeout) throws DalException;

	
	/**
	 * Current port state. IFwApi.getIOState reports the same PortState type. IOAdapterLogger
	 * declares no checked exception for this call.
	 */
	PortState getState();

	/**
	 * Text describing the port connection. IOAdapterLogger forwards this call without logging it.
	 */
	String getDescription();
}
