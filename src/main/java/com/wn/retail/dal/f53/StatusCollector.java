/*
 * StatusCollector passes each device command through to the IFwApi slave and, when a response's
 * common part carries a system error code other than NO_ERROR, also hands a DeviceStatus built
 * from it to its Listener. The results go back to the caller either way. When opened with the
 * thread flag, an inner thread polls device status every pollingInterval milliseconds and reports
 * status and online power state, or offline power state on connection errors. Dispense and reject
 * commands set a flag so that the next poll also reads log data and reports statistical
 * information. ping() relies on open(true) having created the thread.
 */
package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.data.PowerState;
import com.wn.retail.dal.f53.data.SystemError;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.IFwApi;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.message.BillDiagnosisSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.LogDataReadInitSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.Response;
import com.wn.retail.dal.f53.fwapi.message.SensorLevelInformation;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;

import java.util.EventListener;

/**
 * This class is used to handle the communication between F53 and F53JavaDAL and
 * contains also a status polling mechanism.
 *
 */
public final class StatusCollector {
	public static final String SVN_REVISION = "$Revision: 13838 $";
    public static final String SVN_DATE = "$LastChangedDate:: 2013-12-05 16:37:47#$";

	/**
	 * Stays null unless open(true) was called, which is why close and the dispense and reject
	 * commands check it before use.
	 */
	private StatusCollectorThread statusCollectorThread = null;
	private ALoggingAdapter logger = null;
	private Listener listener = null;
	private IFwApi slave = null;
	/**
	 * Milliseconds between polls, passed to wait(); the configuration lookup falls back to 2000
	 * when the property is absent.
	 */
	private int pollingInterval;

	/**
	 * Receives every status the collector produces, both the error statuses from commands and the
	 * periodic poll results from the thread.
	 */
	protected interface Listener extends EventListener {
		public void deviceStatusReceived(DeviceStatus status);

		public void powerStatusReceived(PowerState state);

		public void statisticalInformationReceived(DeviceStatus status);
	}

	public StatusCollector(IFwApi slave, Configuration config,
	                       StatusCollector.Listener listener) {
		this.slave = slave;
		this.listener = listener;
		this.logger = ALoggingAdapter.getInstance(config.getLoggingAdapterName(), config.getConfiguration());
		this.pollingInterval = config.getIntegerValue(Configuration.PROP_POLLING_INTERVAL, 2000);
	}

	/**
	 * notify() must hold the monitor of the thread object, the same monitor the poller waits on in
	 * run(), so waking it starts the next poll at once instead of after pollingInterval. If the
	 * poller is not waiting at that moment, the notify has no effect.
	 */
	protected void ping() {
		synchronized (statusCollectorThread) {
			statusCollectorThread.notify();
		}
	}

	public IIOAdapter.PortState getIOState() {
		return slave.getIOState();
	}

	/**
	 * The slave is opened before the thread starts, so the first poll finds an open connection.
	 */
	public void open(boolean startStatusCollectorThread) throws DalException {
		slave.open();
		if (startStatusCollectorThread) {
			statusCollectorThread = new StatusCollectorThread();
			statusCollectorThread.start();
		}
	}

	// BILL INFORMATION COMMAND
	public void setBillInformationSettings(Bill[] billInformationSettings) throws DalException {
		slave.setBillInformationSettings(billInformationSettings);
	}

	/**
	 * Setting shouldFinish does not wake a poller inside wait(pollingInterval), so join can block
	 * for up to one interval. The slave is closed only after the thread ends, so no poll runs on a
	 * closed connection.
	 */
	public void close() {
		if (statusCollectorThread != null) {
			statusCollectorThread.shouldFinish = true;
			try {
				statusCollectorThread.join();
			} catch (InterruptedException e) { /* ignored */ }
		}
		slave.close();
	}

	public String getConnectionDescription() {
		return slave.getConnectionDescription();
	}

	// DEVICE STATUS INFORMATION COMMAND
	public DeviceStatus doRequestDeviceStatusInformation() throws DalException {
		Response response = slave.doRequestDeviceStatusInformation();

		// Built whether or not an error is present; the listener gets a separate DeviceStatus made
		// from the same common part.
		DeviceStatus devState = new DeviceStatus(response.getCommonPart());

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		return devState;
	}

	// DEVICE INFORMATION
	public DeviceInformationSpecificResponse doRequestDeviceInformation() throws DalException {
		Response response = slave.doRequestDeviceInformation();

		// The specific part is parsed before the error check, so parsing happens even when the
		// device reports an error.
		DeviceInformationSpecificResponse devInfo = new DeviceInformationSpecificResponse(response.getSpecificPart().getSpecificPartData());

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		return devInfo;
	}

	// DEVICE INITIALIZATION COMMAND
	public SensorLevelInformation doDeviceInitialization() throws DalException {
		Response response = slave.doDeviceInitialization();

		// Unlike the other commands, a negative response here throws instead of being reported
		// through the listener.
		if (response.isNegativeResponse()) {
			throw new DalException(DalException.ERROR_FAILURE, "doDeviceInitialization() execution failed: " + response.getCommonPart().getErrorMessage());
		}

		Response.CommonPart commonPart = response.getCommonPart();

		if (commonPart.getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(commonPart));
		} else {
			// Even without a system error, bills ejected or rejected during initialization are
			// reported so the listener sees them.
			if (commonPart.haveBillsBeenEjectedByInitializationCommand() || commonPart.haveBillsBeenRejectedByInitializationCommand()) {
				listener.deviceStatusReceived(new DeviceStatus(commonPart));
			}
		}

		return new SensorLevelInformation(response.getSpecificPart().getSpecificPartData());
	}

	// READ LOG DATA COMMAND
	public void doRequestMeasuredInformationLogData(String outputFilename) throws DalException {
		Response response = slave.doRequestOperationalLogData(outputFilename, IFwApi.DataType.MEASURED_INFORMATION);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doRequestOperationalLogData(String outputFilename) throws DalException {
		Response response = slave.doRequestOperationalLogData(outputFilename, IFwApi.DataType.OPERATIONAL_LOG);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doRequestCommandResponseLogData(String outputFilename) throws DalException {
		Response response = slave.doRequestOperationalLogData(outputFilename, IFwApi.DataType.COMMAND_RESPONSE_LOG);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doRequestThicknessInformationLogData(String outputFilename) throws DalException {
		Response response = slave.doRequestOperationalLogData(outputFilename, IFwApi.DataType.THICKNESS_INFORMATION);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doClearAllInformationLogData() throws DalException {
		// Deletion writes no output, hence the null filename.
		Response response = slave.doRequestOperationalLogData(null, IFwApi.DataType.ALL_INFORMATION_DELETION);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	// BILL DISPENSE COMMAND
	public Response doDispenseBill(int[] numbers) throws DalException {
		Response response = slave.doDispenseBill(numbers);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		// Bill counters changed, so the poller reads log data on its next cycle; nothing happens
		// when no thread runs.
		if (this.statusCollectorThread != null) {
			this.statusCollectorThread.shouldUpdateStatisticalInformation = true;
		}

		return response;
	}

	// AUTOMATIC REJECT COUNT COMMAND
	public Response doAutomaticRejectBill(int[] numbers) throws DalException {
		Response response = slave.doAutomaticRejectBillCount(numbers);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		if (this.statusCollectorThread != null) {
			this.statusCollectorThread.shouldUpdateStatisticalInformation = true;
		}
		return response;
	}

	public LogDataReadInitSpecificResponse doReadLogData() throws DalException {
		Response response = slave.doReadLogData();

		LogDataReadInitSpecificResponse logDataInfo = new LogDataReadInitSpecificResponse(response.getSpecificPart().getSpecificPartData());

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
		return logDataInfo;
	}

	public void doInitAllLogData() throws DalException {
		Response response = slave.doInitLogData(IFwApi.CounterType.ALL_COUNTERS);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doInitErrorAndRetryLogData() throws DalException {
		Response response = slave.doInitLogData(IFwApi.CounterType.ERROR_AND_RETRY_COUNTER);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	public void doInitPickLogData() throws DalException {
		Response response = slave.doInitLogData(IFwApi.CounterType.PICK_COUNTER);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}
	}

	// BILL DIAGNOSIS COMMAND
	public int[] doRequestBillDiagnosis(int cassetteIndex) throws DalException {
		// The diagnosis data is parsed before the reset request below, so the values returned are
		// those read before the reset.
		Response response = slave.doRequestBillDiagnosis(cassetteIndex);

		BillDiagnosisSpecificResponse billDiagnosisInfo = new BillDiagnosisSpecificResponse(response.getSpecificPart().getSpecificPartData());

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		// Reset diagnosis values
		response = slave.doRequestBillDiagnosis(IFwApi.BillDiagnosisSpecialType.RESET_DIAGNOSIS_DATA);

		if (response.getCommonPart().getSystemErrorCode() != SystemError.NO_ERROR) {
			listener.deviceStatusReceived(new DeviceStatus(response.getCommonPart()));
		}

		// Of the parsed data, only the values for the requested cassette are returned.
		return billDiagnosisInfo.getBillDiagnosisInformationForCassette(cassetteIndex);
	}

	public int getMaxNumberOfCountReject() {
		return slave.getMaxNumberOfCountReject();
	}

	public void setMaxNumberOfCountReject(int newMaxValue) throws DalException {
		slave.setMaxNumberOfCountReject(newMaxValue);
	}

	/**
	 * Sets user setting data for F53.
	 * @param data the user setting data
	 * @throws DalException in case of error.
	 */
	public void setUserSettingData(byte[] data) throws DalException {
		slave.setUserSettingData(data);
	}

	public String getSerialNumber() throws DalException {
		return slave.getSerialNo();
	}

	public int getMaxNumberOfPickRetries() {
		return slave.getMaxNumberOfPickRetries();
	}

	public void setMaxNumberOfPickRetries(int newMaxValue) throws DalException {
		slave.setMaxNumberOfPickRetries(newMaxValue);
	}

	private class StatusCollectorThread extends Thread {
		/**
		 * Volatile because close() and the command methods write these flags from other threads
		 * than the poller.
		 */
		private volatile boolean shouldFinish = false;
		private volatile boolean shouldUpdateStatisticalInformation = false;

		public void run() {
			do {
				try {
					if (!shouldFinish) {
						// Polling checks once per second until the slave is free rather than
						// issuing a status request while another command is in progress.
						while (slave.isBusy()) {
							try {
								sleep(1000);
							} catch (InterruptedException e) { /* ignored */ }
						}

						Response response = slave.doRequestDeviceStatusInformation();
						DeviceStatus deviceStatus = new DeviceStatus(response.getCommonPart());

						// The flag is cleared only after doReadLogData and its parsing succeed; if
						// either throws, the flag stays true and the read is retried on the next
						// poll.
						if (shouldUpdateStatisticalInformation) {
							response = slave.doReadLogData();

							deviceStatus.setLogDataInformation(new LogDataReadInitSpecificResponse(response.getSpecificPart().getSpecificPartData()));

							this.shouldUpdateStatisticalInformation = false;

							listener.statisticalInformationReceived(deviceStatus);
						}

						// Each successful poll reports the status and then PS_ONLINE, after any
						// statistical report.
						listener.deviceStatusReceived(deviceStatus);
						listener.powerStatusReceived(PowerState.PS_ONLINE);
					} else {
						// In a do-while, continue jumps to the loop condition, which is false
						// here, so the thread ends.
						continue;
					}
				} catch (DalException de) {
					// these error codes mean the device cannot be reached
					if (de.getErrorCode() == DalException.ERROR_OFFLINE || de.getErrorCode() == DalException.ERROR_CLOSED) {
						// Only these two codes change the power state; other DalExceptions are
						// logged and the loop retries.
						listener.powerStatusReceived(PowerState.PS_OFFLINE);
					}
					if (logger.isLogEnabledForSource(ALoggingAdapter.Source.GENERAL_WARNINGS)) {
						logger.log(ALoggingAdapter.Source.GENERAL_WARNINGS, "StatusCollector Exception: " + de.getMessage(), de);
					}
					// The retry comes after 500 ms instead of pollingInterval, because continue
					// skips the wait below.
					try {
						sleep(500);
					} catch (InterruptedException e) { /* ignored */ }
					continue;
				} catch (Exception ee) {
					if (logger.isLogEnabledForSource(ALoggingAdapter.Source.GENERAL_ERRORS)) {
						logger.log(ALoggingAdapter.Source.GENERAL_ERRORS, "StatusCollector Exception: " + ee.getMessage(), ee);
					}
					try {
						sleep(500);
					} catch (InterruptedException e) { /* ignored */ }
					continue;
				}

				// A timed wait, so polls occur every pollingInterval even without ping(); a
				// shouldFinish set during the wait is seen at the loop condition after it returns.
				if (!shouldFinish) {
					synchronized (this) {
						try {
							// wait releases the monitor, so ping() can wake the poller early.
							wait(pollingInterval);
						} catch (InterruptedException e) { /* ignored */ }
					}
				} else {
					break;
				}
			} while (!shouldFinish);
		}
	}
}
