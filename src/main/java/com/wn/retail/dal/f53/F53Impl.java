package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.Denomination;
import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.data.PowerState;
import com.wn.retail.dal.f53.data.SystemError;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.FwApiImpl;
import com.wn.retail.dal.f53.fwapi.IFwApi;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.message.BillCountSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.Response;
import com.wn.retail.dal.f53.fwapi.message.SensorLevelInformation;
import com.wn.retail.dal.f53.fwapi.message.StandardMessage;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;
import com.wn.retail.jpos113.f53.Utils;
import com.wn.retail.jpos113base.utils.ByteHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The JD device ({@code IF53})
 * interface's implementation. The implementation of this class
 * is a facade to device dependent classes
 * providing all function needed to handle with the JD.
 */
public final class F53Impl implements IF53
{
	/** Used to hold subversion revision information up to date. */    
    public static final String SVN_REVISION = "$Revision: 14999 $";
    /** Used to hold subversion date information up to date. */
    public static final String SVN_DATE     = "$LastChangedDate:: 2014-03-03 16:14:59#$";
	
	/**
	 * The major version of the JDD. 
	 */
	private static final int JDD_MAJOR_REVISION = 0;
	/**
	 * The minor version of the JDD. 
	 */
	private static final int JDD_MINOR_REVISION = 1;
	
	/**
	 * The exit of this handle; setCurrentExit on one handle leaves the others alone.
	 */
	private int _currentExit = 1;

	/** The logging adapter. */
	private ALoggingAdapter log = null;
	
	/** The device handle for communicating with the JD device. */
	private StatusCollector device = null;

	/** Holds the registered listener of this interface.  */
	private IF53EventListener listener = null;
	
	/** Semaphore for accessing the listener.  */
	private Object syncListener = new Object();
	
	/** Holds all data about the device we buffer internally. */
	private BufferedSystemData myBufferedSystemData;
	
	/**
	 * Event listener for device status events.
	 * Implements a {@link StatusCollector.Listener} for all events from the
	 * Status collector, i.e. all changes to the status must be
	 * propagated to the registered {@link IF53EventListener}
	 * through this object.
	 */
	 private EventHandler eventHandler = null;
	
	 /** Denomination settings set by user */
	private Bill[] denominationSettings = null;
	 
	/** Singleton instance holding the release date once read from file via jar manifest. */
	private static Date releaseDate = null;
	
	/** Enables debugging for the DS.CashChanger package if this system property is set to 'true'. */
    private static boolean debug = Boolean.getBoolean("WNJavaPOS.debug.ds.CashChanger");

	/**
	 * Creates an instance of the JD implementation. Only the
	 * factory class {@link F53HandleFactory} is allowed to use this constructor.
	 * Does not attempt to connect to the JD device.
	 * 
	 * NB: This class does not use the device's logical name.
	 * 
	 * @param configuration
	 *            the configuration instance to use for the instance to be
	 *            created.
	 * @throws RuntimeException
	 *             if explicit construction of this class is attempted: Do not
	 *             call this constructor directly! Use the
	 *             {@link F53HandleFactory} instead.
	 */
	F53Impl(final Configuration configuration)
	{
		
		// -----------------------------------------------------
		// Checking if call to constructor came from Factory!!!
		try {
			// Throwing an exception, in order to check who called the constructor.
			throw new Exception("Who are you?");
		} catch (Exception whoAreYou) {
			// Must equal the caller string built below: the fully qualified class name, a dot, the
			// method name and "()". Renaming or moving F53HandleFactory.getInstance makes every
			// construction fail unless this string changes with it.
			String myOnlyFriend = "com.wn.retail.dal.f53.F53HandleFactory.getInstance()";
			try {
				// Frame 0 is this constructor and frame 1 is its direct caller.
				String caller = whoAreYou.getStackTrace()[1].getClassName()+"."+whoAreYou.getStackTrace()[1].getMethodName()+"()";
				if ( !caller.equals(myOnlyFriend) ) throw new Exception("You are not my friend!");
			} catch (Exception unspecifiedException) {
				// Reached both on a caller mismatch and if the stack trace cannot be read, so
				// construction from anywhere else fails.
				throw new RuntimeException("explicit contstructor call not allowed, use "+myOnlyFriend+" instead!");
			}
		}
		// 
		// -----------------------------------------------------
		
		/** Log adapter */
		log = ALoggingAdapter.getInstance(configuration.getLoggingAdapterName(), configuration.getConfiguration());
		
		// This is a new FwApiImpl for each handle. It is not the singleton held by
		// F53FwApiFactory.
		IFwApi tmpDevice = new FwApiImpl(configuration);

		/** Create event handler first */
		eventHandler = new EventHandler();

		/** Create a status collector, passing an instance of the event handler */
		device = new StatusCollector(tmpDevice, configuration, eventHandler);
	}

	/*------------------------------------------------------------------------------------
	 * Implementation of IF53 interface
	 *------------------------------------------------------------------------------------*/

	@Override
	public void setCurrentExit(int exit) {
		// It takes effect on the next dispense call of this handle.
		_currentExit = exit;
	}

	@Override
	public int getCurrentExit() {
		return _currentExit;
	}
	
	@Override
	public IIOAdapter.PortState getIOState() {
		return device.getIOState();
	}

	/**
	 * Adds a listener to received events from the StatusCollector.
	 * @param listener listener to be added to the by this interface registered listeners.
	 */
	@Override
	public void addListener(final IF53EventListener listener) throws DalException {
		// Only one listener is allowed. A second call fails with code 106, even with the same
		// listener, until removeListener clears the slot.
		if (this.listener == null) {
			this.listener = listener;
		} else {
			throw new DalException(DalException.ERROR_ILLEGAL, "addListener() already called");
		}
	}

	/**
	 * Removes a listener.
	 * @param listener listener to be removed from the by this interface registered listeners.
	 */
	@Override
	public void removeListener(final IF53EventListener listener) {
		// A listener other than the registered one, or null, is ignored without error.
		if (this.listener != null && this.listener.equals(listener)) {
			this.listener = null;
		}
	}

	/**
	 * Opens and initializes this instance.
	 * @param startsStatusCollectorThread true for using by jpos-service and
	 *            false for using by diagnostic application while the
	 *            jpos-service is not up.
	 * @throws DalException if the device could not be opened.
	 */
	@Override
	public void open(final boolean startsStatusCollectorThread) throws DalException {
		// When the status collector thread is started, addListener must already have been called,
		// as the interface requires.
		this.device.open(startsStatusCollectorThread);
	}
	
	/**
	 * Sets bill information e.g. to check whether a cassette is near empty
	 * (notes per cassette and denomination currently configured in component).
	 * 
	 * @param billInformationSettings new bill information settings, see {@link Bill}.
	 * NB: Do not use a null pointer here.
	 * @throws DalException if the settings could not be passed to the device.
	 */
	@Override
	public void setBillInformationSettings(Bill[] billInformationSettings) throws DalException {
		
		// Kept by reference. deviceStatusReceived reads it on every changed status, so this must
		// be set before the first status event arrives. A null array throws NullPointerException
		// below, before StatusCollector gets it.
		denominationSettings = billInformationSettings;
		
		// Init buffered system data from passed in settings (for local access)
		/** Buffered data Note: Make sure that this will be set to the same parameters as set to StatusCollector */
		myBufferedSystemData = new BufferedSystemData(StandardMessage.MAX_CASSETTES);
		
		/* Initialize the local buffer */
		for( int i=0; i<billInformationSettings.length; i++) {
			// Each Bill goes to the slot for its 1-based cassette position: position 1 lands in
			// slot 0. A later Bill with the same position replaces an earlier one. The buffer is
			// rebuilt on each call, so cassettes that are not listed become non-dispensable.
			myBufferedSystemData.setDispensableDenomination(billInformationSettings[i].getCassettePosition(), billInformationSettings[i]);
		}
		
		// The StatusCollector needs the same settings, so the configuration is duplicated.
		/* Set the configuration to the StatusCollector */
		device.setBillInformationSettings(billInformationSettings);
		
		// Logged only after StatusCollector accepted the settings. If that call throws, the local
		// buffer has already been replaced.
		debug_and_log("F53.setBillInformationSettings(..): " + myBufferedSystemData.getDebugString());
	}

	/**
	 * Closes this instance and resets the cached status information.
	 */
	@Override
	public void close() {
		// Clearing the cached statuses makes the handler compare against null again, so after a
		// reopen every state is reported afresh.
		this.device.close();
		this.eventHandler.resetLastStatus();
	}

	/**
	 * Gets the major revision of this JDD.
	 * 
	 * @return The major revision of this JDD.
	 */
	@Override
	public int getMajorRevision() {
		return JDD_MAJOR_REVISION;
	}

	/**
	 * Gets the minor revision of this JDD.
	 * 
	 * @return The minor revision of this JDD.
	 */
	@Override
	public int getMinorRevision()
	{
		return JDD_MINOR_REVISION;
	}

	/**
	 * Gets the connection description string.
	 * 
	 * @return the connection description.
	 */
	@Override
	public String getConnectionDescription() {
		return this.device.getConnectionDescription();
	}

	/**
	 * Retrieves Release Date from JAR Manifest File, falling back to the SVN date
	 * of this class.
	 */
	@Override
	public Date getReleaseDate() {
		
		// Cached in a static field, so the manifest is read at most once and all instances return
		// the same date.
		if( releaseDate != null ) return releaseDate;
		
		// Read Manifest 
		InputStream inputStream=null;
		String keyValue = null;

		try {
			// Reads WN_MANIFEST.MF from the jar this class was loaded from. If the URL cannot be
			// built or opened, the exception is swallowed and keyValue stays null.
			URL manUrl = new URL("jar:"+getClass().getProtectionDomain().getCodeSource().getLocation().toString()+"!/META-INF/WN_MANIFEST.MF");
			inputStream = manUrl.openStream();
			StringBuffer manifest = new StringBuffer();
			while( true ) {
				// Each byte is cast to a char, so only single-byte content is read as intended.
				int ret = inputStream.read();
				if( ret < 0 ) break;
				manifest.append((char)ret);
			}
			// CR and LF are both delimiters, so CRLF, LF and CR line endings all split into lines,
			// and empty lines are skipped.
			StringTokenizer st = new StringTokenizer(manifest.toString(), "\r\n");
			while( st.hasMoreTokens() ) {
				String token = st.nextToken();
				// Only the first line starting with "Date:" is used, and the case must match
				// exactly.
				if( token.startsWith("Date:" ) ) {
					keyValue = token.substring("Date:".length()).trim();
					break;
				}
			}
		} catch( Exception e ) {
			// Exception does not matter
		} finally {
			try { if( inputStream != null ) inputStream.close(); } catch( Exception e ) {/* ignore */}
		}

		// Parse at-runtime determined information from SVN
		final String svn_date = Utils.getSVNDate(F53Impl.SVN_DATE);
		final String svn_time = Utils.getSVNTime(F53Impl.SVN_DATE);
		
		// The SVN date is always parsed as the fallback. This is outside any try, so if SVN_DATE
		// does not split into at least three numeric parts on '-', the method throws.
		String[] svn_dateArray = svn_date.split("-");
        int svn_year  = Integer.parseInt( svn_dateArray[0] );
        int svn_month = Integer.parseInt( svn_dateArray[1] );
        int svn_day = Integer.parseInt( svn_dateArray[2] );
		
        // The same rule applies to the time, split on ':'.
        String[] svn_timeArray = svn_time.split(":");
        int svn_hour  = Integer.parseInt( svn_timeArray[0] );
        int svn_min = Integer.parseInt( svn_timeArray[1] );
        int svn_sec = Integer.parseInt( svn_timeArray[2] );
        
        // getInstance starts from the current time in the default time zone. set(...) below does
        // not touch MILLISECOND, so the current milliseconds remain.
        Calendar ret = Calendar.getInstance();	
        // Calendar months are 0-based: month 3 becomes 2, which is MARCH.
        ret.set(svn_year, svn_month-1, svn_day, svn_hour, svn_min, svn_sec);	// @see "java.util.Calendar.set(year, month, day, hour, min, sec)"
        
        // The manifest date overrides the fallback field by field. If parsing stops partway,
        // fields already set keep the manifest values and the rest keep the SVN values.
        if( keyValue != null ) {
			try {
				// Fixed offsets 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 require a layout of
				// yyyy?MM?dd?HH?mm?ss, with one separator character between fields.
				ret.set( Calendar.YEAR, Integer.parseInt( keyValue.substring(0, 4) ) );
				ret.set( Calendar.MONTH, Integer.parseInt( keyValue.substring(5, 7) ) -1 );
				ret.set( Calendar.DAY_OF_MONTH, Integer.parseInt( keyValue.substring(8, 10) ) );
				ret.set( Calendar.HOUR_OF_DAY, Integer.parseInt( keyValue.substring(11, 13) ) );
				ret.set( Calendar.MINUTE, Integer.parseInt( keyValue.substring(14, 16) ) );
				ret.set( Calendar.SECOND, Integer.parseInt( keyValue.substring(17, 19) ) );
			} catch( Exception e ) { 
				// Ignore exceptions, no big deal
			}
		}
		
		// Cached even when only the fallback was used.
		releaseDate = ret.getTime();
		return releaseDate;
	}
	
	/** 
	 * Get device information (device type, control program version, configuration program version, 
	 * country information, customized information ).
	 * @return Returns {@link DeviceInformationSpecificResponse}
	 */
	@Override
	public DeviceInformationSpecificResponse getDeviceInformation() throws DalException {
		return device.doRequestDeviceInformation();
	}

	@Override
	public void setDeviceUserSettingData(byte[] data) throws DalException {
		device.setUserSettingData(data);
	}
	
	@Override
	public String getSerialNumber() throws DalException {
		return device.getSerialNumber();
	}


	/**
	 * Reset all information (pick and error and retry logs)
	 */
	@Override
	public void resetAllStatisticInformation() throws DalException {
		device.doInitAllLogData();
	}

	/**
	 * Reset error and retry information (error and retry logs) 
	 * @throws DalException 
	 */
	@Override
	public void resetErrorAndRetryStatisticInformation() throws DalException {
		device.doInitErrorAndRetryLogData();
	}

	
	/**
	 * Reset pick information (pick logs)
	 */
	@Override
	public void resetPickStatisticInformation() throws DalException {
		device.doInitPickLogData();
	}

	
	/**
	 * Resets the device.
	 * @return Returns sensor level information
	 * @throws DalException 
	 */
	@Override
	public SensorLevelInformation resetDevice() throws DalException {
		return device.doDeviceInitialization();
	}

	
	/**
	 * Dispenses bills (exit 1) or rejects them automatically (any other exit).
	 * @param numberOfBillsToDispense number of each denomination to dispense.
	 * Index 0 is cassette 1 (see {@link Bill#getCassettePosition()}).
	 * Maximum array length: 8.
	 * Number of elements: 0-20 per denomination. Maximum per command: 20.
	 * @return Returns a List of three int[]:
	 * the counted bills per cassette, the rejected bills per cassette,
	 * and a flag per cassette that is 1 if the device reported it empty.
	 * @throws DalException if <CODE>numberOfBillsToDispense</CODE> is <CODE>null</CODE>, has more than 8 elements,
	 *      contains a negative element, an element which is more than 20 or one for a non-dispensable cassette,
	 *      or the total of all elements is more than 20, or if the device command fails.
	 */
	@Override
	public List<int[]> dispense(final int[] numberOfBillsToDispense) throws DalException 
	{
		// The device always receives 8 entries, one per cassette position, even when the caller
		// passes fewer. Omitted or zero counts stay 0.
		int[] numbers = {0,0,0,0,0,0,0,0};
		// At most one cassette is flagged per call, because the response carries a single error
		// code.
		final int[] cassettesEmpty = {0,0,0,0,0,0,0,0};
		final List<int[]> dispenseAnswer = new ArrayList<int[]>();
		int totalNumberOfBillsToDispense = 0;
		
		if( numberOfBillsToDispense == null ) {
			throw new DalException(DalException.ERROR_ARGUMENT, "illegal argument: null");
		}
		if( numberOfBillsToDispense.length > StandardMessage.MAX_CASSETTES ) {
			throw new DalException(DalException.ERROR_ARGUMENT, "illegal argument: numberOfBillsToDispense.length>8");
		}
		// Any invalid element aborts the whole call before a device command is sent.
		for( int i=0; i<numberOfBillsToDispense.length; i++ ) {
			// TODO: Remove TEMPORARY RESTRICTION for dispensing: Cannot dispense more than 20 bills per denomination
			if( numberOfBillsToDispense[i] > 20 ) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Illegal argument: currently the device service can only dispense up to 20 bills per denomination!");
			}
			
			// Zero counts skip the dispensable check, so an unconfigured cassette may be passed
			// with 0. A positive count needs a denomination at position i+1, and
			// myBufferedSystemData is null until setBillInformationSettings has been called.
			if( numberOfBillsToDispense[i] < 0 ) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Illegal argument element: count<0!");
			} else if (numberOfBillsToDispense[i] > 0) {
				// Only check dispensable denominations if we have more than 0 bills
				if( myBufferedSystemData.getDispensableDenomination(i+1) == null ) {
					throw new DalException(DalException.ERROR_ARGUMENT, "Illegal argument element: denomination in cassette "+(i+1)+" not dispensable!");
				} else {
					numbers[i] = numberOfBillsToDispense[i];
					totalNumberOfBillsToDispense += numberOfBillsToDispense[i];
				}
			}
		}
		
		// TODO: Remove TEMPORARY RESTRICTION for dispensing: Cannot dispense more than 20 bills altogether!
		if( totalNumberOfBillsToDispense > 20 ) {
			// This checks the total across cassettes: {10, 8, 3} sums to 21 and is rejected, even
			// though each element is within 20.
			throw new DalException(DalException.ERROR_ARGUMENT, "Illegal argument: the device can only dispense up to 20 bills altogether in one command!");
		}

		Response resp = null;
		// Reads this handle's exit. A value of 1 dispenses, and any other value sends the
		// automatic reject command with the same counts.
		if ( _currentExit == 1 ) {
			resp = this.device.doDispenseBill(numbers);
		} else {
			resp = this.device.doAutomaticRejectBill(numbers);
		}
		
		final Response.SpecificPart specificPartResp = resp.getSpecificPart();
		// Counts are parsed even from a negative response, so they are returned together with the
		// empty flag.
		final BillCountSpecificResponse billResp = new BillCountSpecificResponse(specificPartResp.getSpecificPartData());
		
		final int[] rejectedBills = billResp.getNumberOfBillRejections();
		final int[] dispensedBills = billResp.getNumberOfCountedBills();
		
		// On a negative response, flag the cassette reported empty by the error code
		if ( resp.isNegativeResponse() ) {
			
			// A negative response does not become an exception here. Error codes other than the
			// eight cassette-empty codes leave every flag at 0.
			final SystemError errorCode = resp.getCommonPart().getSystemErrorCode();
			
			if ( errorCode == SystemError.CASSETTE_1_EMPTY ) {
				cassettesEmpty[0] = 1;
			} else if ( errorCode == SystemError.CASSETTE_2_EMPTY ) {
				cassettesEmpty[1] = 1;
			} else if ( errorCode == SystemError.CASSETTE_3_EMPTY ) {
				cassettesEmpty[2] = 1;
			} else if ( errorCode == SystemError.CASSETTE_4_EMPTY ) {
				cassettesEmpty[3] = 1;
			} else if ( errorCode == SystemError.CASSETTE_5_EMPTY ) {
				cassettesEmpty[4] = 1;
			} else if ( errorCode == SystemError.CASSETTE_6_EMPTY ) {
				cassettesEmpty[5] = 1;
			} else if ( errorCode == SystemError.CASSETTE_7_EMPTY ) {
				cassettesEmpty[6] = 1;
			} else if ( errorCode == SystemError.CASSETTE_8_EMPTY ) {
				cassettesEmpty[7] = 1;
			}
		}
		
		// The list order is fixed: counted bills, then rejected bills, then empty flags.
		dispenseAnswer.add(dispensedBills);
		dispenseAnswer.add(rejectedBills);
		dispenseAnswer.add(cassettesEmpty);
		
		return dispenseAnswer;
	}
	
	@Override
	public void getMeasuredInformationLogData(String outputFilename) throws DalException {
		device.doRequestMeasuredInformationLogData(outputFilename);
	}

	@Override
	public void getOperationalLogData(String outputFilename) throws DalException {
		device.doRequestOperationalLogData(outputFilename);
	}
	
	@Override
	public void getCommandResponseLogData(String outputFilename) throws DalException {
		device.doRequestCommandResponseLogData(outputFilename);
	}

	@Override
	public void getThicknessInformationLogData(String outputFilename) throws DalException {
		device.doRequestThicknessInformationLogData(outputFilename);
	}

	/**
	 * Clear information logs
	 */
	@Override
	public void clearAllInformationLogData() throws DalException {
		device.doClearAllInformationLogData();
	}
	
	
	/**
	 * Gets error status of device.
	 * 
	 * @return status of device
	 */
	@Override
	public DeviceStatus getDeviceStatus() throws DalException {
		final DeviceStatus devState = this.device.doRequestDeviceStatusInformation();
		devState.setLogDataInformation(this.device.doReadLogData());
		return devState;
	}
	
	
	/**
	 * Gets bill diagnosis data of a cassette.
	 * @param cassetteNumber number of cassette.
	 * @return int array containing the bill diagnosis data of the cassette.
	 * @throws DalException
	 */
	@Override
	public int[] getBillDiagnosis(int cassetteNumber) throws DalException {
		return device.doRequestBillDiagnosis(cassetteNumber);
	}
	
	
	/**
	 * Gets the "max number of count and reject".
	 * @return "max number of count and reject".
	 */
	@Override
	public int getMaxNumberOfCountReject() {
		return device.getMaxNumberOfCountReject();
	}
	
	
	/**
	 * Sets the "max number of count and reject".
	 * @param newMaxValue new "max number of count and reject".
	 */
	@Override
	public void setMaxNumberOfCountReject(int newMaxValue) throws DalException {
		device.setMaxNumberOfCountReject(newMaxValue);
	}
	
	
	/**
	 * Gets the number of pick retries.
	 * @return number of pick retries.
	 */
	@Override
	public int getMaxNumberOfPickRetries() {
		return device.getMaxNumberOfPickRetries();
	}
	
	
	/**
	 * Sets the number of pick retries.
	 * @param newMaxValue new maximum number of pick retries.
	 */
	@Override
	public void setMaxNumberOfPickRetries(int newMaxValue) throws DalException {
		device.setMaxNumberOfPickRetries(newMaxValue);
	}

	/**
	 * Convenience method for debugging input and logging purpose.
	 * The log entry will be logged to {@link ALoggingAdapter.Source#DAL_API} 
	 * @param msg text for system out and log
	 */
	private void debug_and_log(final String msg) {
		
		/* Log entry */
		if( log.isLogEnabledForSource(ALoggingAdapter.Source.DAL_API) )
			log.log(ALoggingAdapter.Source.DAL_API, msg);
		
		/* Screen output */
		if( F53Impl.debug ) System.out.println( msg );
	}
	
	// ----------------------------------------------------------------------------------
	// --  private INNER classes                                                         --
	// ----------------------------------------------------------------------------------
	
	/**
	 * Class used for local buffering of the device information
	 */
	private class BufferedSystemData {
		/** Dispensable denominations per cassette, null if not dispensable */
		private Denomination[] localDispensableDenoms;
	
		/* Constructor */
		public BufferedSystemData(int denominationNumber) {
			// Slot n-1 holds cassette position n.
			this.localDispensableDenoms = new Denomination[denominationNumber];
		}

		/* Getter and Setter for denominationInformation object */
		private synchronized Denomination getDispensableDenomination(final int cassetteIndex) {
			// Positions above the array length return null, meaning not dispensable. Position 0 or
			// below throws ArrayIndexOutOfBoundsException.
			if( cassetteIndex > this.localDispensableDenoms.length ) return null;
			return( this.localDispensableDenoms[cassetteIndex -1] );
		}
		private synchronized void setDispensableDenomination(final int cassetteIndex, final Denomination denom) {
			// A position outside 1..length throws ArrayIndexOutOfBoundsException.
			this.localDispensableDenoms[cassetteIndex -1] = denom;
		}

		/**
		 * Returns complete list as a string.
		 */
		private String getDebugString() {
			final StringBuffer sb = new StringBuffer();
			for( int i=0; i<this.localDispensableDenoms.length; i++ ) {
				// Entries are concatenated without a separator, and a non-dispensable cassette
				// prints as "null".
				sb.append("cassette ").append(i + 1).append(": ").append(this.localDispensableDenoms[i]);
			}
			return sb.toString();
		}
	}

	/**
	 * Receives status changes from the status collector and dispatches them
	 * to the registered listener.
	 */
	private class EventHandler implements StatusCollector.Listener {

		/** The last status information. */
		private DeviceStatus lastDeviceStatus = null;
		/** The last power status information. */
		private PowerState lastPowerStatus = null;
		
		/**
		 * Invoked by StatusCollector, dispatches changes in the device status.
		 * Does nothing in any other case.
		 * @param status the new status.
		 */
		@Override
		public void deviceStatusReceived(final DeviceStatus status) {
			
			debug_and_log("F53.EventHandler.deviceStatusReceived(..) called");
			
            // status must not be null. A status equal to the last one fires nothing, not even the
            // error event. The first status always passes because lastDeviceStatus starts null.
            if (status.equals(this.lastDeviceStatus)) return;	// Only set once, if status has not changed, return immediately
            
			// Check if any bills are present (at exit tray)
			if (this.lastDeviceStatus == null ||
					this.lastDeviceStatus.areBillPresentAtExitTray() != status
						.areBillPresentAtExitTray()) {
				// Every callback runs while holding syncListener, on the thread that delivered the
				// status.
				synchronized (F53Impl.this.syncListener) {
					if (F53Impl.this.listener != null) {
						F53Impl.this.listener.billsPresenceAtExitTrayChanged(
								status.areBillPresentAtExitTray());
					}
				}
			}
			
			// Check if the cassettes are set or removed
			for (int cassetteIndex = 1;
				cassetteIndex <= StandardMessage.MAX_CASSETTES;
					cassetteIndex++) {
				
				// A DalException for one cassette is logged and the loop goes on with the next
				// one.
				try {
					final boolean currentCassetteStatus = status
						.isCassetteNotSet(cassetteIndex);
					// Fires for every cassette on the first status, so the listener learns the
					// initial state of each one.
					if (this.lastDeviceStatus == null || this.lastDeviceStatus
							.isCassetteNotSet(cassetteIndex) != currentCassetteStatus) {
						synchronized (F53Impl.this.syncListener) {
							if (F53Impl.this.listener != null) {
								if (currentCassetteStatus) {
									F53Impl.this.listener.cassetteStatusChanged(cassetteIndex,
											IF53EventListener.CassetteStatus.CASSETTE_REMOVED,
											status);
								} else {
									F53Impl.this.listener.cassetteStatusChanged(cassetteIndex,
											IF53EventListener.CassetteStatus.CASSETTE_OK,
											status);
								}
							}
						}
					}
				} catch (DalException de) {
					F53Impl.this.debug_and_log(
							"Internal error when checking if the cassette is set or not: "
							+ de.getMessage());
				}
			}
			
			// Check if the cassettes are almost empty (fill level low)
			for( int i=0; i<F53Impl.this.denominationSettings.length; i++ ) {
				// Only configured cassettes get level events, which requires denominationSettings
				// to be non-null here.
				final int cassetteIndex = F53Impl.this.denominationSettings[i].getCassettePosition();
				try {
					final boolean currentCassetteLevelStatusIsNearEmpty = status
							.isCassetteNearEmpty(cassetteIndex);
					if (this.lastDeviceStatus == null 
							|| this.lastDeviceStatus.isCassetteNearEmpty(cassetteIndex) != currentCassetteLevelStatusIsNearEmpty) {
						synchronized (F53Impl.this.syncListener) {
							if (F53Impl.this.listener != null) {
								if( currentCassetteLevelStatusIsNearEmpty ) {
									F53Impl.this.listener.cassetteLevelStatusChanged(cassetteIndex,
										IF53EventListener.CassetteLevelStatus.CASSETTE_LEVEL_LOW);
								} else {
									F53Impl.this.listener.cassetteLevelStatusChanged(cassetteIndex,
											IF53EventListener.CassetteLevelStatus.CASSETTE_LEVEL_OK);
								}
							}
						}
					}
				} catch (DalException de) {
					F53Impl.this.debug_and_log(
							"Internal error when checking if the cassette is near empty: "
							+ de.getMessage());
				}
			}
			
			// Check if the error code changed. errorCode cache rules:
			// If no status data exists yet OR if the system error is not "NO_ERROR" 
			// OR if the last system error different to the current system error THEN
			// send event with current message. 
			final SystemError currentSystemError = status.getErrorCodeAsSystemError();
			
			// Any error other than NO_ERROR is sent again on every changed status, even if it is
			// unchanged. NO_ERROR is sent only on the first status and when the error code changes
			// back to it.
			if( (this.lastDeviceStatus == null) 
					|| (currentSystemError != SystemError.NO_ERROR) 
						|| this.lastDeviceStatus.getErrorCodeAsSystemError() != currentSystemError) { 
				synchronized (F53Impl.this.syncListener) {
					if( F53Impl.this.listener != null )
						F53Impl.this.listener.deviceErrorOccurred(currentSystemError);
				}
			}
			
			
			// Check if bills have been ejected by the initialization command
			if (status.haveBillsBeenEjectedByInitializationCommand()) {
				// Ejection and rejection are reported on every changed status in which they are
				// flagged, not only when the flag first appears.
				synchronized (F53Impl.this.syncListener) {
					if (F53Impl.this.listener != null) {
						F53Impl.this.listener.billEjectionOrRejectionOccurredAfterInitialization(""
									+ "Warning: One or more bills have been ejected by the initialization command!");
					}
				}
			}
				
			// Check if bills have been rejected by the initialization command
			if (status.haveBillsBeenRejectedByInitializationCommand()) {
				synchronized (F53Impl.this.syncListener) {
					if (F53Impl.this.listener != null) {
						F53Impl.this.listener.billEjectionOrRejectionOccurredAfterInitialization(""
									+ "Warning: One or more bills have been rejected by the initialization command!");
					}
				}
			}
			
			// Check if loss of settings is flagged by the device
			if (status.haveBillsSettingsBeenLost()) {
				synchronized (F53Impl.this.syncListener) {
					if (F53Impl.this.listener != null) {
						// Inject an offline/online event pair here
						F53Impl.this.listener.powerStatusChanged(PowerState.PS_OFFLINE);
						F53Impl.this.listener.powerStatusChanged(PowerState.PS_ONLINE);
						
						F53Impl.this.listener.billsSettingsLost(status);
						
					}
				}
			}
			
			
			// Check if the error register values were different
			final byte[] currentErrorRegister = status.getErrorRegister();
			final byte[] currentErrorRegister2 = status.getErrorRegister2();
			if (this.lastDeviceStatus == null || 
					(!ByteHelper.isEqual(this.lastDeviceStatus.getErrorRegister(), currentErrorRegister)) ||
					(!ByteHelper.isEqual(this.lastDeviceStatus.getErrorRegister2(), currentErrorRegister2)))
			{
				synchronized (F53Impl.this.syncListener) {
					if (F53Impl.this.listener != null) {
						// The listener gets both registers in one array, with the first register's
						// bytes first.
						final byte[] errorRegisters = ByteHelper.concat(currentErrorRegister, currentErrorRegister2);
						F53Impl.this.listener.errorRegistersChanged(errorRegisters);
					}
				}
			}
			
			// Stored only after all checks, so every comparison above used the previous status. It
			// is stored even with no listener, so a listener added later only hears later changes.
			// If a callback throws, this is skipped and the changes are reported again with the
			// next status.
			lastDeviceStatus = status;
		}
		
		/**
		 * Invoked by StatusCollector, dispatches changes in the power status.
		 * Does nothing in any other case.
		 * @param status the new power status.
		 * @see PowerState
		 */
		@Override
		public void powerStatusReceived(final PowerState status) {
			
			debug_and_log("F53.EventHandler.powerStatusReceived(" + status.toString() + ") called");
			
			// A repeated power state fires nothing. The first state always fires because
			// lastPowerStatus starts null.
			if (status.equals(this.lastPowerStatus)) return;
			// Fire powerStatusChanged() event 
			// if this is the first message or the status has changed.
			if( this.lastPowerStatus == null || !status.equals( this.lastPowerStatus ) ) {
				synchronized (F53Impl.this.syncListener) {
					if( F53Impl.this.listener != null ) F53Impl.this.listener.powerStatusChanged(status);
				}
			}
			this.lastPowerStatus = status;
		}
		
		/**
		 * Invoked by StatusCollector, passes statistical information on to the listener.
		 * @param status the new status.
		 */
		@Override
		public void statisticalInformationReceived(final DeviceStatus status) {

			debug_and_log("F53.EventHandler.statisticalInformationReceived(..) called");
			
			// Passed on every time with no comparison against earlier data.
			synchronized (F53Impl.this.syncListener) {
				if (F53Impl.this.listener != null) {
					F53Impl.this.listener.statisticalInformationChanged(status);
				}
			}
		}
		
		/**
		 * Reset cached status information.
		 */
		public void resetLastStatus()
		{
			// Called from close. After this, the next status of each kind counts as the first one
			// and fires every event.
			lastPowerStatus = null;
			lastDeviceStatus = null;
		}
	}
}
