/*
 * Builds byte-level commands for an eight-cassette bill-dispensing device and sends them one at a
 * time through DeviceProxy, handing back the device's Response. Every request goes through
 * internalDoRequestData, which locks the instance, raises the static isBusy flag and turns a
 * missing response into an offline error. The prebuilt commands live in the CommandSet enum, one
 * shared Command per constant, so data assigned by setBillInformationSettings or a dispense call
 * stays on that command for later sends. Firmware update is a fixed call order:
 * doSetProgramFileToLoad opens the program file, doProgramLoad sends it in numbered blocks while
 * notifying progress listeners, doProgramLoadEnd sends the final block number, and doProgramReset
 * sends the current date and time.
 */
package com.wn.retail.dal.f53.fwapi;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.fwdownload.fwDownloadProgressEvent;
import com.wn.retail.dal.f53.fwapi.fwdownload.fwDownloadProgressListener;
import com.wn.retail.dal.f53.fwapi.io.IIOAdapter;
import com.wn.retail.dal.f53.fwapi.message.BillCountSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.BillDiagnosisSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.Command;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.LogDataReadInitSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.OperationLogDataReadSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.Response;
import com.wn.retail.dal.f53.fwapi.message.StandardMessage;
import com.wn.retail.dal.f53.logging.ALoggingAdapter;
import com.wn.retail.jpos113.f53.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class FwApiImpl implements IFwApi {
	/**
	 * Number of cassette slots every command encodes; numbers arrays must have exactly this
	 * length, cassette indexes run 1 to 8, and half of it (4) splits counts and settings into two
	 * groups of four cassettes.
	 */
	private static final int MAX_CASSETTES = 8;
	/**
	 * Length of the reset-device template that CommandSet builds, so the copy in
	 * setBillInformationSettings takes the whole prefix and nothing after it.
	 */
	private static final int RESET_DEVICE_PREFIX_LENGTH = 8;
	/**
	 * Matches the 10-byte templates of both bill-count commands in CommandSet; the cassette counts
	 * start right after these bytes.
	 */
	private static final int BILL_DISPENSE_PREFIX_LENGTH = 10;
	/**
	 * Matches the 6-byte diagnosis template; the cassette index or special request byte goes at
	 * this offset, followed by FS.
	 */
	private static final int BILL_DIAGNOSIS_PREFIX_LENGTH = 6;
	/**
	 * Twelve bytes copied twice into each bill-count command, once after each group of four
	 * counts. Indices 0 to 7 are rewritten as four two-byte pairs by setMaxNumberOfCountReject and
	 * indices 8 to 11 one byte each by setMaxNumberOfPickRetries. Because it is static and not
	 * final, a change made through any instance shows up in commands built by every instance.
	 */
	private static byte[] REJECT_PICK_SUFFIX = { (byte)0b10110010, (byte)0b00110000, (byte)0b10110010, (byte)0b00110000, (byte)0b10110010, (byte)0b00110000, (byte)0b10110010, (byte)0b00110000, (byte)0b00001111, (byte)0b00001111, (byte)0b00001111, (byte)0b00001111 };
	private ALoggingAdapter log = null;
	private DeviceProxy device = null;
	/**
	 * Read once when the class loads; Boolean.getBoolean is true only when that system property is
	 * set to "true" (case ignored). When set, debug_and_log and the firmware methods also print to
	 * standard output.
	 */
	private static boolean debug = Boolean.getBoolean("WNJavaPOS.debug.ds.CashChanger");
	/**
	 * Static, so one flag covers all instances; internalDoRequestData sets it before sending and
	 * clears it in its finally block, and volatile lets isBusy() on another thread see the latest
	 * value.
	 */
	private volatile static boolean isBusy  = false;
	/**
	 * Kept in step with setMaxNumberOfCountReject and used only in the dispense timeout sums; the
	 * default 20 is also the highest value the setter accepts.
	 */
	private volatile int maxRejectCountForDispense = 20;
	/**
	 * Kept in step with setMaxNumberOfPickRetries and added to the dispense timeout for each
	 * non-empty cassette; the default 15 is the setter's upper bound.
	 */
	private volatile int maxPickRetriesForDispense = 15;

	/**
	 * Path given to doSetProgramFileToLoad; it is stored before the null check, so a null call
	 * leaves this field null.
	 */
	private String firmwareFileName = null;
	/**
	 * Copied from blockCount after each pass of the doProgramLoad loop, so it holds the number the
	 * next block would get; doProgramLoadEnd sends it as four ASCII digits.
	 */
	private int fwBlockCount = 0;
	/**
	 * Header-name bytes read by doProgramLoad and inserted into every load block and into the
	 * load-end message, so doProgramLoadEnd depends on doProgramLoad having run.
	 */
	private byte[] fwHeadername = null;
	/**
	 * Reader created by doSetProgramFileToLoad; doProgramLoad closes it when the loop ends or a
	 * read or request error stops it, and the field keeps pointing at that closed reader
	 * afterwards.
	 */
	private PrgFileReaderF53 _prgFile = null;
	/**
	 * Size of the read buffer and the most firmware bytes one load block carries; doProgramLoad
	 * also divides the file length by it to estimate the chunk count reported to listeners.
	 */
	final int FW_BLOCK_SIZE = 1214;
	/**
	 * Stays null until the first listener is added; informFwUpdateListeners and
	 * removeFwProgressUpdateListener both treat null as an empty set.
	 */
	private HashSet<fwDownloadProgressListener> _fwDownloadProgressListeners;
	// ======================================== CONSTRUCTORS ====================================================

	/**
	 * Create an interface FwApi instance for the F53 device.
	 * To establish the connection to the device, please call <code>open()</code>
	 * on the created instance.
	 * 
	 * @param config The configuration providing the logging adapter and the device connection settings.
	 */
	public FwApiImpl (Configuration config) {
		// The logging adapter is fetched first because it is handed to DeviceProxy.getInstance on
		// the next line; no connection is opened here.
		this.log = ALoggingAdapter.getInstance (config.getLoggingAdapterName(), config.getConfiguration());
		this.device = DeviceProxy.getInstance (config, log);
	}

	@Override
	public int getMajorRevision() {
		return 0;
	}

	@Override
	public int getMinorRevision() {
		return 0;
	}
	
	@Override
	public IIOAdapter.PortState getIOState() {
		// Reports the port state held by DeviceProxy without sending any command.
		return this.device.getState();
	}
	
	@Override
	public void open () throws DalException {
		// Only starts the DeviceProxy connection; openFwApi does the same call, so either one must
		// run before any request method.
		this.device.startConnection();
	}
	
	@Override
	public void setBillInformationSettings (Bill[] billInformationSettings) throws DalException {
		// Only the array itself is checked; a null element makes getBillDenominationArrayIndex
		// fail when it reads the cassette position.
		if (billInformationSettings == null)
			throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: bill information cannot be null!");
			
		// reset device command ( CMD_RESET_DEVICE ) with assigned bill information data. 
		// This should then be executed to transmit those settings to the hardware device.
		Command cmdResetDevice = CommandSet.CMD_STANDARD_RESET_DEVICE.getCommand();
		// 8 + 3 * 8 + 1 = 33 bytes: the prefix, three bytes per cassette (maximum length, minimum
		// length, thickness) and the closing FS.
		byte[] reset_device_command = new byte[RESET_DEVICE_PREFIX_LENGTH + (3 * MAX_CASSETTES) + 1];
		// Only the first eight bytes of the command's current data are copied; everything after
		// them is rebuilt below.
		byte[] reset_device_prefix = cmdResetDevice.getData();
		// Two bytes per cassette, maximum then minimum, so cassette n lands at indices 2(n-1) and
		// 2(n-1)+1.
		byte[] bill_length = new byte[(2 * MAX_CASSETTES)];
		// One thickness byte per cassette, eight in all, indexed by cassette number minus one.
		byte[] bill_thickness = new byte[(4 * 2)];
		// Cassette positions are 1-based, hence i + 1. Example: a Bill at position 3 with maximum
		// length 156 and minimum 120 fills bill_length[4] and bill_length[5]; the byte cast keeps
		// only the low eight bits, so 156 is stored as 0x9C. Cassettes with no Bill get zeros.
		for (int i = 0; i < MAX_CASSETTES; i++) {
			bill_length[i * 2] = getBillMaxLength(i + 1, billInformationSettings);
			bill_length[i * 2 + 1] = getBillMinLength(i + 1, billInformationSettings);
			bill_thickness[i] = getBillThickness(i + 1, billInformationSettings);
		}
		debug_and_log("FwApi.setBillInformationSettings(): bill_length=" + Utils.byteArrayToHexString(bill_length, bill_length.length));
		debug_and_log("FwApi.setBillInformationSettings(): bill_thickness=" + Utils.byteArrayToHexString(bill_thickness, bill_thickness.length));
		
		// prefix, then lengths and thicknesses of cassettes 1-4, then lengths and thicknesses of cassettes 5-8
		System.arraycopy(reset_device_prefix, 0, reset_device_command, 0, RESET_DEVICE_PREFIX_LENGTH);
		// Resulting offsets: lengths of cassettes 1 to 4 at 8..15, their thicknesses at 16..19,
		// lengths of cassettes 5 to 8 at 20..27, their thicknesses at 28..31.
		System.arraycopy(bill_length, 0, reset_device_command, RESET_DEVICE_PREFIX_LENGTH, (2 * 4));
		System.arraycopy(bill_thickness, 0, reset_device_command, RESET_DEVICE_PREFIX_LENGTH + (2 * 4), (4));
		System.arraycopy(bill_length, (2 * 4), reset_device_command, RESET_DEVICE_PREFIX_LENGTH + (2 * 4) + 4, (2 * 4));
		System.arraycopy(bill_thickness, 4, reset_device_command, RESET_DEVICE_PREFIX_LENGTH + (2 * 4) + 4 + (2 * 4), (4));
		// Index 32 of the 33-byte array closes the command with FS.
		reset_device_command[reset_device_command.length - 1] = StandardMessage.FS;
		debug_and_log("FwApi.setBillInformationSettings(): resulting command=" + 
				Utils.byteArrayToHexString(reset_device_command, reset_device_command.length));
		// Nothing is sent here: the data is stored on the shared reset command, and
		// doDeviceInitialization sends it later, so call this first whenever the bill settings
		// change.
		cmdResetDevice.assignData(reset_device_command);
	}
	
	@Override
	public void setUserSettingData (byte[] data) throws DalException {
		// Unlike setBillInformationSettings, this method assigns the data and sends the command
		// straight away.
		Command cmdSetUserSettingData = CommandSet.CMD_SERVICE_SET_USER_SETTING_DATA.getCommand();
		// 48 bytes: the 7-byte template at 0..6, the caller's data from index 7, and FS at index
		// 47; bytes the data does not reach stay zero.
		byte[] user_settingdata_command = new byte[48];
		byte[] user_settingdata_prefix = cmdSetUserSettingData.getData();
		System.arraycopy(user_settingdata_prefix, 0, user_settingdata_command, 0, 7);
		// Up to 40 bytes fit before the FS slot; a 41st byte is overwritten by the FS on the next
		// line, and a longer array makes arraycopy throw IndexOutOfBoundsException. A null array
		// throws NullPointerException.
		System.arraycopy(data, 0, user_settingdata_command, 7, data.length);
		user_settingdata_command[user_settingdata_command.length - 1] = StandardMessage.FS;
		debug_and_log("FwApi.setUserSettingData(): resulting command=" + 
				Utils.byteArrayToHexString(user_settingdata_command, user_settingdata_command.length));
		cmdSetUserSettingData.assignData(user_settingdata_command);
		// Passing null as additional data sends the data just assigned; the 20000 ms execution
		// limit matches doDeviceInitialization.
		Response rsp = internalDoRequestData (cmdSetUserSettingData, null, 20000);
		// A missing response has already become ERROR_OFFLINE inside internalDoRequestData; only a
		// negative answer from the device reaches this check and is turned into ERROR_FAILURE with
		// the device's message.
		if (rsp.isNegativeResponse())
			throw new DalException (DalException.ERROR_FAILURE, "FwApi.setUserSettingData(..) execution failed: " 
					+ rsp.getCommonPart().getErrorMessage());
	}
	
	@Override
	public void close () {
		// Stops the DeviceProxy connection; later requests need open() or openFwApi() again.
		this.device.stopConnection();
	}

	@Override
	public String getConnectionDescription () {
		return device.getConnectionDescription();
	}

	@Override
	public boolean isBusy() {
		// True only while some instance is inside internalDoRequestData, since the flag is static
		// and cleared in that method's finally block.
		return isBusy;
	}
	
	@Override
	public Response doRequestDeviceStatusInformation() throws DalException {
		// 1000 ms execution limit; getFirmwareVersion reuses this request and reads the version
		// string from its common part.
		return internalDoRequestData (CommandSet.CMD_STANDARD_REQUEST_DEVICE_STATUS_INFORMATION.getCommand(), null, 1000);
	}

	@Override
	public Response doRequestDeviceInformation() throws DalException {
		// getSerialNo reuses this request and reads the reservation data from its specific part.
		return internalDoRequestData (CommandSet.CMD_STANDARD_REQUEST_DEVICE_INFORMATION.getCommand(), null, 1000);
	}

	/**
	 * Sends whatever data the shared reset command currently holds: the 33-byte settings command
	 * once setBillInformationSettings has run, otherwise the data CommandSet created it with.
	 */
	@Override
	public Response doDeviceInitialization() throws DalException {
		// device reinitialization with current settings ( CMD_RESET_DEVICE ).
		return internalDoRequestData (CommandSet.CMD_STANDARD_RESET_DEVICE.getCommand(), null, 20000);
	}

	@Override
	public Response doRequestOperationalLogData(String outputFilename, DataType dataType)
			throws DalException {
		debug_and_log("FwApi.doRequestOperationalLogData(" + outputFilename + "," + dataType + ") called");
		Response rsp;
		// Each data type maps to a fixed run of numbered block requests, each with a 5000 ms
		// limit. A failing request throws from internalDoRequestData and ends the run, leaving
		// earlier blocks already written to the file. The Response returned is the one for the
		// last block sent.
		switch (dataType) {
		// The clear request writes nothing to the output file, so outputFilename is not used in
		// this branch.
		case ALL_INFORMATION_DELETION:
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_CLEAR_ALL_INFO.getCommand(), null, 5000);
			// The parsed response only feeds the debug log; the clear branch keeps no data.
			OperationLogDataReadSpecificResponse operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., clear) returns " + operationLogData.toString());
			break;
		// Four blocks, sent in order 1 to 4, each parsed and written to outputFilename.
		case COMMAND_RESPONSE_LOG:
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_1.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., command/response) 1 of 4 returns " + operationLogData.toString());
			// The first block passes false to writeToASCIIHEX and every later block of the same
			// run passes true, so the file receives the blocks one after another.
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), false);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_2.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., command/response) 2 of 4 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_3.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., command/response) 3 of 4 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_4.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., command/response) 4 of 4 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			break;
		// Eight blocks in order 1 to 8, with the same false-then-true writing pattern as the other
		// branches.
		case MEASURED_INFORMATION:
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_1.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 1 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), false);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_2.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 2 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_3.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 3 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_4.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 4 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_5.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 5 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_6.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 6 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_7.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 7 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_8.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., measuredInfo) 8 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			break;
		// Eight blocks in order 1 to 8, each parsed, logged and written like the
		// measured-information branch.
		case OPERATIONAL_LOG:
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_1.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 1 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), false);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_2.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 2 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_3.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 3 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_4.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 4 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_5.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 5 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_6.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 6 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_7.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 7 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_8.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., operationalLog) 8 of 8 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			break;
		// Two blocks only; the second one passes true to writeToASCIIHEX after the first passed
		// false.
		case THICKNESS_INFORMATION:
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_THICKNESS_INFO_1.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., thickness) 1 of 2 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), false);
			rsp = internalDoRequestData(CommandSet.CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_THICKNESS_INFO_2.getCommand(), null, 5000);
			operationLogData = new OperationLogDataReadSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestOperationalLogData(.., thickness) 2 of 2 returns " + operationLogData.toString());
			Utils.writeToASCIIHEX(outputFilename, operationLogData.getSpecificResponseData(), true);
			break;
		// Reached by enum values without a case here; a null dataType never gets this far because
		// switching on a null enum throws NullPointerException.
		default:
			throw new DalException (DalException.ERROR_ARGUMENT, "Cannot call FwApi.doRequestOperationalLogData(..," + dataType + "): unknown dataType was given!");
		}
		debug_and_log("FwApi.doRequestOperationalLogData(..) returns");
		// Callers get the last block's Response and must check it themselves; this method does not
		// call isNegativeResponse.
		return rsp;
	}
	
	@Override
	public Response doDispenseBill (int[] numbers) throws DalException {
		// A null array fails here with NullPointerException before any other check.
		if (numbers.length != MAX_CASSETTES)
			throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: numbers array must be of size " + MAX_CASSETTES);
		int numberOfRequestedBills = 0;
		for (int i = 0; i < MAX_CASSETTES; i++) {
			// Each cassette may ask for 0 to 20 bills.
			if (numbers[i] > 20 || numbers[i] < 0)
				throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: found invalid numbers values! Allowed range is 0 <= values <= 20");
			numberOfRequestedBills = numberOfRequestedBills + numbers[i];
		}
		// The overall sum is capped too. Example: {10, 8, 5, 0, 0, 0, 0, 0} passes the
		// per-cassette check but sums to 23 and is rejected here.
		if (numberOfRequestedBills > 20)
			throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: found invalid numbers values! The hardware can only dispense up to 20 bills overall, and you requested " + numberOfRequestedBills + " bills to be dispensed!");
		/* Dispense Request to provide Bills */
		// bill count command ( CMD_STANDARD_BILL_COUNT ): bill numbers for cassettes 1-4 and 5-8,
		// each group followed by the current reject/pick settings from REJECT_PICK_SUFFIX.
		int dispenseTimeout = 0;
		
		// This is the shared enum command; the built array is assigned to it by
		// internalDoRequestData and stays there after the call.
		Command cmdBillCount = CommandSet.CMD_STANDARD_BILL_COUNT.getCommand();
		byte[] numBillsCount1 = new byte[(2 * (MAX_CASSETTES / 2))];
		byte[] numBillsCount2 = new byte[(2 * (MAX_CASSETTES / 2))];
		// Used only for its length: 2 * 8 count bytes + 2 * 12 suffix bytes + 1 FS = 41.
		byte[] bill_dispense_suffix = new byte[(2 * MAX_CASSETTES) + (REJECT_PICK_SUFFIX.length * 2) + 1];
		byte[] bill_dispense_prefix = cmdBillCount.getData();
		// 10 + 41 = 51 bytes in all.
		byte[] bill_dispense_command = new byte[BILL_DISPENSE_PREFIX_LENGTH + bill_dispense_suffix.length];
		
		// convert integer values to format defined by hardware manual and sum up the timeout values
		for (int i = 0; i < MAX_CASSETTES / 2; i++) {
			// Each pass fills cassette i + 1 in the first group and cassette i + 5 in the second,
			// using the first two bytes returned by translateIntToIso.
			byte[] isoCode = StandardMessage.translateIntToIso (numbers[i]);
			numBillsCount1[i * 2] = isoCode[0];
			numBillsCount1[(i * 2) + 1] = isoCode[1];
			isoCode = StandardMessage.translateIntToIso (numbers[i + MAX_CASSETTES / 2]);
			numBillsCount2[i * 2] = isoCode[0];
			numBillsCount2[(i * 2) + 1] = isoCode[1];
			// calculate additional Dispensing Timeout values
			if (numbers[i] > 0) {
				// Bills + RejectCount + PickRetries
				dispenseTimeout = dispenseTimeout + numbers[i] + maxRejectCountForDispense + maxPickRetriesForDispense;
			}
			// Each non-empty cassette adds its bill count plus both limits. Example with defaults
			// 20 and 15 and numbers {3, 0, 0, 0, 2, 0, 0, 0}: cassette 1 adds 3 + 35 = 38,
			// cassette 5 adds 2 + 35 = 37, a sum of 75. An all-zero request leaves the sum at 0.
			if (numbers[i + MAX_CASSETTES / 2] > 0) {
				// Bills + RejectCount + PickRetries
				dispenseTimeout = dispenseTimeout + numbers[i + MAX_CASSETTES / 2] + maxRejectCountForDispense + maxPickRetriesForDispense;
			}
		}
		debug_and_log("FwApi.doDispenseBill(..): numBillsCount1 " + numBillsCount1.length + ": " + Utils.byteArrayToHexString(numBillsCount1, numBillsCount1.length));
		debug_and_log("FwApi.doDispenseBill(..): numBillsCount2 " + numBillsCount2.length + ": " + Utils.byteArrayToHexString(numBillsCount2, numBillsCount2.length));
		// fill data array of this Command object
		System.arraycopy(bill_dispense_prefix, 0, bill_dispense_command, 0, BILL_DISPENSE_PREFIX_LENGTH);
		// Offsets in the 51-byte command: prefix 0..9, cassettes 1 to 4 at 10..17,
		// REJECT_PICK_SUFFIX at 18..29, cassettes 5 to 8 at 30..37, REJECT_PICK_SUFFIX again at
		// 38..49, FS at 50.
		System.arraycopy(numBillsCount1, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH, numBillsCount1.length);
		// The suffix is read at build time, so the limits in force are the ones last set on any
		// instance.
		System.arraycopy(REJECT_PICK_SUFFIX, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length, REJECT_PICK_SUFFIX.length);
		System.arraycopy(numBillsCount2, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length + REJECT_PICK_SUFFIX.length, numBillsCount2.length);
		System.arraycopy(REJECT_PICK_SUFFIX, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length + REJECT_PICK_SUFFIX.length + numBillsCount2.length, REJECT_PICK_SUFFIX.length);
		bill_dispense_command[bill_dispense_command.length - 1] = StandardMessage.FS;
		debug_and_log("FwApi.doDispenseBill(..): bill_dispense_suffix length=" + bill_dispense_suffix.length + ", bill_dispense_command length=" + bill_dispense_command.length);
		debug_and_log("FwApi.doDispenseBill(..): bill_dispense_command = " + 
				Utils.byteArrayToHexString(bill_dispense_command, bill_dispense_command.length));
		// Scales the sum into the execution limit passed to internalDoRequestData; the example sum
		// 75 becomes 750000.
		dispenseTimeout = dispenseTimeout * 10000;
		debug_and_log("FwApi.doDispenseBill(..): calculated dispenseTimeout = " + dispenseTimeout);
		// Passing the built array as additional data makes internalDoRequestData assign it before
		// sending.
		Response rsp = internalDoRequestData(cmdBillCount, bill_dispense_command, dispenseTimeout);
		Response.SpecificPart specificPartResponse = rsp.getSpecificPart();
		// The parsed bill-count data only feeds the debug log; callers receive the raw Response.
		BillCountSpecificResponse billResponse = new BillCountSpecificResponse(specificPartResponse.getSpecificPartData());
		debug_and_log("FwApi.doDispenseBill(..): billResponse = " + billResponse.toString());
		return rsp;
	}

	@Override
	public Response doReadLogData() throws DalException {
		// log data read command ( CMD_LOG_DATA_READ ) to retrieve that current information about bill pickup and rejects and such. 
		// Initialization of values is done via doInitLogData(CounterType counterType) below.
		Response rsp = internalDoRequestData (CommandSet.CMD_STANDARD_LOG_DATA_READ.getCommand(), null, 1000);
		// Parsed only for the debug log; the raw Response is returned.
		LogDataReadInitSpecificResponse logDataInfo = new LogDataReadInitSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
		debug_and_log("FwApi.doReadLogData(): logDataInfo = " + logDataInfo.toString());
		return rsp;
	}

	@Override
	public Response doInitLogData(CounterType counterType) throws DalException {
		debug_and_log("FwApi.doInitLogData(" + counterType + ") called");
		Response rsp;
		// All three cases send a one-shot request with a 1000 ms limit; the three commands differ
		// only in the byte before the closing 0x1C.
		switch (counterType) {
		case ALL_COUNTERS:
			// log data initialization command ( CMD_LOG_DATA_INITIALIZATION_ALL_COUNTERS ) to reset counter values.
			rsp = internalDoRequestData(CommandSet.CMD_STANDARD_LOG_DATA_INITIALIZATION_ALL_COUNTERS.getCommand(), null, 1000);
			break;
		case ERROR_AND_RETRY_COUNTER:
			// log data initialization command ( CMD_LOG_DATA_INITIALIZATION_ERROR_AND_RETRY_COUNTERS ) to reset counter values.
			rsp = internalDoRequestData(CommandSet.CMD_STANDARD_LOG_DATA_INITIALIZATION_ERROR_AND_RETRY_COUNTERS.getCommand(), null, 1000);
			break;
		case PICK_COUNTER:
			// log data initialization command ( CMD_LOG_DATA_INITIALIZATION_PICK_COUNTER ) to reset counter values.
			rsp = internalDoRequestData(CommandSet.CMD_STANDARD_LOG_DATA_INITIALIZATION_PICK_COUNTER.getCommand(), null, 1000);
			break;
		default:
			// Reached by counter types without a case here; a null counterType throws
			// NullPointerException at the switch instead.
			throw new DalException (DalException.ERROR_ARGUMENT, "Cannot call FwApi.doInitLogData(" + counterType + "): unknown counterType was given!");
		}
		// The answer to any initialization request is parsed with the same class as doReadLogData
		// and logged.
		LogDataReadInitSpecificResponse logDataInfo = new LogDataReadInitSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
		debug_and_log("FwApi.doInitLogData(" + counterType + "): logDataInfo = " + logDataInfo.toString());
		return rsp;
	}

	/**
	 * Accepts cassette indexes 1 to MAX_CASSETTES, that is 1..8, and throws code 100
	 * otherwise. The 8-byte command is the 6 prefix bytes, the index as a single byte, and FS.
	 */
	@Override
	public Response doRequestBillDiagnosis(int cassetteIndex) throws DalException {
		// Example: cassetteIndex 3 gives the byte 0x03 at offset 6; 0 or 9 go to the else branch
		// and throw ERROR_ARGUMENT without contacting the device.
		if (cassetteIndex > 0 && cassetteIndex <= MAX_CASSETTES) {
			// Request bill diagnosis command ( CMD_REQUEST_BILL_DIAGNOSIS ) to diagnose each bill cassette separately. 
			Command cmdBillDiagnosis = CommandSet.CMD_SERVICE_REQUEST_BILL_DIAGNOSIS.getCommand();
			byte[] bill_diagnosis_prefix = cmdBillDiagnosis.getData();
			// Eight bytes: the 6-byte template at 0..5, the cassette index at 6 and FS at 7.
			byte[] bill_diagnosis_command = new byte[BILL_DIAGNOSIS_PREFIX_LENGTH + 2];
			// fill data array of this Command object to let the hardware diagnose at position specified at BILL_DIAGNOSIS_PREFIX_LENGTH+1 only
			System.arraycopy(bill_diagnosis_prefix, 0, bill_diagnosis_command, 0, BILL_DIAGNOSIS_PREFIX_LENGTH);
			bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH] = (byte) cassetteIndex; // only overwrite value for specific diagnosis
			bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH + 1] = StandardMessage.FS;
			debug_and_log("FwApi.doRequestBillDiagnosis(" + cassetteIndex + "): bill_diagnosis_command = " +
					Utils.byteArrayToHexString(bill_diagnosis_command, bill_diagnosis_command.length));
			// Diagnosis takes a lot of time, so timeout set to 60 seconds!
			Response rsp = internalDoRequestData(cmdBillDiagnosis, bill_diagnosis_command, 60000);
			// Parsed only for the debug log; the raw Response is returned.
			BillDiagnosisSpecificResponse billDiagnosisInfo = new BillDiagnosisSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
			debug_and_log("FwApi.doRequestBillDiagnosis(" + cassetteIndex + "): response = " + rsp.toString());
			debug_and_log("FwApi.doRequestBillDiagnosis(" + cassetteIndex + "): billDiagnosisInformation = " + billDiagnosisInfo.toString());
			return rsp;
		} else {
			throw new DalException (DalException.ERROR_ARGUMENT, "FwApi.doRequestBillDiagnosis(" + cassetteIndex + 
					"): Internal error: given cassette index is outside of valid range! Allowed values are 1 <= value <= " + MAX_CASSETTES);
		}
	}
	
	@Override
	public Response doRequestBillDiagnosis(BillDiagnosisSpecialType specialCommand) throws DalException {
		// Request bill diagnosis command ( CMD_REQUEST_BILL_DIAGNOSIS ) with a special request value instead of a cassette index.
		Command cmdBillDiagnosis = CommandSet.CMD_SERVICE_REQUEST_BILL_DIAGNOSIS.getCommand();
		byte[] bill_diagnosis_prefix = cmdBillDiagnosis.getData();
		// Same eight-byte layout as the cassette-index overload, with the request code at offset 6
		// instead of an index.
		byte[] bill_diagnosis_command = new byte[BILL_DIAGNOSIS_PREFIX_LENGTH + 2];
		System.arraycopy(bill_diagnosis_prefix, 0, bill_diagnosis_command, 0, BILL_DIAGNOSIS_PREFIX_LENGTH);
		// Each special type writes one code byte at offset 6; a null specialCommand throws
		// NullPointerException at this switch.
		switch (specialCommand) {
		case READ_DIAGNOSIS_DATA:
			bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH] = 0b00010000; // special diagnosis request to read out diagnosis data
			break;
		case RESET_DIAGNOSIS_DATA:
			bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH] = 0b00010001; // special diagnosis request to reset diagnosis data
			break;
		case SET_DENOMINATION_REGISTRATION: 
			bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH] = 0b00100000; // special diagnosis request to set denomination registration
			break;
		default:
			// Reached by types without a case here, before anything is sent.
			throw new DalException (DalException.ERROR_ARGUMENT, "Cannot call FwApi.doRequestBillDiagnosis(" + specialCommand + "): unknown BillDiagnosisSpecialType was given!");
		}
		bill_diagnosis_command[BILL_DIAGNOSIS_PREFIX_LENGTH + 1] = StandardMessage.FS;
		debug_and_log("FwApi.doRequestBillDiagnosis(" + specialCommand + "): special bill_diagnosis_command = " +
				Utils.byteArrayToHexString(bill_diagnosis_command, bill_diagnosis_command.length));
		// Diagnosis takes a lot of time, so timeout set to 60 seconds!
		Response rsp = internalDoRequestData(cmdBillDiagnosis, bill_diagnosis_command, 60000);
		// Parsed only for the debug log; the raw Response is returned.
		BillDiagnosisSpecificResponse billDiagnosisInfo = new BillDiagnosisSpecificResponse(rsp.getSpecificPart().getSpecificPartData());
		debug_and_log("FwApi.doRequestBillDiagnosis(" + specialCommand + "): response = " + rsp.toString());
		debug_and_log("FwApi.doRequestBillDiagnosis(" + specialCommand + "): billDiagnosisInformation = " + billDiagnosisInfo.toString());
		return rsp;
	}
	
	@Override
	public int getMaxNumberOfCountReject() {
		// Returns the instance field; the suffix bytes written by the setter are the static table
		// shared by all instances.
		return this.maxRejectCountForDispense;
	}

	@Override
	public int getMaxNumberOfPickRetries() {
		return this.maxPickRetriesForDispense;
	}

	@Override
	public void setMaxNumberOfCountReject(int newMaxValue) throws DalException {
		// 0 to 20 inclusive; out-of-range values throw before the field or the suffix changes.
		if (newMaxValue < 0 || newMaxValue > 20)
			throw new DalException (DalException.ERROR_ARGUMENT, "Cannot call FwApi.setMaxNumberOfCountReject(" + newMaxValue + "): given value is out of valid range! Should be 0 <= value <= 20!");
		// This field only feeds the dispense timeout sums; the device receives the value through
		// the suffix bytes written below.
		this.maxRejectCountForDispense = newMaxValue;
		byte[] maxRejectCount = StandardMessage.translateIntToIso(newMaxValue);
		// Writes the same two-byte code into indices 0-1, 2-3, 4-5 and 6-7 of REJECT_PICK_SUFFIX;
		// only later dispense commands pick it up.
		for (int i = 0; i < MAX_CASSETTES / 2; i++) {
			REJECT_PICK_SUFFIX[i * 2] = maxRejectCount[0];
			REJECT_PICK_SUFFIX[(i * 2) + 1] = maxRejectCount[1];
		}
		debug_and_log("FwApi.setMaxNumberOfCountReject(" + newMaxValue + "): REJECT_PICK_SUFFIX = "
				+ Utils.byteArrayToHexString(REJECT_PICK_SUFFIX, REJECT_PICK_SUFFIX.length));
	}

	@Override
	public void setMaxNumberOfPickRetries(int newMaxValue) throws DalException {
		// 0 to 15 inclusive; out-of-range values throw before anything changes.
		if (newMaxValue < 0 || newMaxValue > 15)
			throw new DalException (DalException.ERROR_ARGUMENT, "Cannot call FwApi.setMaxNumberOfPickRetries(" + newMaxValue + "): given value is out of valid range! Should be 0 <= value <= 15!");
		this.maxPickRetriesForDispense = newMaxValue;
		for (int i = 0; i < MAX_CASSETTES / 2; i++) {
			// The index i + 8 runs over 8, 9, 10 and 11 and stores the value as a plain byte, so 5
			// makes all four bytes 0x05; the reject pairs at 0..7 are left alone.
			REJECT_PICK_SUFFIX[i + (MAX_CASSETTES / 2) * 2] = (byte) newMaxValue;
		}
		debug_and_log("FwApi.setMaxNumberOfPickRetries(" + newMaxValue + "): REJECT_PICK_SUFFIX = "
				+ Utils.byteArrayToHexString(REJECT_PICK_SUFFIX, REJECT_PICK_SUFFIX.length));
	}

	@Override
	public Response doAutomaticRejectBillCount(int[] numbers) throws DalException {
		// Same validation as doDispenseBill: exactly eight entries, each 0 to 20, summing to at
		// most 20.
		if (numbers.length != MAX_CASSETTES)
			throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: numbers array must be of size " + MAX_CASSETTES);
		int numberOfRequestedBills = 0;
		for (int i = 0; i < MAX_CASSETTES; i++) {
			if (numbers[i] > 20 || numbers[i] < 0)
				throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: found invalid numbers values! Allowed range is 0 <= values <= 20");
			numberOfRequestedBills = numberOfRequestedBills + numbers[i];
		}
		if (numberOfRequestedBills > 20)
			throw new DalException (DalException.ERROR_ARGUMENT, "Internal error: found invalid numbers values! The hardware can only dispense up to 20 bills overall, and you requested " + numberOfRequestedBills + " bills to be dispensed!");
		/* Automatic Reject Dispense Request to provide Bills */
		// automatic rejected bill count command: bill numbers for cassettes 1-4 and 5-8,
		// each group followed by the current reject/pick settings from REJECT_PICK_SUFFIX.
		int dispenseTimeout = 0;
		
		// Only this template differs from doDispenseBill; the 51-byte layout built below is the
		// same.
		Command cmdBillCount = CommandSet.CMD_STANDARD_AUTOMATIC_REJECTED_BILL_COUNT.getCommand();
		byte[] numBillsCount1 = new byte[(2 * (MAX_CASSETTES / 2))];
		byte[] numBillsCount2 = new byte[(2 * (MAX_CASSETTES / 2))];
		byte[] bill_dispense_suffix = new byte[(2 * MAX_CASSETTES) + (REJECT_PICK_SUFFIX.length * 2) + 1];
		byte[] bill_dispense_prefix = cmdBillCount.getData();
		byte[] bill_dispense_command = new byte[BILL_DISPENSE_PREFIX_LENGTH + bill_dispense_suffix.length];
		
		// convert integer values to format defined by hardware manual and sum up the timeout values
		for (int i = 0; i < MAX_CASSETTES / 2; i++) {
			// Each pass fills cassette i + 1 in the first group and cassette i + 5 in the second,
			// as in doDispenseBill.
			byte[] isoCode = StandardMessage.translateIntToIso (numbers[i]);
			numBillsCount1[i * 2] = isoCode[0];
			numBillsCount1[(i * 2) + 1] = isoCode[1];
			isoCode = StandardMessage.translateIntToIso (numbers[i + MAX_CASSETTES / 2]);
			numBillsCount2[i * 2] = isoCode[0];
			numBillsCount2[(i * 2) + 1] = isoCode[1];
			// calculate additional Dispensing Timeout values
			if (numbers[i] > 0) {
				// Bills + RejectCount + PickRetries in Seconds
				dispenseTimeout = dispenseTimeout + numbers[i] + maxRejectCountForDispense + maxPickRetriesForDispense;
			}
			// Same per-cassette sum as doDispenseBill; with defaults, {3, 0, 0, 0, 2, 0, 0, 0}
			// again sums to 75.
			if (numbers[i + MAX_CASSETTES / 2] > 0) {
				// Bills + RejectCount + PickRetries in Seconds
				dispenseTimeout = dispenseTimeout + numbers[i + MAX_CASSETTES / 2] + maxRejectCountForDispense + maxPickRetriesForDispense;
			}
		}
		debug_and_log("FwApi.doDispenseBill(..): numBillsCount1 " + numBillsCount1.length + ": " + Utils.byteArrayToHexString(numBillsCount1, numBillsCount1.length));
		debug_and_log("FwApi.doDispenseBill(..): numBillsCount2 " + numBillsCount2.length + ": " + Utils.byteArrayToHexString(numBillsCount2, numBillsCount2.length));
		// fill data array of this Command object
		System.arraycopy(bill_dispense_prefix, 0, bill_dispense_command, 0, BILL_DISPENSE_PREFIX_LENGTH);
		// Offsets match doDispenseBill: counts at 10..17 and 30..37, suffix copies at 18..29 and
		// 38..49, FS at 50.
		System.arraycopy(numBillsCount1, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH, numBillsCount1.length);
		System.arraycopy(REJECT_PICK_SUFFIX, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length, REJECT_PICK_SUFFIX.length);
		System.arraycopy(numBillsCount2, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length + REJECT_PICK_SUFFIX.length, numBillsCount2.length);
		System.arraycopy(REJECT_PICK_SUFFIX, 0, bill_dispense_command, BILL_DISPENSE_PREFIX_LENGTH + numBillsCount1.length + REJECT_PICK_SUFFIX.length + numBillsCount2.length, REJECT_PICK_SUFFIX.length);
		bill_dispense_command[bill_dispense_command.length - 1] = StandardMessage.FS;
		debug_and_log("FwApi.doAutomaticRejectBillCount(..): bill_dispense_suffix length=" + bill_dispense_suffix.length + ", bill_dispense_command length=" + bill_dispense_command.length);
		debug_and_log("FwApi.doDispenseBill(..): bill_dispense_command = " + 
				Utils.byteArrayToHexString(bill_dispense_command, bill_dispense_command.length));
		// Scales by 1000 here, so the example sum 75 becomes 75000.
		dispenseTimeout = dispenseTimeout * 1000;
		debug_and_log("FwApi.doAutomaticRejectBillCount(..): calculated dispenseTimeout = " + dispenseTimeout);
		// The built array is assigned to the shared automatic-reject command before it is sent.
		Response rsp = internalDoRequestData(cmdBillCount, bill_dispense_command, dispenseTimeout);
		Response.SpecificPart specificPartResponse = rsp.getSpecificPart();
		BillCountSpecificResponse billResponse = new BillCountSpecificResponse(specificPartResponse.getSpecificPartData());
		debug_and_log("FwApi.doAutomaticRejectBillCount(..): billResponse = " + billResponse.toString());
		return rsp;
	}
	
	
	
	/**
	 * Called on the thread running doProgramLoad, once per sent block; null entries in the set are
	 * skipped.
	 */
	private void informFwUpdateListeners (fwDownloadProgressEvent progressEvent) {
		if (_fwDownloadProgressListeners != null) {
			for (fwDownloadProgressListener listener : _fwDownloadProgressListeners) {
				if (listener != null) {
					listener.onFirmwareDownloadProgress (progressEvent);
				}
			}
		}
	}
	
	@Override
	public boolean addFwProgressUpdateListener (fwDownloadProgressListener listener) {
		// Created lazily, so the set exists only after the first add.
		if (_fwDownloadProgressListeners == null) {
			_fwDownloadProgressListeners = new HashSet<fwDownloadProgressListener>();
		}
		// HashSet.add returns false when the listener is already registered, so each listener is
		// notified once per event.
		return (_fwDownloadProgressListeners.add(listener));
	}
	
	@Override
	public boolean removeFwProgressUpdateListener (fwDownloadProgressListener listener) {
		// Returns false when no listener was ever added or this one is not registered.
		if (_fwDownloadProgressListeners != null) {
			return (_fwDownloadProgressListeners.remove(listener));
		}
		return false;
	}

	
	@Override
	public void doSetProgramFileToLoad (String completePathToFirmware) throws DalException {
		
		// Stored before the null check, so a null path also clears the previous name.
		firmwareFileName = completePathToFirmware;
		if (firmwareFileName == null) {
			throw new DalException (DalException.ERROR_FWFILE, "FW Filename not set or illegal. ");
		}

		debug_and_log("Reading FWFileVersion from File....");
		// The reader is built from the given path plus the fixed name "RF56MAIN.PRG"; its file
		// version is logged on the next line.
		_prgFile = new PrgFileReaderF53(firmwareFileName, "RF56MAIN.PRG", log); // we need the FW File name to extract the fw
																				// file Version...
		debug_and_log("FWFileVersion of FW file:" + _prgFile.getFwFileVersion());

		 // The reader is already assigned to _prgFile when this check throws, so a zero-length
		 // file is still the current program file.
		 long size = _prgFile.getFileLen();
		 if (size <= 0) {
			 throw new DalException (DalException.ERROR_FWFILE, "FW File corrupt. ");
		 }
	}

	@Override
	public void doProgramLoad () throws DalException {
		// doSetProgramFileToLoad must have succeeded at least once before this call.
		if (_prgFile == null) {
			throw new DalException(DalException.ERROR_FWFILE, "FW Filename not set or illegal. ");
		}
		// Reused for every block; getDataBlockBytes fills it and reports how many bytes it wrote.
		byte[] buffer = new byte[FW_BLOCK_SIZE];
		int blocksize = FW_BLOCK_SIZE;
		// Block numbers start at 1 and are sent as four ASCII digits, so the first block carries
		// "0001".
		int blockCount = 1;
		byte[] header1 = { 0x60, (byte) 0xD1, (byte) 0xFF, 0x00 };

		byte[] completesize = new byte[2];
		byte[] header2 = { 0x30, 0x31, 0x4C, 0x44, 0x30, 0x30, 0x48, 0x30 }; // 01LD00H0
		byte[] datalen = new byte[4];
		byte[] blocknr = new byte[4];
		try {
			// Read once before the loop; the same bytes go into every block and later into
			// doProgramLoadEnd.
			fwHeadername = _prgFile.getHeaderBytes();
		} catch (IOException headerException) {
			_prgFile.close();
			throw new DalException(DalException.ERROR_FWFILE, "Error reading FW File Header Name at Pos 0x20. ");
		}
		// getHeaderBytes gives null for a file whose header name is not the expected one.
		if (fwHeadername == null) {
			_prgFile.close();
			throw new DalException(DalException.ERROR_FWFILE, "Wrong FW File Header Name at Pos 0x20. ");
		}
		long size = _prgFile.getFileLen();
		// Used only for progress events. Example: a 3000-byte file gives 3000 / 1214 = 2, plus 2,
		// so 4.
		long maxNumberOfChunks = (size / FW_BLOCK_SIZE) + 2;
		
		// block layout: header1 + completesize + header2 + datalen + blocknr + fwHeadername + firmware data + FS
		for (int i = 0; i < size; i = i + blocksize) {
			try {
				blocksize = _prgFile.getDataBlockBytes(i, buffer);

				// The 35 extra bytes equal the 23 fixed bytes (header1 4, completesize 2, header2
				// 8, datalen 4, blocknr 4, FS 1) plus 12 for fwHeadername.
				byte[] data = new byte[blocksize + 35];
				// blocknr.length is 4 here. Example with a 12-byte header name and a full block: 4
				// + 12 + 1214 = 1230, sent as the ASCII hex "04CE"; a 572-byte block gives 588,
				// sent as "024C".
				int iDataLen = blocknr.length + fwHeadername.length + blocksize;
				String sDataLen = java.lang.Integer.toHexString(iDataLen);
				sDataLen = sDataLen.toUpperCase();
				// Pads the upper-case hex length with leading zeros to four characters.
				while (sDataLen.length() < 4)
					sDataLen = "0" + sDataLen;
				datalen = sDataLen.getBytes();
				// Padded the same way, so blockCount 12 becomes "0012".
				String sblockcount = String.valueOf(blockCount);
				while (sblockcount.length() < 4)
					sblockcount = "0" + sblockcount;
				blocknr = sblockcount.getBytes();
				// The 12 equals header2's 8 bytes plus datalen's 4, so this counts every byte from
				// header2 through the firmware data. Example: 1230 + 12 = 1242 = 0x04DA, stored
				// big-endian as 0x04 then 0xDA.
				int iCompleteSize = iDataLen + 12;
				completesize[1] = (byte) (iCompleteSize & 0xFF);
				completesize[0] = (byte) ((iCompleteSize >> 8) & 0xFF);

				// offset tracks the next free index and reaches 6 after header1 and completesize.
				int offset = 0; // first fill header
				for (int j = 0; j < header1.length; ++j) {
					data[j] = header1[j];
					++offset;
				}
				data[0 + header1.length] = completesize[0];
				++offset;
				data[1 + header1.length] = completesize[1];
				++offset;

				int j;
				for (j = 0; j < header2.length; ++j)
					data[j + offset] = header2[j];
				offset += j;

				for (j = 0; j < datalen.length; ++j)
					data[j + offset] = datalen[j];
				offset += j;

				for (j = 0; j < blocknr.length; ++j)
					data[j + offset] = blocknr[j];
				offset += j;

				for (j = 0; j < fwHeadername.length; ++j)
					data[j + offset] = fwHeadername[j];
				offset += j;

				for (j = 0; j < blocksize; ++j)
					data[j + offset] = buffer[j];
				offset += j;
				// With the 12-byte header name the FS lands on the last index, blocksize + 34.
				data[offset] = StandardMessage.FS;

				debug_and_log("Write: ");
				if (debug) {
					for (j = 0; j < data.length; ++j) {
						System.out.printf(" %x", data[j]);
					}
				}
				debug_and_log("");
				// A fresh Command is built per block, so the shared CommandSet entries are not
				// touched by the firmware load.
				Command progLoadBlock = new Command("progLoadBlock", StandardMessage.STX, data, false);
				// Each block has 8000 ms to complete; a failing request throws and is handled by
				// the DalException catch below.
				Response rsp = internalDoRequestData(progLoadBlock, null, 8000);
				debug_and_log("RECV: " + rsp.getCommonPart().getCommonPartDebugString());
				// Incremented after the send, so the event for the first block carries 2; with the
				// 3000-byte example the events are (4, 2), (4, 3) and (4, 4).
				blockCount++;
				fwDownloadProgressEvent progressEvent = new fwDownloadProgressEvent(maxNumberOfChunks, blockCount);
				informFwUpdateListeners(progressEvent);
			} catch (IOException ioException) {
				_prgFile.close();
				throw new DalException(DalException.ERROR_FWFILE, "Error reading FW File. ");
			} catch (DalException blockException) {
				// A failed block request ends the load; the file is closed as at its end.
				_prgFile.close();
				throw blockException;
			} catch (IndexOutOfBoundsException ix) {
				// Only logged: nothing is sent for this block, blockCount does not change, and the
				// loop moves on by the current blocksize.
				debug_and_log("##### IndexOutOfBoundsException - blockCount: " + blockCount + " blocksize: " + blocksize);
			}
			// Updated on every pass, so after a complete load it is one more than the number of
			// blocks sent.
			fwBlockCount = blockCount;
		}
		// Normal end of the load; the error paths above close the reader before throwing.
		_prgFile.close();
	}

	@Override
	public void doProgramLoadEnd () throws DalException {
		byte[] header = { (byte) 0x60, (byte) 0xD2, (byte) 0xFF, (byte) 0x00, // Header
				(byte) 0x00, (byte) 0x1C, // without Datasize, Lenghts of Data 2 Bytes
				(byte) 0x30, (byte) 0x31, (byte) 0x4C, (byte) 0x45, (byte) 0x30, (byte) 0x30, (byte) 0x48, (byte) 0x30, // DeviceCode
				(byte) 0x30, (byte) 0x30, (byte) 0x31, (byte) 0x30 }; // Address

		int offset = 0;
		// 18 header bytes, 4 block-number digits, 12 header-name bytes and FS make 35.
		byte[] data = new byte[35];
		byte[] blocknr = new byte[4];

		// Uses the count left by doProgramLoad; called first, fwBlockCount is 0 and is sent as
		// "0000", and fwHeadername is still null.
		String sblockcount = String.valueOf(fwBlockCount);
		while (sblockcount.length() < 4)
			sblockcount = "0" + sblockcount;
		blocknr = sblockcount.getBytes();

		for (int j = 0; j < header.length; ++j) {
			data[j] = header[j];
			++offset;
		}

		int j;
		for (j = 0; j < blocknr.length; ++j)
			data[j + offset] = blocknr[j];
		offset += j;

		// Same header name as every load block, so doProgramLoad must have read it in this
		// instance.
		for (j = 0; j < fwHeadername.length; ++j)
			data[j + offset] = fwHeadername[j];
		offset += j;
		// With a 12-byte header name the FS sits at index 34, the last one.
		data[offset] = StandardMessage.FS;

		debug_and_log("doProgramLoadEnd - Write: ");
		if (debug) {
			for (j = 0; j < data.length; ++j) {
				System.out.printf(" %x", data[j]);
			}
		}
		debug_and_log("");
		Command progLoadEnd = new Command ("progLoadEnd", StandardMessage.STX, data, false);
		// The end message gets a 3000 ms limit; its response is only logged.
		Response rsp = internalDoRequestData (progLoadEnd, null, 3000);
		debug_and_log("RECV: " + rsp.getCommonPart().getCommonPartDebugString());
	}

	@Override
	public void doProgramReset() throws DalException {
		// Formatted in the JVM's default time zone; splitting at the space gives an 8-character
		// date and a 6-character time, all digits.
		String now = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date());
		String date[] = now.split(" ");
		debug_and_log("Date: " + date[0]);
		debug_and_log("time: " + date[1]);
		// getBytes turns each digit into one byte, so datebytes has 8 entries and timebytes 6.
		byte[] datebytes = date[0].getBytes();
		byte[] timebytes = date[1].getBytes();

		byte[] header = { (byte) 0x60, (byte) 0xD4, (byte) 0xFF, (byte) 0x00, // Header
				(byte) 0x00, (byte) 0x1A, // Lenghts of Data 2 Bytes
				(byte) 0x30, (byte) 0x31, (byte) 0x52, (byte) 0x54, (byte) 0x30, (byte) 0x30, (byte) 0x49, (byte) 0x32,
				(byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x45 }; // Address

		// header + date (8 bytes) + time (6 bytes) + FS
		byte[] data = new byte[33];
		for (int j = 0; j < header.length; ++j)
			data[j] = header[j];
		int offset = 0;
		// Date bytes go to indices 18 to 25, right after the 18-byte header.
		for (int j = header.length; j < (8 + header.length); ++j, ++offset) {
			data[j] = datebytes[offset];
		}
		offset = 0;
		// Time bytes follow at indices 26 to 31.
		for (int j = header.length + 8; j < (8 + header.length + 6); ++j, ++offset) {
			data[j] = timebytes[offset];
		}

		// 8 + 6 + 18 = 32, the last index of the 33-byte array.
		data[8 + 6 + header.length] = StandardMessage.FS;

		debug_and_log("doProgramReset() - Write: ");
		if (debug) {
			for (int i = 0; i < data.length; ++i) {
				System.out.printf(" %x", data[i]);
			}
		}

		Command progReset = new Command("progReset", StandardMessage.STX, data, false);
		// Like the load-end message, the reset has a 3000 ms limit and its response is only
		// logged.
		Response rsp = internalDoRequestData(progReset, null, 3000);
		debug_and_log("RECV: " + rsp.getCommonPart().getCommonPartDebugString());
	}

	@Override
	public void openFwApi() throws DalException {
		// Same call as open(); either one starts the connection.
		this.device.startConnection();
	}

	@Override
	public String getFirmwareVersion() throws DalException {
		Response resp = null;
		// Any failure of the status request, offline included, is rethrown below as ERROR_FWFILE,
		// replacing the original error code.
		try {
			resp = doRequestDeviceStatusInformation();
		} catch (DalException de) {
			throw new DalException(DalException.ERROR_FWFILE, "FW version (from device) read failure ");
		}
		// The version comes from the common part of the status response, not from a dedicated
		// command.
		return resp.getCommonPart().getVersionInformationString();
	}

	@Override
	public String getFirmwareFileVersion() throws DalException {
		// Reads from the program file set by doSetProgramFileToLoad; no device request is made.
		if (_prgFile == null) {
			throw new DalException(DalException.ERROR_FWFILE, "FW Filename not set or illegal. ");
		}
		return _prgFile.getFwFileVersion();
	}
	
	@Override
	public String getSerialNo() throws DalException {
		
		// Failures of the device information request propagate with their original error code.
		Response resp = doRequestDeviceInformation();
		
		DeviceInformationSpecificResponse devInfo =new DeviceInformationSpecificResponse(
				resp.getSpecificPart().getSpecificPartData());
		
		// The serial number is taken from the reservation data field of the device information
		// response.
		byte[] reservationData = devInfo.getReservationData();
		
		// Converts every reservation byte from index 0 to the end into text.
		return Utils.byteArrayToTextString(reservationData, 0, reservationData.length, false);
	}


	public boolean setSerialNum(String serialNum) {

		return false;
	}
	
	// ======================================== PRIVATES ====================================================

	private synchronized Response internalDoRequestData(
			Command command,
			byte[] additionalData,
			int executionTimeAllowed)
					throws DalException {
		// Every request in this class funnels through here; the method locks the instance, so two
		// threads sharing one instance send their commands one after another.
		isBusy = true;
		try {
			// When given, the new data replaces the command's data before sending; the shared enum
			// commands keep it for later calls.
			if (additionalData != null) {
				command.assignData (additionalData);
			}
			// The two 5000 values are fixed for every command; only the execution limit differs
			// per caller.
			this.device.sendCommand (command, 5000, 5000, executionTimeAllowed);
			Response rsp = command.getResponse();
			// The response is read from the command after sendCommand returns; null is treated as
			// lost connection.
			if (rsp == null) {
				// that there is no response logically meant there is no connection...
				throw new DalException (DalException.ERROR_OFFLINE, "response missing for command '" + command.getMnemonic() + "'... probably offline?");
			}
			debug_and_log("\r\nFwApi.internalDoRequestData(..): Response to command '" + command.getMnemonic() + "': " + rsp.getDebugString());
			// Returns the same response object checked above.
			return command.getResponse();
		} catch (DalException de) {
			// DalException passes through unchanged; the catch only exists ahead of the finally
			// block.
			throw de;
		} finally {
			// Runs on success and failure alike, so isBusy never stays true after a request ends.
			isBusy = false;
		}
	}
	
	// helper method for Bill Denomination parameter matching
	private int getBillDenominationArrayIndex(int cassetteIndex, Bill[] billDenominationSettings) {
		// Linear scan that returns the first Bill whose position matches, so with duplicate
		// positions later entries are ignored; -1 means the cassette has no Bill.
		for (int i = 0; i < billDenominationSettings.length; i++) {
			if (billDenominationSettings[i].getCassettePosition() == cassetteIndex) {
				return i;
			}
		}
		return -1;
	}

	// helper method for Bill Denomination parameter matching
	private byte getBillMinLength(int cassetteIndex, Bill[] billDenominationSettings) {
		// A cassette without a Bill gets 0. Example: settings only for positions 1 and 2 leave
		// cassettes 3 to 8 at 0 for both lengths and thickness.
		int idx = getBillDenominationArrayIndex(cassetteIndex, billDenominationSettings);
		if (idx == -1) {
			return (byte) 0; // if no value found, return zero value byte as default. TODO: throw exception?
		}
		return (byte) billDenominationSettings[idx].getMinLength();
	}

	// helper method for Bill Denomination parameter matching
	private byte getBillMaxLength(int cassetteIndex, Bill[] billDenominationSettings) {
		// Same lookup and same 0 default as getBillMinLength, for the maximum length.
		int idx = getBillDenominationArrayIndex(cassetteIndex, billDenominationSettings);
		if (idx == -1) {
			return (byte) 0; // if no value found, return zero value byte as default. TODO: throw exception?
		}
		return (byte) billDenominationSettings[idx].getMaxLength();
	}

	// helper method for Bill Denomination parameter matching
	private byte getBillThickness(int cassetteIndex, Bill[] billDenominationSettings) {
		// Same lookup and 0 default, for the thickness; the byte cast keeps only the low eight
		// bits.
		int idx = getBillDenominationArrayIndex(cassetteIndex, billDenominationSettings);
		if (idx == -1) {
			return (byte) 0; // if no value found, return zero value byte as default. TODO: throw exception?
		}
		return (byte) billDenominationSettings[idx].getThickness();
	}
	
	private void debug_and_log (String msg) {
		// The log adapter is asked per message, so enabling the FW_API source takes effect without
		// a restart.
		if (this.log.isLogEnabledForSource (ALoggingAdapter.Source.FW_API)) {
			this.log.log(ALoggingAdapter.Source.FW_API, msg);
		}
		// Independent of the log adapter: with the debug property set, messages reach standard
		// output even when logging is off.
		if (debug) {
			System.out.println(msg);
		}
	}

	// ** commands ********************************************************************

	private enum CommandSet {
		// @formatter:off

		// request states
		CMD_STANDARD_REQUEST_DEVICE_STATUS_INFORMATION			("Request device status information", 									StandardMessage.STX, 
				new byte[] { (byte) 0x60, (byte) 0x01, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x00, 0x1C }, false),
		/**
		 * getSerialNo parses the answer to this request.
		 */
		CMD_STANDARD_REQUEST_DEVICE_INFORMATION					("Request device information",											StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x0E, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x00, 0x1C }, false),
		
		// standard commands
		CMD_STANDARD_RESET_DEVICE								("Device initialization", 												StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x02, (byte) 0xFF, 0x00, 0x00, (byte) 0x1A, 0x00, 0x00 }, true), // data is dynamic, new data array is assigned later
		/**
		 * Created with assignDataLater true because doDispenseBill replaces its data on every
		 * call.
		 */
		CMD_STANDARD_BILL_COUNT									("Bill Count",															StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x03, (byte) 0xFF, 0x00, 0x00, (byte) 0x2C, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98 }, true), // data is dynamic, new data array is assigned later
		/**
		 * Differs from the bill-count template only in its second byte; doAutomaticRejectBillCount
		 * replaces its data on every call.
		 */
		CMD_STANDARD_AUTOMATIC_REJECTED_BILL_COUNT				("Automatic Rejected Bill Count",										StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x11, (byte) 0xFF, 0x00, 0x00, (byte) 0x2C, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98 }, true),
		/**
		 * The read request and the three initialization requests below share their first seven
		 * bytes and differ in the byte before 0x1C.
		 */
		CMD_STANDARD_LOG_DATA_READ								("Request for log data read",											StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x12, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x00, 0x1C }, false),
		/**
		 * The byte before 0x1C is 0x03 here, 0x01 for error and retry counters and 0x02 for the
		 * pick counter.
		 */
		CMD_STANDARD_LOG_DATA_INITIALIZATION_ALL_COUNTERS		("Request for log data initialization for all counters",				StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x12, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x03, 0x1C }, false),
		CMD_STANDARD_LOG_DATA_INITIALIZATION_ERROR_AND_RETRY_COUNTERS	("Request for log data initialization for error and retry counters",	StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x12, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x01, 0x1C }, false),
		CMD_STANDARD_LOG_DATA_INITIALIZATION_PICK_COUNTER		("Request for log data initialization for pick counter",				StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x12, (byte) 0xFF, 0x00, 0x00, (byte) 0x01, 0x02, 0x1C }, false),
		
		// service commands
		CMD_SERVICE_REQUEST_BILL_DIAGNOSIS							("Request for bill diagnosis", 										StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x0F, (byte) 0xFF, 0x00, 0x00, (byte) 0x01 }, true),
		/**
		 * Created with assignDataLater true because setUserSettingData always assigns a 48-byte
		 * array before sending.
		 */
		CMD_SERVICE_SET_USER_SETTING_DATA							("Set User Setting Data", 											StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x0E, (byte) 0xFF, 0x00, 0x00, (byte) 0x29, (byte) 0x01 }, true),

		// ErrorHandling commands
		// Request for operational log data - Measured Information Blocks (1..8 to be performed after each other)
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_1	("Request for operational log data - Measured Information Block 1 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x00, 0x1C }, false),
		/**
		 * Within each operational-log group the last byte before 0x1C counts the block from 0x00
		 * upward, while the byte before it stays the same for the group.
		 */
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_2	("Request for operational log data - Measured Information Block 2 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x01, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_3	("Request for operational log data - Measured Information Block 3 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x02, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_4	("Request for operational log data - Measured Information Block 4 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x03, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_5	("Request for operational log data - Measured Information Block 5 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x04, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_6	("Request for operational log data - Measured Information Block 6 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x05, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_7	("Request for operational log data - Measured Information Block 7 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x06, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_MEASURED_INFO_8	("Request for operational log data - Measured Information Block 8 of 8", 						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x00, 0x07, 0x1C }, false),
		// Request for operational log data - Operation Log Blocks (1..8 to be performed after each other)
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_1		("Request for operational log data - Operational Log Block 1 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x00, 0x1C }, false),
		/**
		 * Operational-log blocks use 0x01 as the group byte; measured information uses 0x00.
		 */
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_2		("Request for operational log data - Operational Log Block 2 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x01, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_3		("Request for operational log data - Operational Log Block 3 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x02, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_4		("Request for operational log data - Operational Log Block 4 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x03, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_5		("Request for operational log data - Operational Log Block 5 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x04, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_6		("Request for operational log data - Operational Log Block 6 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x05, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_7		("Request for operational log data - Operational Log Block 7 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x06, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_OPERATIONAL_LOG_8		("Request for operational log data - Operational Log Block 8 of 8", 							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x01, 0x07, 0x1C }, false),
		// Request for operational log data - Command/Response Log Blocks (1..4 to be performed after each other)
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_1	("Request for operational log data - Command/Response Log Block 1 of 4",							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x02, 0x00, 0x1C }, false),
		/**
		 * Command/response blocks use group byte 0x02 and count 0x00 to 0x03.
		 */
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_2	("Request for operational log data - Command/Response Log Block 2 of 4",							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x02, 0x01, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_3	("Request for operational log data - Command/Response Log Block 3 of 4",							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x02, 0x02, 0x1C }, false),
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_COMMAND_RESPONSE_LOG_4	("Request for operational log data - Command/Response Log Block 4 of 4",							StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x02, 0x03, 0x1C }, false),
		// Request for operational log data - Thickness Information Blocks (1..2 to be performed after each other)
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_THICKNESS_INFO_1		("Request for operational log data - Thickness Information Block 1 of 2",						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x03, 0x00, 0x1C }, false),
		/**
		 * Thickness blocks use group byte 0x03 and count 0x00 and 0x01.
		 */
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_READ_THICKNESS_INFO_2		("Request for operational log data - Thickness Information Block 2 of 2",						StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, 0x03, 0x01, 0x1C }, false),
		/**
		 * Both selector bytes are 0xFF for the clear request, which doRequestOperationalLogData
		 * sends for ALL_INFORMATION_DELETION.
		 */
		CMD_ERRORHANDLING_OPERATIONAL_LOG_DATA_CLEAR_ALL_INFO				("Request for operational log data - Clear all information",										StandardMessage.STX,
				new byte[] { (byte) 0x60, (byte) 0x13, (byte) 0xFF, 0x00, 0x00, (byte) 0x02, (byte) 0xFF, (byte) 0xFF, 0x1C }, false);
		
		
		/**
		 * Key under which the constant's single Command is stored and looked up again.
		 */
		private String mnemonic;
		/**
		 * Holds exactly one entry per constant, so getCommand hands back the same Command object
		 * on every call.
		 */
		private HashMap<String, Command> map = new HashMap<String, Command>();

		/**
		 * Runs once per constant when the enum is first used, so all commands are built together
		 * and shared by every FwApiImpl instance.
		 */
		CommandSet (String mnemonic, byte header, byte[] data, boolean assignDataLater) {
			this.mnemonic = mnemonic;

			try {
				// The boolean is passed to Command as given; the five constants whose data
				// FwApiImpl replaces use true.
				this.map.put(mnemonic, new Command(mnemonic, header, data, assignDataLater));
			} catch (DalException de) {
				// A failed construction is only printed: the map stays empty and getCommand
				// returns null for that constant.
				System.err.println("Internal error when creating a new Command object: " + de.getMessage());
				de.printStackTrace();
			}
		}

		/**
		 * Returns the shared instance, so data assigned through it persists until the next
		 * assignment.
		 */
		public Command getCommand() {
			return this.map.get(mnemonic);
		}

	}
	
}
