package com.wn.retail.dal.f53.fwapi;

import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.fwdownload.fwDownloadProgressListener;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.message.Response;

/**
 * The interface class to a device.
 */
public interface IFwApi
{
	/**
	 * values for counter type to initialize 
	 */
	public static enum CounterType {
		/**
		 * Selects which counters doInitLogData(CounterType) initializes.
		 */
		ERROR_AND_RETRY_COUNTER,
		PICK_COUNTER,
		ALL_COUNTERS
	}

	/**
	 * values for the type of operational log data to request
	 */
	public static enum DataType {
		/**
		 * Selects what doRequestOperationalLogData returns. ALL_INFORMATION_DELETION goes through
		 * the same request as the reading types, but its name marks a deletion, not a read.
		 */
		MEASURED_INFORMATION,
		OPERATIONAL_LOG,
		COMMAND_RESPONSE_LOG,
		THICKNESS_INFORMATION,
		ALL_INFORMATION_DELETION
	}

	/**
	 * Mode for doRequestBillDiagnosis(BillDiagnosisSpecialType). The other overload selects by an
	 * electronic signature number instead. Only READ_DIAGNOSIS_DATA is named as a pure read; the
	 * RESET and SET names mark changes on the device.
	 */
	public static enum BillDiagnosisSpecialType {
		READ_DIAGNOSIS_DATA,
		RESET_DIAGNOSIS_DATA,
		SET_DENOMINATION_REGISTRATION;
	}
	
    /**
     * 
     * @return <code>true</code> if the port is not idle, so a command is in progress.
     */
    abstract boolean isBusy();



	/**
     * @return The major Revision counter
     */
    abstract int getMajorRevision();
    
    /**
     * @return The minor Revision counter
     */
    abstract int getMinorRevision();
    

    /**
	 * Gets the port state.
	 * 
	 * @return the current state of the port.
	 */
	abstract IIOAdapter.PortState getIOState();

    /**
	 * returns the current firmware version of the device
	 * 
	 * @return <code>String</code> for the version of the firmware
	 * @throws DalException on any error.
	 */
	abstract String getFirmwareVersion() throws DalException;

    /**
	 * returns the firmware version dedicated to the firmware file.
	 * 
	 * @return <code>String</code> for the version of the _firmware file_.
	 * @throws DalException on any error.
	 */
    abstract String getFirmwareFileVersion() throws DalException;

    
    /**
     * Open the device. Including:<br>
	 *		- init Port/open __Connection__<br>
	 *		- reset BNA (for power-on-status)<br>
	 *		- doRequestElementStatusInformation(), doRequestForBillInformationSettings()
     * 
     * @throws DalException on any error.
     */
    abstract void open() throws DalException;


	/**
	 * Counterpart to the bill information settings that open() requests from the device; takes the
	 * full settings array in one call.
	 */
	abstract void setBillInformationSettings(Bill[] newBillSettings) throws DalException;
	

    /**
	 * Open the API.
	 *  
	 * @throws DalException
	 */
	abstract void openFwApi() throws DalException;
	

    /**
     * Close the device.
     * 
     */
    abstract void close();
    
    
    /**
     * This method returns a string describing the connection of the device.
     * 
     * @return a string describing the connection of the device, may be null.
     */
    abstract String getConnectionDescription();
    
    
    /**
     * Requests the status information (misc and sensor status) from the device. 
     * 
     * @return The response data, this is a copy of the internally remembered data.
     *
     * @throws DalException on any error.
     */
    abstract Response doRequestDeviceStatusInformation() throws DalException;
    
    
    /**
     * Requests device data: type, version. The returned is a copy of the
     * internally remembered data. If data is not up to date it will be get from the
     * device first. 
     * 
     * @return The response data.
     * 
     * @throws DalException on any error.
     */
    abstract Response doRequestDeviceInformation() throws DalException;
    

	/**
	 * initialize the device (reset and set some currency settings etc.)
	 *
	 * @return The response data.
	 * @throws DalException on any error, also if device reports STATUS WARNING or ERROR
	 */
	abstract Response doDeviceInitialization() throws DalException;

    /**
     * Requests operational log data from the device.
     * 
     * @param serialNumber
     *			Only for Recycler !!, The Serial Number of the Recycler
     * @param dataType
     *          Type of information to be requested.
     *          
     * @return A newly created response data object.
     * 
     * @throws DalException on any error.
     */
    abstract Response doRequestOperationalLogData(String serialNumber, DataType dataType) throws DalException;
    
    
    /**
	 * starts dispense operations (input count param: index = denomination - index, value = count to dispense)
	 * 
	 * @return <code>Response</code> object containing the result of the 
	 *         operation
     * @throws DalException On any error
	 *         
	 */
    abstract Response doDispenseBill(int[] count) throws DalException;
    

    /**
	 * register rejected bills until the given number has been reach.
	 * 
	 * @param rejectcount int value of how many bills shall be rejected to stacker
	 * 
	 * @return <code>Response</code> object containing the result of the operation
	 *         
	 * @throws DalException On any error
	 */
    abstract Response doAutomaticRejectBillCount(int[] rejectcount) throws DalException;
    
	
	/**
	 * Gets <code>Response</code> object containing the result of the operation.
	 * This has to be done to read the log data which is needed to check the 
	 * status of the dispense command (or other commands?). 
	 * 
     * @return The response data, this is a copy of the internally remembered data.
     *
     * @throws DalException on any error.
	 */
	abstract Response doReadLogData() throws DalException;

 	
	/**
	 * Initializes the log data counters of the given type.
	 * 
	 * @param counterType the counters to initialize
     * @return The response data.
     *
     * @throws DalException on any error.
	 */
	abstract Response doInitLogData(CounterType counterType) throws DalException;
	

	/**
	 * Requests bill diagnosis data information from the device. 
	 * 
     * @return response data.
	 */
	abstract Response doRequestBillDiagnosis(int electronicSignatureNumber) throws DalException;
	
	/**
	 * Requests bill diagnosis data information from the device. 
	 * 
     * @return response data.
	 */
    abstract Response doRequestBillDiagnosis(BillDiagnosisSpecialType diagnosisMode) throws DalException;

    
    //--------------    

    /**
     * returns the Current number of Cash count Reject state
     */
	abstract int getMaxNumberOfCountReject();

    /**
     * Sets the number of Cash count Reject to be waited before the device returns a counting (and/or reject) response.
     * @param newCountRejectStatus new values bits is: 0 = counting, 1 = reject.
     * 	bit0 = Value of count(Max. count 0-32 = 0x00-0x20),  bit1 = Value of Reject(Max. count 0-32 = 0x00-0x20) 
     */
	abstract void setMaxNumberOfCountReject(int newCountRejectStatus) throws DalException;

	/**
	 * max number of pick retries.<br>
	 * It can be set via setMaxNumberOfPickRetries().<br>
 	 *
     * @return Maximum number of pick retries.
	 */
	abstract int getMaxNumberOfPickRetries();

	/**
	 * Sets a new value for maximum number of pick retries.
	 * 
	 * @param newCount new maximum number of pick retries.
	 * @throws DalException	if any generic problem or invalid new count
	 * 
	 */
	abstract void setMaxNumberOfPickRetries(int newCount) throws DalException;

	/**
   	 * Sets user setting data on the device.
   	 * 
	 */
	abstract void setUserSettingData(byte[] data) throws DalException ;

    ////////////////////////
	void doSetProgramFileToLoad(String filename) throws DalException;
	
    /**
     * Firmware download step that uses the file named earlier with doSetProgramFileToLoad.
     * Listeners added with addFwProgressUpdateListener get one fwDownloadProgressEvent per
     * transferred chunk.
     */
    void doProgramLoad() throws DalException;
    
    /**
     * Step that follows doProgramLoad in the firmware download sequence.
     */
    void doProgramLoadEnd() throws DalException;
    
    /**
     * Reset step of the firmware download sequence.
     */
    void doProgramReset() throws DalException;

    ////////////////////////
	String getSerialNo() throws DalException;

	/**
	 * add fw update listener
	 * @param listener
	 * @return <b>true</b> if listener was added, otherwise <b>false</b>
	 */
	abstract boolean addFwProgressUpdateListener(fwDownloadProgressListener listener);

	/**
	 * remove fw update listener
	 * @param listener
	 * @return <b>true</b> if listener was removed, otherwise <b>false</b>
	 */
	abstract boolean removeFwProgressUpdateListener(fwDownloadProgressListener listener);


}
