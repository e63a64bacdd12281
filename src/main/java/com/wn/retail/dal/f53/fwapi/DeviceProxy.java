package com.wn.retail.dal.f53.fwapi;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter.PortState;
import com.wn.retail.dal.f53.fwapi.io.IOAdapterLogger;
import com.wn.retail.dal.f53.fwapi.message.Command;
import com.wn.retail.dal.f53.fwapi.message.Response;
import com.wn.retail.dal.f53.fwapi.message.StandardMessage;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;
import com.wn.retail.dal.f53.logging.ALoggingAdapter.Source;
import com.wn.retail.jpos113.f53.Utils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Vector;

/**
 * Connection to the device: opens the IO adapter, reads incoming data in a background thread
 * and handles the host/device transmission protocol.
 */
public final class DeviceProxy{

	private ALoggingAdapter logger = null;
	private IIOAdapter io = null;
	/**
	 * Filled by ConnectionThread. Consumers wait on its monitor and are woken by add.
	 */
	private InputBuffer inputBuffer = new InputBuffer();
	private ConnectionThread connectionThread = null;
	private Configuration configuration = null;
	/**
	 * Guards creation and removal of connectionThread.
	 */
	private Object syncConnectionThread = new Object();
	/**
	 * Written both by the calling methods and by ConnectionThread; volatile, so getState returns
	 * the last value written.
	 */
	private volatile PortState state = PortState.CLOSED;

	/**
	 * Constructor
	 * @param configuration
	 * @param logger
	 */
	private DeviceProxy(Configuration configuration, ALoggingAdapter logger){
		this.configuration = configuration;
		this.logger = logger;
	}

	/** Factory method to create an instance of {@link DeviceProxy}.
	 * @param configuration
	 * @param logger
	 * @return A valid {@code DeviceProxy} object.
	 */
	public static DeviceProxy getInstance(Configuration configuration, ALoggingAdapter logger){
		return new DeviceProxy(configuration, logger);
	}

	/**
	 * startConnection
	 * @throws DalException
	 */
	public synchronized void startConnection() throws DalException{
		try {
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.startConnection() called");
			}
			// The adapter class is loaded by name and needs a public no-argument constructor; any
			// failure becomes 105. It is configured before being wrapped in IOAdapterLogger, so
			// all later reads and writes go through the logging wrapper.
			if(io == null){
				String className = configuration.getIOAdapterName();
				Map<?,?> config = configuration.getConfiguration();
				try{
					Class<?> adapterClass = Class.forName(className);
					Constructor<?> ctor = adapterClass.getConstructor();
					io = (IIOAdapter) ctor.newInstance();
					io.setConfiguration(config);
					io = new IOAdapterLogger(io, logger); // let's log all the exchanged data
				}catch(Exception e){
					throw new DalException(DalException.ERROR_FAILURE, "start connection failed: cannot instantiate IOAdapter: " + e.getMessage(), e);
				}
			}
			// Repeated calls reuse the existing adapter and thread, and the port is opened only if
			// it is closed.
			if(io.getState()==PortState.CLOSED){
				io.open();
				state = PortState.IDLE;
			}
			//
			synchronized(syncConnectionThread){
				// Only one reader thread exists at a time. It is created here and removed by
				// stopConnection.
				if(connectionThread==null){
					connectionThread = new ConnectionThread(io, logger);
					connectionThread.start(); //auto start
				}
			}
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.startConnection() returns");
			}
		} catch (DalException de) {
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.startConnection() throws Exception", de);
			}
			// A DalException passes through with its own code; other exceptions become 105.
			throw de;	
		} catch (Exception de) {
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.startConnection() throws Exception", de);
			}
			throw new DalException(DalException.ERROR_FAILURE, "Unexpected Exception: "+de.getMessage(), de);
		}
	}

	/**
	 * stopConnection
	 * Exceptions are logged and ignored.
	 */
	public synchronized void stopConnection(){
		try {
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.stopConnection() called");
			}
			//
			synchronized(syncConnectionThread){
				if(connectionThread!=null){
					// notify must be called while holding the thread object's monitor, and it ends
					// the disconnect-delay wait in run(), which waits on that same object. A
					// thread inside read or sleep finishes that first. join waits on the thread
					// object too, so holding its monitor here does not block the thread's exit.
					synchronized(connectionThread){
						// delete connection thread
						connectionThread.finishAsyncThread = true;
						connectionThread.notify(); //terminate the ConnectionThread
						try {
							connectionThread.join(); //wait until the thread has finished
						} catch (InterruptedException e) {
						}
						// The reference is dropped even if join was interrupted, so the next
						// startConnection creates a new thread.
						connectionThread = null;
					}
				}
			}
			//
			if(io.getState() != PortState.CLOSED){
				// Close errors are only logged, and state becomes CLOSED regardless.
				try{
					io.close();
				}catch(DalException e){
					if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
						logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread close() failed (ignored): "+e.getMessage(), e);
					}
				}
				state = PortState.CLOSED;
			}
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "stopConnection() returns");
			}
		} catch (Exception de) {
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.stopConnection() throws Exception (ignored): "+de.getMessage(), de);
			}
			if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
				logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.stopConnection() throws Exception (ignored): "+de.getMessage(), de);
			}
		}
	}
	
	/**
	 * @param timeout for wait for ACK from device
	 * @return True, if Transmission authority could be acquired
	 * @throws DalException (101 if disconnected, 104 if the ENQ could not be written, 105 on unexpected errors)
	 */
	private boolean requestTransmissionAuthority(int timeout) throws DalException{
		// ENQ is repeated until an ACK is seen or timeout ms from the start have passed. The check
		// comes after each round, so at least one ENQ is always sent, and the last round may run
		// up to one more timeout past the end.
		long startTime = System.currentTimeMillis();
		long endTime = (startTime+timeout);
		boolean gotTransmissionAuthority = false;
		do{
			//clear the input buffer
			inputBuffer.clear();
			//
			Command cmd;
			try {
				// send ENQ to request transmission authority
				cmd = new Command("Internal inquiry", StandardMessage.ENQ, null, false);
				io.write(cmd.getSequence(), 1000);
			} catch (DalException e){
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.requestTransmissionAuthority() failed: "+e.getMessage(), e);
				}
				// Only code 101 keeps its meaning as a disconnection for callers. Every other
				// write failure becomes 104.
				if(e.getErrorCode()==DalException.ERROR_OFFLINE){
					throw new DalException(DalException.ERROR_OFFLINE, "requestTransmissionAuthority failed: device disconnected", e);
				}
				throw new DalException(DalException.ERROR_IO, "requestTransmissionAuthority failed: "+e.getMessage(), e);
			}
			//
			try {
				synchronized(inputBuffer){
					if(!inputBuffer.responseAvailable()){
						try {
							// A timeout of 0 waits without limit. A wakeup before any response has
							// arrived counts as a missing answer for this round.
							inputBuffer.wait(timeout);
						} catch (InterruptedException e) {
						}
					}
					if(inputBuffer.responseAvailable()){
						cmd.setResponse(inputBuffer.getNextMessage());
					}else{
						if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
							logger.log(Source.DEV_PROXY, "DeviceProxy.requestTransmissionAuthority() failed: response missing");
						}
						cmd.setResponse(null);
					}
				}
				//
				if(cmd.getResponse()!=null){
					if(cmd.getResponse().isACK()){
						gotTransmissionAuthority = true;
					}else if(cmd.getResponse().isENQ()){
						//The device sent an ENQ itself (unexpected, but may happen) -> flush the pending response
						cmd.setResponse(flushUnexpectedResponse());
						// Only a message found within the first second can be an ACK here. After
						// the full sequence the returned value is the old command's text frame,
						// not the answer to the new ENQ, so the loop sends another ENQ.
						if(cmd.getResponse()!=null && cmd.getResponse().isACK()){
							gotTransmissionAuthority = true;
						}
					}
				}
			} catch (DalException e) {
				// The codes of flushUnexpectedResponse (101 no answer, 104 wrong answer) are kept.
				throw e;
			} catch (Exception e) {
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.requestTransmissionAuthority().waitForResponse throws Exception: "+e.getMessage(), e);
				}
				if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
					logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.requestTransmissionAuthority().waitForResponse throws Exception: "+e.getMessage(), e);
				}
				throw new DalException(DalException.ERROR_FAILURE, "get response failed (unexpected error) : "+e.getMessage(), e);
			}
		}while(System.currentTimeMillis() < endTime && gotTransmissionAuthority==false);
		//
		if(gotTransmissionAuthority) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Waits 1 s for a further message. If none arrives, it ACKs so the device delivers its pending
	 * text frame (up to 5 s), ACKs that frame and sends a new ENQ. Throws 101 if no frame arrives
	 * and 104 if the message is not text.
	 */
	private Response flushUnexpectedResponse() throws DalException{
		//Handles the sequence where the device answers our ENQ with its own ENQ:
		//the response to a pending command is retrieved and confirmed before a new ENQ is sent.
		
		//(1) wait for a further response from the device
		if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
			logger.log(Source.DEV_PROXY, "DeviceProxy.flushUnexpectedResponse() called");
		}
		Response resultResponse;
		synchronized(inputBuffer){
			if(!inputBuffer.responseAvailable()){
				try {
					inputBuffer.wait(1000);
				} catch (InterruptedException e) {
				}
			}
			if(inputBuffer.responseAvailable()){
				resultResponse = inputBuffer.getNextMessage(); //.. flushed !
			}else{
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.flushUnexpectedResponse() failed: response is still missing.. will try to unblock situation by retrieving response to previous command...");
				}
				resultResponse = null;
			}
		}
		// A message found within the first second is returned as is, without the ACK sequence.
		if(resultResponse!=null){
			return resultResponse;
		}
		//(2) send ACK, so that the device sends the response to the pending command
		Command ackCmd = new Command("ACK",StandardMessage.ACK,null,false);
		io.write(ackCmd.getSequence(), 1000);
		//(3) retrieve response to pending command
		synchronized(inputBuffer){
			if(!inputBuffer.responseAvailable()){
				try {
					inputBuffer.wait(5000);
				} catch (InterruptedException e) {
				}
			}
			if(inputBuffer.responseAvailable()){
				resultResponse = inputBuffer.getNextMessage(); //.. flushed !
			}else{
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.flushUnexpectedResponse() failed: response is still missing !!!");
				}
				resultResponse = null;
			}
		}
		if(resultResponse==null){
			throw new DalException(DalException.ERROR_OFFLINE, "Internal error?: Device did not answer after having received the ACK to the old command (waiting for response frame)");
		}
		if(!resultResponse.isText()){
			throw new DalException(DalException.ERROR_IO, "Device did not give an appropriate answer to the old command (waiting for response frame)");
		}
		//(3.1) confirm old command
		io.write(ackCmd.getSequence(), 1000);
		if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
			logger.log(Source.DEV_PROXY, "DeviceProxy.flushUnexpectedResponse(): response to old command is: "+resultResponse.getDebugString());
		}
		//(4) get final "authority"
		Command enqCmd = new Command("Internal inquiry", StandardMessage.ENQ, null, false);
		// The answer to this ENQ is taken out of the buffer so it is not read as a later response.
		// It is not returned.
		io.write(enqCmd.getSequence(), 1000);
		synchronized(inputBuffer){
			if(!inputBuffer.responseAvailable()){
				try {
					inputBuffer.wait(5000);
				} catch (InterruptedException e) {
				}
			}
			if(inputBuffer.responseAvailable()){
				enqCmd.setResponse(inputBuffer.getNextMessage()); //.. flushed !
			}else{
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.flushUnexpectedResponse() definitively failed: response missing");
				}
				enqCmd.setResponse(null);
			}
		}
		return resultResponse;
	}

	/**
	 * @param command
	 * @param writeTimeout for sending the command to the device
	 * @param readTimeout for requesting transmission authority, for receiving the ACK to the command
	 * 		and for receiving the response frame
	 * @param executionTimeAllowed for waiting for the ENQ from the device; also the time during which
	 * 		requesting "transmission authority" is repeated
	 * @throws DalException
	 */
	public void sendCommand(Command command, int writeTimeout, int readTimeout, int executionTimeAllowed) throws DalException {
		// startConnection must have opened the port; otherwise this throws 103 before anything is
		// written.
		if(io==null||io.getState()==PortState.CLOSED){
			throw new DalException(DalException.ERROR_CLOSED, "communication with device not opened");			
		}
		//Host/Device Transmission Layer (added implicitly by the framework)
		Command ackCmd = new Command("ACK",StandardMessage.ACK,null,false);
		// The full exchange is host ENQ, device ACK; command, device ACK; device ENQ, host ACK;
		// device text frame, host ACK. Any step out of order throws.
		try {
			//Transmission Authority protocol (for host has to be requested)
			boolean gotTransmissionAuthority = false;
			// At least one authority request is made even with executionTimeAllowed 0. The total
			// can exceed executionTimeAllowed by one request lasting up to readTimeout.
			long startTime = System.currentTimeMillis();
			long endTime = (startTime+executionTimeAllowed);
			int iteration=1;
			do{
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.sendCommand(..): try to request transmission authority iteration "+iteration);
				}
				gotTransmissionAuthority = requestTransmissionAuthority(readTimeout);
				iteration++;
			} while(!gotTransmissionAuthority && System.currentTimeMillis()<=endTime);
			//
			if(gotTransmissionAuthority){
				//write command to the device
				io.write(command.getSequence(), writeTimeout);
				//wait for response from device
				// e.g. 0x10 0x06 (ACK)
				Response rsp = waitForResponse(readTimeout);
				if(rsp!=null){
					// After its ACK the device runs the command, so its ENQ is awaited for
					// executionTimeAllowed rather than readTimeout.
					if(rsp.isACK()){
						//wait for response from device
						// e.g. ENQ
						rsp = waitForResponse(executionTimeAllowed);
						if(rsp!=null){
							if(rsp.isENQ()){
								//confirm answer
								io.write(ackCmd.getSequence(), 1000);
								//wait for response from device
								// e.g. <ResponseFrame>
								rsp = waitForResponse(readTimeout);
								if(rsp!=null){
									if(rsp.isText()){
										command.setResponse(rsp);
										//confirm answer
										io.write(ackCmd.getSequence(), 1000);
									}else{
										throw new DalException(DalException.ERROR_IO, "Device Device did not an appropriate answer to the command '"+command.getMnemonic()+"' (waiting for response frame)");
									}
								}else{
									throw new DalException(DalException.ERROR_OFFLINE, "Internal error?: Device did not answer after having received the ACK to the command '"+command.getMnemonic()+"' (waiting for response frame)");
								}
							}else{
								throw new DalException(DalException.ERROR_IO, "Device Device did not send an ENQ after receiving the command '"+command.getMnemonic()+"'");
							}
						}else{
							throw new DalException(DalException.ERROR_OFFLINE, "Internal error?: Device did not answer after having sent the ACK to the command '"+command.getMnemonic()+"' (waiting for ENQ from device)");
						}
					}else{
						throw new DalException(DalException.ERROR_IO, "Device did not ACKed the command '"+command.getMnemonic()+"'");
					}
				}else{
					throw new DalException(DalException.ERROR_OFFLINE, "Internal error?: Device did not answer to the command '"+command.getMnemonic()+"'");
				}
			}else{
				throw new DalException(DalException.ERROR_OFFLINE, "Could not get transmission authority before execution timeout "+executionTimeAllowed+" elapsed!");
			}
		} catch (DalException e){
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.sendCommand() failed: "+e.getMessage(), e);
			}
			// Inner 101 errors keep code 101. All other codes become 104, wrapping the original
			// exception.
			if(e.getErrorCode()==DalException.ERROR_OFFLINE){
				throw new DalException(DalException.ERROR_OFFLINE, "send command failed: device disconnected", e);
			}
			throw new DalException(DalException.ERROR_IO, "send command failed: "+e.getMessage(), e);
		}
	}

	/**
	 * @param readTimeout total timeout, split over two iterations
	 * @return the received response, or null if none arrived
	 * @throws DalException 105 on unexpected errors
	 */
	private synchronized Response waitForResponse(int readTimeout) throws DalException{
		// The DeviceProxy monitor is held for the whole wait, because wait releases only the
		// inputBuffer monitor. startConnection and stopConnection therefore block until this
		// returns.
		Response rsp = null;
		try {
			// make 2 iterations, each with the half of desired timeout
			for(int i = 1; i <= 2; i++){
				synchronized(inputBuffer){
					if(!inputBuffer.responseAvailable()){
						try{
							// Each half is readTimeout/2 in integer division, and a readTimeout
							// below 2 gives wait(0), which has no time limit. For example, 3000 ms
							// waits up to 1500 + 200 + 1500 + 200 ms before null is returned.
							inputBuffer.wait(readTimeout/2);
						}catch(InterruptedException e){
						}
					}
					//
					if(inputBuffer.responseAvailable()){
						rsp = inputBuffer.getNextMessage();
					}else{
						if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
							logger.log(Source.DEV_PROXY, "DeviceProxy.waitForResponse() iteration " + i + " failed: response missing");
						}
						rsp = null;
					}
				}
				if(rsp != null){
					return rsp;
				}else{
					// give the device some time before the next iteration
					Thread.sleep(200);
				}
			}
			return rsp;
		}catch (Exception e){
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.waitForResponse() throws Exception: " + e.getMessage(), e);
			}
			if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
				logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.waitForResponse() throws Exception: " + e.getMessage(), e);
			}
			throw new DalException(DalException.ERROR_FAILURE, "get response failed (unexpected error) : " + e.getMessage(), e);
		}
	}

	/**
	 * getState
	 * @return Port state
	 */
	public PortState getState() {
		return state;
	}

	/**
	 * @return description of the IO adapter, or an empty string if there is none
	 */
	public String getConnectionDescription(){
		// Empty until startConnection has created the adapter.
		if(io!=null){
			return io.getDescription();
		}else{
			return "";
		}
	}
	
	/**
	 * handling connection loss, re-open connection as soon as available
	 */
	private class ConnectionThread extends Thread{
		/**
		 * volatile, so the write from stopConnection is seen by the loop without locking.
		 */
		protected volatile boolean finishAsyncThread = false;
		private ALoggingAdapter logger = null;
		private IIOAdapter device = null;

		public ConnectionThread(IIOAdapter io, ALoggingAdapter logger) {
			device = io;
			// setConfiguration is applied again to the adapter passed in, which from
			// startConnection is the logging wrapper.
			device.setConfiguration(configuration.getConfiguration());
			this.logger = logger;
		}
		
		@Override
		public void run() {
			// The read buffer is reused. add copies the bytes out before the next read overwrites
			// them.
			byte[] buffer = new byte[1024];
			//
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread started");
			}
			while(!finishAsyncThread) {
				try {
					//
					if(device.getState()==PortState.CLOSED){
						try{
							if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
								logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread calling dev.open()...");
							}
							device.open();
							//set IDLE directly after opening, not only after the first successful read()
							state = PortState.IDLE;
							if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
								logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread dev.open() returned");
							}
							// continue re-checks finishAsyncThread before any read.
							continue;
						}catch(DalException e){
							//wait for some time and then try to establish the connection again
							if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
								logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread dev.open() failed: "+e.getMessage(), e);
							}
							try {
								// Delay between reopen attempts, 1000 ms by default. An interrupt
								// only shortens it.
								sleep(configuration.getIntegerValue(Configuration.PROP_DEVICE_PROXY_FAILED_OPEN_DELAY, 1000));
							} catch (InterruptedException e1) {
								//ignore; this is only a sleep, not a wait
							}
							continue;
						}
					}
					if(!finishAsyncThread){
						try{
							int ret = device.read(buffer, 0, configuration.getIntegerValue(Configuration.PROP_DEVICE_PROXY_READ_TIMEOUT,1000));
							if( ret < 0 ) {
								if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
									logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread read() returned unexpected result !!! : " + ret);
								}
								if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
									logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread read() returned unexpected result !!! : " + ret);
								}
							}else if( ret >= 0 ) {
								// connection to device is fine, the state again becomes "IDLE":
								state = PortState.IDLE;
								// ret 0 means no bytes arrived, yet the port is still marked IDLE.
								if(ret>0){
									synchronized(inputBuffer){
										inputBuffer.add(buffer, ret);
									}
								}
							}
						}catch(Exception e){
							if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
								logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread.read() threw an Exception: "+e.getMessage(), e);
							}
							// Once the adapter is closed, the CLOSED check at the top of the loop
							// reopens it on the next pass.
							if(device.getState()==PortState.DISCONNECTED){
								state = PortState.DISCONNECTED;
							}else{
								state = PortState.ERROR;
							}
							//
							try{
								if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
									logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread calling dev.close()...");
								}
								device.close();
							}catch(DalException e1){
								if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
									logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread close() failed (ignored): "+e1.getMessage(), e1);
								}
							}
							synchronized(this){
								try {
									// Waits on this thread object so that the notify from
									// stopConnection can end the delay early; 500 ms by default.
									wait(configuration.getIntegerValue(Configuration.PROP_DEVICE_PROXY_DISCONNECT_DELAY, 500));
								} catch (InterruptedException e1) {
								}
							}
							continue;
						}
						if(!finishAsyncThread){
							try {
								//short pause before the next read
								sleep(200);
							} catch (InterruptedException e) {
							}
						}
					}
				} catch (Exception ex) {
					if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
						logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread Unexpected Exception: "+ex.getMessage(), ex);
					}
					if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
						logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread Unexpected Exception: "+ex.getMessage(), ex);
					}
				} catch (Throwable th) {
					// Errors are caught and logged too, so the loop keeps running, and only
					// finishAsyncThread ends it.
					if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
						logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread Unexpected Exception: "+th.getMessage());
					}
					if(logger.isLogEnabledForSource(Source.GENERAL_WARNINGS)){
						logger.log(Source.GENERAL_WARNINGS, "DeviceProxy.ConnectionThread Unexpected Exception: "+th.getMessage());
					}
				}
			}
			if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
				logger.log(Source.DEV_PROXY, "DeviceProxy.ConnectionThread stopped !!!");
			}
		}
	}

	/** Inner class implements an (infinite) buffer to store all incoming data from the device.
	 * These data must be consumed by the framework.
	 */
	private class InputBuffer {
		private Object syncRawInput = new Object();
		private byte[] rawInput = new byte[0];
		private Vector<Response> responses = new Vector<Response>();

		public InputBuffer(){
		}

		public boolean responseAvailable() {
			return(!responses.isEmpty()); 
		}

		/**
		 * add
		 * @param newlyReceivedBytes
		 * @param newlyReceivedBytesLength
		 */
		public void add(byte[] newlyReceivedBytes, int newlyReceivedBytesLength) {
			// Only whole frames leave rawInput. A trailing partial frame stays buffered until
			// later calls complete it, and the loop stops when rawInput is empty or too short.
			synchronized(syncRawInput){
				//enlarge 'rawInput' and add the new bytes
				byte[] tmpCopyArray;
				tmpCopyArray = new byte[newlyReceivedBytesLength+rawInput.length];
				System.arraycopy(rawInput, 0, tmpCopyArray , 0, rawInput.length);
				System.arraycopy(newlyReceivedBytes, 0, tmpCopyArray , rawInput.length, newlyReceivedBytesLength);
				rawInput = tmpCopyArray;
				//
				do{
					if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
						logger.log(Source.DEV_PROXY, "DeviceProxy.InputBuffer.add(..): rawinput "+rawInput.length+" = "+Utils.byteArrayToHexString(rawInput, rawInput.length));
					}
					//check the input for relevant data
					if(rawInput.length < 2){//the first 2 bytes have to be existent always ( they are either ACK or ENQ, or part of a Text frame )
						return;//wait for more data
					}
					if(rawInput.length < 2){//the first 2 bytes either identify a simple transmission code or the first 2 bytes of a text transmission 
						break;
					}
					if(
							(rawInput[0]==StandardMessage.DLE) &&
							(rawInput[1]==StandardMessage.ACK || rawInput[1]==StandardMessage.NAK || rawInput[1]==StandardMessage.ENQ)
					){
						//simple message type
						byte[] simpleTransmissionCode = new byte[2];
						System.arraycopy(rawInput,0,simpleTransmissionCode,0,2);
						// As with text frames, the 2 bytes are removed whether or not a Response
						// could be built from them.
						int numberOfBytesToBeRemoved = simpleTransmissionCode.length;
						try{
							Response response = new Response(simpleTransmissionCode);
							responses.add(response);
							// this is the InputBuffer, the same monitor the waiting methods use,
							// so notifyAll wakes a thread blocked in inputBuffer.wait. The reader
							// thread already holds that monitor while calling add.
							synchronized(this){
								notifyAll();
							}
						}catch(Exception e){
							//invalid data received, drop it
							if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
								logger.log(Source.DEV_PROXY, "DeviceProxy received invalid response, ignoring data... error="+e.getMessage(), e);
							}
						}
						//new raw input without the data from the removed message
						tmpCopyArray = new byte[rawInput.length-numberOfBytesToBeRemoved];
						System.arraycopy(rawInput, numberOfBytesToBeRemoved, tmpCopyArray , 0, tmpCopyArray.length);
						rawInput = tmpCopyArray;
					}else{
						//text message type
						if(rawInput.length < 12){//8 bytes text frame transmission layer + 4 bytes framework protocol: the first 12 bytes have to be complete
							//wait for more bytes; we have received not enough data yet
							break;
						}else{
							int dataLength = StandardMessage.translateBytesToInt(rawInput[2], rawInput[3]);// data length from bytes 2 and 3
	
							// A frame is the 8-byte transmission header plus dataLength bytes
							// taken from bytes 2 and 3. For example, dataLength 4 needs 12 bytes;
							// with 20 bytes buffered, 12 become one Response and the remaining 8
							// are parsed on the next pass.
							if(dataLength + 8 <= rawInput.length){
								//frame is complete (dataLength without header, rawInput with header, hence: +8)
								if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
									logger.log(Source.DEV_PROXY, "DeviceProxy.add(): frame is complete (expecting "+(dataLength + 8 )+")");
								}
								byte[] textTransmission = new byte[dataLength + 8];
								System.arraycopy(rawInput,0,textTransmission,0,textTransmission.length);
								// The frame's bytes are removed even if the Response constructor
								// rejects them, so one bad frame cannot stall parsing.
								int numberOfBytesToBeRemoved = textTransmission.length;
								try{
									Response resp = new Response(textTransmission);
									responses.add(resp);
									synchronized(this){
										notifyAll();
									}
								}catch(Exception e){
									//invalid data received, drop it
									if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
										logger.log(Source.DEV_PROXY, "DeviceProxy received invalid response, ignoring data... error="+e.getMessage(), e);
									}
								}
								//new raw input without the data from the removed message
								tmpCopyArray = new byte[rawInput.length-numberOfBytesToBeRemoved];
								System.arraycopy(rawInput, numberOfBytesToBeRemoved, tmpCopyArray , 0, tmpCopyArray.length);
								rawInput = tmpCopyArray;
							}else{
								if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
									logger.log(Source.DEV_PROXY, "DeviceProxy.add(): incomplete message = number of data bytes does not match the frame format length (expecting "+(dataLength + 8 )+" but received "+rawInput.length+")... waiting for the rest");
								}
								break;
							}
						}
					}
				//repeat until all received data have been processed
				}while(rawInput.length != 0);
			} // synchronized(syncRawInput){
		}

		/**
		 * Responses come out in arrival order, and the result is null when none are queued.
		 */
		public Response getNextMessage(){
			if(responses.isEmpty()){
				return null;
			}else{
				Response rsp = responses.remove(0);
				if(logger.isLogEnabledForSource(Source.DEV_PROXY)){
					logger.log(Source.DEV_PROXY, "DeviceProxy.InputBuffer.getNextMessage() returns "+rsp.toString()+", messages left="+responses.size());
				}
				return rsp;
			}
		}
		
		/**
		 * clear
		 */
		public void clear() {
			synchronized(syncRawInput){
				rawInput = new byte[0];
			}
			// responses is a Vector whose own locking covers clear, so only rawInput needs
			// syncRawInput.
			responses.clear();
		}
	}
}
