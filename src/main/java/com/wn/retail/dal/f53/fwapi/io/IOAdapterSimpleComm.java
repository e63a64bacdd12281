package com.wn.retail.dal.f53.fwapi.io;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113base.comm.Comm;
import com.wn.retail.jpos113base.comm.CommException;

import java.util.HashMap;
import java.util.Map;

/**
 * The IOAdapterSimpleComm class implements the IIOAdapter communication adapter
 * interface. It handles communication between hardware and software and uses
 * a {@link Comm} instance for the port I/O.
 */
@SuppressWarnings("unused")
public final class IOAdapterSimpleComm implements IIOAdapter {
	
	/* enable internal debug messages */
	private boolean debug = false;

	/* private class global variables */
	private Object syncCommState = new Object(); // state access lock
	/**
	 * Guarded by syncCommState in open(), close(), getState() and the closed-port checks in read()
	 * and write().
	 */
	private IIOAdapter.PortState commState = IIOAdapter.PortState.CLOSED;

	/* serial port default values */
	private String portNameCOM = "COM2"; // default port
	private int baudrate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private Parity parity = Parity.EVEN;
	private Protocol protocol = Protocol.NONE;

	/**
	 * Volatile because read() and write() use the handle outside the syncCommState lock that
	 * open() and close() use to replace it.
	 */
	private volatile Comm comm = null; // port handle of the Comm lib
	private boolean restoreError = false; // set after an error, reset by
											// clearError()

	private byte[] localReadBuffer = new byte[0];

	// Handle state information
	// State handle ready: is true if the handle is opened; handled only by open and closing functions
	private Object syncHandleReady = new Object();
	private boolean isHandleReady = false;
	
	//	configuration reference
	private HashMap<String,String> configurationKeys = new HashMap<String,String>();
	
	
	/**
	 * Configures the adapter. The given configuration values are evaluated in
	 * the {@link #open()} method.
	 * 
	 * @param configKeys
	 *            the configuration
	 */
	public void setConfiguration (Map<?,?> configKeys){
		// Entries are merged, so a later call overrides earlier values for the same key. The cast
		// is unchecked: a non-String value only fails when open() assigns the "port" entry to a
		// String.
		configurationKeys.putAll((Map<String,String>) configKeys);
	}
	
	/**
	 * Opens the communication connection with the hardware.
	 * 
	 * @throws DalException
	 *             When the configured port couldn't be opened.
	 */
	public void open() throws DalException {
		synchronized (syncCommState) { // lock access to commState against
										// getState()
			if (comm == null) {
				try {
					// Only "port" is read from the configuration. Baud rate, data bits, stop bits,
					// parity and protocol keep their field defaults. Without a "port" key this
					// becomes null.
					portNameCOM = configurationKeys.get(Configuration.PROP_PORT_NUMBER);					
					// open a connection
					comm = new Comm(portNameCOM, 1000, "IOAdapterSimpleComm");
					comm.setSerialPortParams(baudrate, dataBits, stopBits, parity.getValue(), protocol.getValue()); 
					comm.setDTR(true);
				} catch ( CommException ce ) {
					// Release a port that was created but could not be configured, so comm is null
					// again and a later open() starts over.
					if (comm != null) {
						try {
							comm.close();
							comm = null;
						} catch ( CommException ce1 ) {
							// ignore, because the open already failed
						}
					}
					// Combined code: Comm error code in the low 16 bits, native code in the high
					// 16 bits. For example, error 12 with native 5 gives 12 | (5 << 16) = 327692.
					throw new DalException(DalException.ERROR_OFFLINE
							, "error "+(((ce.getErrorCode() & 0xFFFF) | ((ce.getNativeErrorCode() & 0xFFFF) << 16)))
							+ ": cannot open physically port, '" + portNameCOM + "':"+ce.getMessage(), ce);
				}

			commState = IIOAdapter.PortState.IDLE;

			// Lock order is syncCommState, then syncHandleReady. close() takes them one after the
			// other, never nested in reverse.
			synchronized(syncHandleReady) { //lock isHandleReady variable
				isHandleReady=true;
			}
			}

		}
	}

	/**
	 * Closes the communication connection.
	 * 
	 * @throws DalException
	 *             When communication could not be closed.
	 */
	public void close() throws DalException {
		
		// Cleared before the port is closed. It stays false even if the close below throws.
		synchronized(syncHandleReady) { //lock isHandleReady variable
			isHandleReady=false;
		}

		synchronized (syncCommState) { // lock access to commState against
										// getState()
			if (comm != null) {
				try {
					comm.close();
					comm = null;
				} catch ( CommException ce ) {
					// On failure comm stays set and the state is not changed to CLOSED.
					throw new DalException(DalException.ERROR_OFFLINE
							, "error: cannot close physically port + '" + portNameCOM + "'.", ce);
				}
			}
			localReadBuffer = new byte[0];
			commState = IIOAdapter.PortState.CLOSED;
		}
	}

	/**
	 * Reads a given amount of data from the serial link into the buffer.
	 * 
	 * @param buffer
	 *            The read response byte array buffer
	 * @param offset
	 *            The assignment data byte array offset
	 * @param timeout
	 *            The read timeout
	 * @return the number of read bytes, 0 on a timeout
	 * @throws DalException
	 *             If the communication connection is closed, the buffer is
	 *             null or empty or a read exception occurred.
	 */
	public int read(byte[] buffer, int offset, int timeout) throws DalException {
		int ret = 0;

		// Only CLOSED is rejected, so reads are still attempted in DISCONNECTED or ERROR state.
		synchronized (syncCommState) {
			if (commState == IIOAdapter.PortState.CLOSED) {
				throw new DalException(DalException.ERROR_CLOSED
						, "communication with device is closed");
			}
		}
		if (buffer == null || buffer.length == 0) {
			throw new DalException(DalException.ERROR_ARGUMENT
					, "illegal argument");
		}
		// A port error left by an earlier failed call is cleared before the next transfer.
		if (restoreError) {
			clearError();
		}
		try {
			ret = comm.read(buffer, offset, buffer.length - offset, timeout);
		} catch ( CommException ce ) {
			ret = 0;
			// error code 12 (timeout) only means that no data was read
			if (ce.getErrorCode() != CommException.TIMEOUT) {
				restoreError = true;
				throw new DalException(DalException.ERROR_FAILURE
								, " read(): error "+(((ce.getErrorCode() & 0xFFFF) | ((ce.getNativeErrorCode() & 0xFFFF) << 16)))
								+ "in read+ '" + portNameCOM + "':"+ce.getMessage());
			}
		}
		// Any received byte moves the state back to IDLE, for example after a write timeout set
		// DISCONNECTED, unless close() ran meanwhile.
		if (ret > 0) {
			synchronized (syncCommState) {
				if (commState != IIOAdapter.PortState.CLOSED) commState = IIOAdapter.PortState.IDLE;
			}
		}
		return ret;
	}

	/**
	 * Writes the complete buffer parameter to the serial link.
	 * 
	 * @param buffer
	 *            The write byte array buffer
	 * @param timeout
	 *            The timeout after which a DalException will be thrown
	 * @throws DalException
	 *             If the communication connection is closed or a write
	 *             exception occurred or no device connected at the serial port.
	 */
	public void write(byte[] buffer, int timeout) throws DalException {
		synchronized (syncCommState) {
			if (commState == IIOAdapter.PortState.CLOSED) {
				throw new DalException(DalException.ERROR_CLOSED
						, "communication with device is closed");
			}
		}
		if (debug) System.out.println(""+System.currentTimeMillis()+"IOAdapterSimpleComm:write entry");
				
		try {
			if (restoreError) {
				if (debug) System.out.println("IOAdapterSimpleComm:clearError()");
				clearError();
			}
			if (debug) System.out.println("	"+System.currentTimeMillis()+" IOAdapterSimpleComm.write "+buffer.length+" bytes");
			int ret = comm.write(buffer, 0, buffer.length, timeout);
			// A short write is thrown as a DalException, not a CommException. So it neither sets
			// restoreError nor changes the state.
			if (ret != buffer.length) {
				throw new DalException(DalException.ERROR_OFFLINE
						, "IOAdapterSimpleComm.write(): could not write the complete buffer! write.ret="+ret+", while writeBuffer.length="+buffer.length+"... device is offline?");
			}
			synchronized (syncCommState) {
				if (commState != IIOAdapter.PortState.CLOSED) commState = IIOAdapter.PortState.IDLE;
			}
		} catch ( CommException ce ) {
			restoreError = true;// for safety last error handled here
			synchronized (syncCommState) {
				if (debug) System.out.println("	 IOAdapterSimpleComm.write ERROR , JposException");
				// A timeout maps to DISCONNECTED and code 101. Every other Comm error maps to
				// ERROR and code 105.
				if (ce.getErrorCode() == CommException.TIMEOUT) { // timeout
					commState = IIOAdapter.PortState.DISCONNECTED;
					throw new DalException(DalException.ERROR_OFFLINE
									, "send data failed: timeout error, seems to be offline "
										+(((ce.getErrorCode() & 0xFFFF) | ((ce.getNativeErrorCode() & 0xFFFF) << 16)))
										+" error: write error for port '" + portNameCOM + "' :"
										+ce.getMessage(), ce);
				} else{
					commState = IIOAdapter.PortState.ERROR; // all others are really hard errors
					throw new DalException(DalException.ERROR_FAILURE
									, "send data failed: "
										+(((ce.getErrorCode() & 0xFFFF) | ((ce.getNativeErrorCode() & 0xFFFF) << 16)))
										+" error: write error for port '" + portNameCOM + "' :"
										+ce.getMessage(), ce);
				}
			}
		}
	}

	/**
	 * Writes a given buffer to the serial link and reads a defined amount of
	 * bytes from it into the read buffer.
	 * 
	 * @param writeBuffer
	 *            The write byte array buffer
	 * @param readBuffer
	 *            The read response byte array buffer
	 * @param readBufferOffset
	 *            The read response byte array offset
	 * @param timeout
	 *            The timeout used for writing and reading
	 * @return the read response length
	 * @throws DalException
	 *             If the communication connection is closed or a write/read
	 *             exception occurred or no device connected at the serial port.
	 */
	public int writeRead(byte[] writeBuffer, byte[] readBuffer, int readBufferOffset
											, int timeout) throws DalException {
		int ret = 0;	
		
		if (restoreError) {
			clearError();
		}		
		try{
			write(writeBuffer, timeout);
			ret = read(readBuffer, readBufferOffset, timeout);
		} catch ( DalException he ) {
			// Any failure, including a closed port or a bad argument, makes the next call clear
			// the port error first.
			restoreError = true; // for safety last error handled here
			throw he;
		}
		return ret;
	}
	
	public IIOAdapter.PortState getState(){
		synchronized (syncCommState) {
			return commState;			
		}
	}
	
	/**
	 * Clears an error
	 * 
	 */
	private void clearError(){
		
		// restoreError stays true if the port's clearError() throws, so clearing is tried again on
		// the next call.
		if (!restoreError){
			return;
		}

		try {
			if (comm != null){
				comm.clearError(); // clears hardware error
			}
			restoreError = false;
		} catch ( CommException ce ) {
			// ignore intentionally
		}
	}

	/**
	 * Returns an adapter specific description
	 */
	public String getDescription(){
		return "IOAdapterSimpleComm connected at " + portNameCOM + ", baudrate=" + baudrate + ", databits=" + dataBits + ", stopbits=" + stopBits + ", parity=" + parity + ", protocol=" + protocol;
	}

	/**
	 * getValue() is what open() passes to setSerialPortParams. toString() supplies the lower-case
	 * name shown by getDescription().
	 */
	private enum Parity {
		EVEN("even", 3),
		ODD("odd", 2),
		NONE("none", 1),
		MARK("mark", 4),
		SPACE("space", 5);

		String name;
		int value;

		Parity (String name, int value){
			this.name = name;
			this.value = value;
		}

		public int getValue(){
			return value;
		}

		public String toString(){
			return this.name;
		}
	}

	private enum Protocol {
		/**
		 * Each value is a distinct single bit. open() passes only one constant.
		 */
		NONE("none", 0b0000),
		CTSIN("ctsin", 0b0001),
		CTSOUT("ctsout", 0b0010),
		XONIN("xonin", 0b0100),
		XONOUT("xonout", 0b1000);
		
		String name;
		int value;

		Protocol (String name, int value){
			this.name = name;
			this.value = value;
		}

		public int getValue(){
			return value;
		}

		public String toString(){
			return this.name;
		}
	}
}
