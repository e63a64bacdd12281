package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.SensorLevelInformation;

import java.util.Date;
import java.util.List;

/**
 * The API of the F53 component, i.e. the device
 * service on which the DAL implementation relies. It provides all the function
 * needed by the device specific JPOS service to handle this device.
 */
public interface IF53 {
	
	// ----------------------------------------------------------------------------------
	// --  METHODS                                                                   --
	// ----------------------------------------------------------------------------------
	
	/**
	 * Gets the connection state of the port
	 * 
	 * @return current I/O state (connected, reconnecting, disconnected)
	 */
	IIOAdapter.PortState getIOState();
	

	/**
	 * Sets the current exit of the device service
	 * 
	 * @param exit {@code int} value one or two 
	 */
	void setCurrentExit(final int exit);
	
	
	/**
	 * Gets the current exit of the device service
	 * 
	 */
	int getCurrentExit();

	/**
	 * Adds a listener to the F53.
	 * 
	 * Only one listener is supported.
	 * 
	 * @param listener IF53EventListener to be notified of events.
	 * @throws DalException if more than one listener is added.
	 */
	void addListener(final IF53EventListener listener) throws DalException;
	
	
	/**
	 * Removes a listener.
	 * 
	 * @param listener listener to be removed from the by this interface registered listeners.
	 */
	void removeListener(final IF53EventListener listener);
	
	/**
	 * Opens a connection to the device.
	 * 
	 * WARNING: Method is not thread safe by itself. If the status-collector thread is to be used
	 *     the {@link #addListener(com.wn.retail.dal.f53.IF53EventListener)} method must be called before.
	 * 
	 * @param startsStatusCollectorThread true for using by jpos-service or false for
	 *                                    using by diagnostic application while the jpos-service
	 *                                    is not up
	 * @throws DalException if the device could not be opened.
	 */
	void open(final boolean startsStatusCollectorThread) throws DalException;

	/**
	 * Sets bill information e.g. to check whether a cassette is near empty
	 * (number and denomination).
	 * 
	 * @param billInformationSetting values see {@link Bill}.
	 * @throws DalException if the settings could not be passed to the device.
	 */
	void setBillInformationSettings(final Bill[] billInformationSetting) throws DalException;
	
	
	/**
	 * Closes the connection to the device.
	 */
	void close();
	
	
	/**
	 * Gets the major revision of this device driver.
	 * 
	 * @return The major revision of this device driver.
	 */
	int getMajorRevision();
	
	
	/**
	 * Gets the minor revision of this device driver.
	 * 
	 * @return The minor revision of this device driver.
	 */
	int getMinorRevision();
	
	
	/**
	 * Gets the connection description string.
	 * 
	 * @return the connection description.
	 */
	String getConnectionDescription();
	
	/**
	 * Gets the release date of the device driver.
	 * 
	 * @return A Date object instance with the release date.
	 */
	Date getReleaseDate();
	
	/** 
	 * Get device information (device type, control program version, 
	 *    configuration program version, country information, customized information).
	 * @return Returns {@link DeviceInformationSpecificResponse}
	 * @throws DalException if the information could not be read from the device.
	 */
	DeviceInformationSpecificResponse getDeviceInformation() throws DalException;
	

	/**
	 * Gets the device's status information, including its log data.
	 * @return the status.
	 * @throws DalException if the status could not be read from the device.
	 */
	DeviceStatus getDeviceStatus() throws DalException;	
	
	/**
	 * Resets the device.
	 * @throws DalException if the device could not be reset.
	 * @return Returns {@link SensorLevelInformation}
	 */
	SensorLevelInformation resetDevice() throws DalException;

	/**
	 * Reset all statistic information.
	 * @throws DalException if the device command fails.
	 */
	void resetAllStatisticInformation() throws DalException;
	
	
	/**
	 * Reset error and retry information.
	 * @throws DalException if the device command fails.
	 */
	void resetErrorAndRetryStatisticInformation() throws DalException;
	
	
	/**
	 * Reset pick information.
	 * @throws DalException if the device command fails.
	 */
	void resetPickStatisticInformation() throws DalException;
	
	
	/**
	 * Gets the bill measure information log data from the device.
	 * @param filename filename to write to
	 * @throws DalException if the data could not be read or written.
	 */
	 void getMeasuredInformationLogData(final String filename) throws DalException;
	
	
	/**
	 * Gets operational logs.
	 * @param filename filename to write to
	 * @throws DalException if the data could not be read or written.
	 */
	 void getOperationalLogData(final String filename) throws DalException;
	
	 
	 /**
	 * Gets command response logs.
	 * @param filename filename to write to
	 * @throws DalException if the data could not be read or written.
	 */
	 void getCommandResponseLogData(final String filename) throws DalException;
	
	 
	 /**
		 * Gets (bill) thickness information log data.
		 * @param filename filename to write to
		 * @throws DalException if the data could not be read or written.
		 */
		 void getThicknessInformationLogData(final String filename) throws DalException;
	 

	/**
	 * Clears all log information.
	 * @throws DalException if the device command fails.
	 */
	void clearAllInformationLogData() throws DalException;


	 /**
	 * Dispenses or rejects bills depending on the current exit.
	 * 
	 * @param numberOfBillsToDispense number of bills per cassette, index 0 is cassette 1.
	 * @throws DalException when the argument is invalid or the device command fails.
	 * @return Returns the counted bills, the rejected bills and the empty cassette flags, each per cassette.
	 */
	public List<int[]> dispense(final int[] numberOfBillsToDispense) throws DalException;
	
	
	/**
	 * Gets the requested bill diagnosis data.
	 * @param cassetteNumber number of cassette.
	 * @return int array containing the bill diagnosis data of the cassette.
	 * @throws DalException if the data could not be read from the device.
	 */
	int[] getBillDiagnosis(final int cassetteNumber) throws DalException;
	
	
	/**
	 * Gets the "max number of count and reject".
	 * @return "max number of count and reject".
	 */
	int getMaxNumberOfCountReject();
	
	
	/**
	 * Sets the "max number of count and reject".
	 * @param newMaxValue new "max number of count and reject".
	 */
	void setMaxNumberOfCountReject(final int newMaxValue) throws DalException;
	
	
	/**
	 * Gets the number of pick retries.
	 * @return number of pick retries.
	 */
	int getMaxNumberOfPickRetries();
	
	
	/**
	 * Sets the number of pick retries.
	 * @param newMaxValue new maximum number of pick retries.
	 */
	void setMaxNumberOfPickRetries(final int newMaxValue) throws DalException;
	
	
	/**
	 * Sets the user setting data.
	 * @param userSettingData user setting data
	 * @throws DalException A JD exception has been caused.
	 */
	void setDeviceUserSettingData(final byte[] userSettingData) throws DalException;
	
	
	/**
	 * Gets the device's serial number data.
	 * @return serial number data.
	 * @throws DalException in case of any device communication error.
	 */
	String getSerialNumber() throws DalException;
	
}
