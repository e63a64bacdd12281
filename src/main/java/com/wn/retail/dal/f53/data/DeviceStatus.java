package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.LogDataReadInitSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.Response;
import com.wn.retail.dal.f53.fwapi.message.SensorLevelInformation;
import com.wn.retail.dal.f53.fwapi.message.StandardMessage;
import com.wn.retail.jpos113.f53.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * F53 Device Status data class.
 */
public final class DeviceStatus {

    public static final String SVN_REVISION         = "$Revision: 12127 $";
    public static final String SVN_DATE             = "$LastChangedDate:: 2013-07-11 14:47:48#$";

    /** Common Part of device status. */
    private Response.CommonPart commonPart          = null;

    /** cassetteRegister (concatenation of cassette and cassette2 registers) */
    private byte[] cassetteRegister                    = null;

    /** errorRegister (concatenation of error and error2 registers) */
    private byte[] errorRegister                    = null;

    /** Information of device, returned from specific command. */
    private DeviceInformationSpecificResponse deviceInformation                   = null;

    /** Information of log data, returned from specific command. */
    private LogDataReadInitSpecificResponse logDataInformation = null;
    
    /** Information of sensor levels, returned from specific command. */
    private SensorLevelInformation sensorLevelInformation             = null;


    /**
     * Creates a DeviceStatus object from the given common part of the status data.
     * 
     * @param commonPart Common part of data. Must not be null!
     */
    public DeviceStatus(final Response.CommonPart commonPart) throws DalException {

        // Checked before assignment so that initializeMembers never runs on a null common part.
        if (commonPart == null) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call constructor for DeviceStatus(..): commonPart cannot be null!");
        }
        this.commonPart = commonPart;

        // Must run after the null check above, because it dereferences commonPart straight away.
        initializeMembers();
    }


    /**
     * Sets the DeviceInformation specific response part of F53 Device Status Data.
     * 
     * @param deviceInformation DeviceInformation data. Must not be null!
     * @throws DalException Is thrown on error.
     */
    public void setDeviceInformation(final DeviceInformationSpecificResponse deviceInformation) throws DalException {

        // Null is rejected, so once set, device information can be replaced but never cleared. The
        // null checks in the getters below therefore cover only the state before the first call.
        if (deviceInformation == null) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.setDeviceInformation(..): deviceInformation cannot be null!");
        }
        this.deviceInformation = deviceInformation;
    }


    /**
     * Sets the LogDataInformation specific response part of F53 Device Status Data.
     * 
     * @param logDataInformation LogDataReadInitSpecificResponse. Must not be null!
     * @throws DalException Is thrown on error.
     */
    public void setLogDataInformation(final LogDataReadInitSpecificResponse logDataInformation) throws DalException {

        // As with device information, log data can be replaced but not cleared once set, so
        // counter getters keep working after the first successful call.
        if (logDataInformation == null) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.setLogDataInformation(..): logDataInformation cannot be null!");
        }
        this.logDataInformation = logDataInformation;
    }


    /**
     * Sets the SensorLevelInformation specific response part of F53 Device Status Data.
     * 
     * @param sensorLevelInformation SensorLevelInformation. Must not be null!
     * @throws DalException Is thrown on error.
     */
    public void setSensorLevelInformation(final SensorLevelInformation sensorLevelInformation) throws DalException {

        // Once set, sensor level information can be replaced but not cleared. The per-sensor
        // getters then stop returning their 0 default.
        if (sensorLevelInformation == null) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.setSensorLevelInformation(..): sensorLevelInformation cannot be null!");
        }
        this.sensorLevelInformation = sensorLevelInformation;
    }


    /**
     * This allows to update this instance with the data from a new/different DeviceStatus instance.
     * 
     * @param newDeviceStatus must not be null.
     * @throws DalException Is thrown on error.
     */
    public final void updateDeviceStatus(final DeviceStatus newDeviceStatus) throws DalException {

        if (newDeviceStatus == null) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call constructor for DeviceStatus.updateDeviceStatus(..): newDeviceStatus cannot be null!");
        }
        // Only the common part is taken over. Device, log data and sensor level information
        // already set on this instance keep their values, and those of newDeviceStatus are not
        // copied.
        commonPart = newDeviceStatus.commonPart;

        // Rebuilds the combined registers from the new common part. Without this call,
        // isCassetteNearEmpty, isCassetteNotSet and getCassetteDenomination would keep reporting
        // the old cassette bytes.
        initializeMembers();
    }


    /**
     * Returns version of device info.
     * 
     * @return byte array that represents the version field.
     */
    public byte[] getVersion() {

        // These getters read the current commonPart on every call, so after updateDeviceStatus
        // they return the new status data.
        return commonPart.getVersion();
    }


    /**
     * Returns version information.
     * 
     * @return byte array that represents the version information field.
     */
    public byte[] getVersionInformation() {

        return commonPart.getVersionInformation();
    }


    /**
     * Returns date information.
     * 
     * @return byte array that represents the date information field.
     */
    public byte[] getDateInformation() {

        return commonPart.getDateInformation();
    }


    /**
     * Returns error code.
     * 
     * @return byte array that represents the error code field.
     */
    public byte[] getErrorCode() {

        return commonPart.getErrorCode();
    }


    /**
     * Returns error register
     * 
     * @return byte array that represents the error register field.
     */
    public byte[] getErrorRegister() {

        return commonPart.getErrorRegister();
    }


    /**
     * Returns sensor register.
     * 
     * @return byte array that represents the sensor register field.
     */
    public byte[] getSensorRegister() {

        return commonPart.getSensorRegister();
    }


    /**
     * Returns cassette register (Cassette Information Register).
     * 
     * @return byte array that represents the cassette information register field.
     */
    public byte[] getCassetteRegister() {

        return commonPart.getCassetteRegister();
    }


    /**
     * Returns type of Pick Out Mode (POM).
     * @return POM byte.
     */
    public byte getPOM(){
        return commonPart.getPOM();
    }

    /**
     * Returns bill length information.
     * 
     * @return byte array that represents the bill length information field.
     */
    public byte[] getBillLengthInformation() {

        return commonPart.getBillLengthInformation();
    }


    /**
     * Returns bill thickness information.
     * 
     * @return byte array that represents the bill thickness information field.
     */
    public byte[] getBillThicknessInformation() {

        return commonPart.getBillThicknessInformation();
    }


    /**
     * Returns number of cassette status changes.
     * 
     * @return byte array that represents the number of cassette status changes field.
     */
    public byte[] getNumCassetteStatusChanges() {

        return commonPart.getNumberCassetteStatusChanges();
    }


    /**
     * Returns error address
     * 
     * @return byte array that represents the error address field.
     */
    public byte[] getErrorAddress() {

        return commonPart.getErrorAddress();
    }


    /**
     * Returns 2nd error register
     * 
     * @return byte array that represents the 2nd error register field.
     */
    public byte[] getErrorRegister2() {

        return commonPart.getErrorRegister2();
    }


    /**
     * Returns 2nd sensor register.
     * 
     * @return byte array that represents the 2nd sensor register field.
     */
    public byte[] getSensorRegister2() {

        return commonPart.getSensorRegister2();
    }


    /**
     * Returns 2nd cassette register (Cassette Information Register).
     * 
     * @return byte array that represents the 2nd cassette information register field.
     */
    public byte[] getCassetteRegister2() {

        return commonPart.getCassetteRegister2();
    }


    /**
     * Returns 2nd bill length information.
     * 
     * @return byte array that represents the 2nd bill length information field.
     */
    public byte[] getBillLengthInformation2() {

        return commonPart.getBillLengthInformation2();
    }


    /**
     * Returns 2nd bill thickness information.
     * 
     * @return byte array that represents the 2nd bill thickness information field.
     */
    public byte[] getBillThicknessInformation2() {

        return commonPart.getBillThicknessInformation2();
    }


    /**
     * Returns number of 2nd cassette status changes.
     * 
     * @return byte array that represents the number of 2nd cassette status changes field.
     */
    public byte[] getNumCassetteStatusChanges2() {

        return commonPart.getNumberCassetteStatusChanges2();
    }


    /**
     * Returns version as string.
     * 
     * @return String that represents the version field.
     */
    public String getVersionString() {

        return commonPart.getVersionString();
    }


    /**
     * Returns version information as string.
     * 
     * @return String that represents the version information field.
     */
    public String getVersionInformationString() {

        return commonPart.getVersionInformationString();
    }


    /**
     * Returns date information as string.
     * 
     * @return String that represents the date information field.
     */
    public String getDateInformationString() {

        return commonPart.getDateInformationString();
    }


    /**
     * Returns true, if error code is != 0.
     * 
     * @return true, if error code is != 0.
     */
    public boolean hasErrors() {

        final byte[] errorCode = getErrorCode();
        // Needs an error code of at least two bytes, and bytes after the second are not looked at.
        // Any non-zero bit in either byte counts, so {0x00, 0x01} gives true and {0x00, 0x00}
        // gives false.
        return (errorCode[0] != 0) || (errorCode[1] != 0);
    }


    /**
     * Returns Error description.
     * 
     * @return String with error description.
     */
    public String getErrorCodeDescription() {

        return commonPart.getErrorCodeDescription();
    }


    /**
     * Returns Error description translated.
     * 
     * @return String with error description.
     */
    public String getErrorCodeTranslated() {

        return commonPart.getErrorCodeTranslated();
    }


    /**
     * Returns getErrorCode() mapped to SystemError.
     * 
     * @return See SystemError.
     */
    public SystemError getErrorCodeAsSystemError() {

        return commonPart.getSystemErrorCode();
    }


    /**
     * Returns State of presence of bills in exit tray.
     * 
     * @return State of bills at exit tray. If bills are present, true is returned, otherwise false.
     */
    public boolean areBillPresentAtExitTray() {

        // Bills present at exit tray are read from the 3rd byte of the Sensor Register via bit 0x10.
        final byte[] sensorRegister = getSensorRegister();
        // The sensor register must hold at least three bytes, or this index throws
        // ArrayIndexOutOfBoundsException, and toString and toMap call this method too. Example: a
        // third byte of 0x14 gives 0x10, so true; 0x04 gives false.
        return ((sensorRegister[2] & (byte)0x10) == 0x10);
    }


    /**
     * Returns status if bills have been partially dispensed.
     * 
     * @return true, if bills have been partially dispensed, otherwise false.
     */
    public boolean haveBillsBeenPartiallyDispensed() {

        return commonPart.haveBillsBeenPartiallyDispensed();
    }


    /**
     * Check if bills have been ejected by an initialization command.
     * 
     * @return true, if bills have been ejected by an initialization command, otherwise false.
     */
    public boolean haveBillsBeenEjectedByInitializationCommand() {

        return commonPart.haveBillsBeenEjectedByInitializationCommand();
    }


    /**
     * Check if bills have been rejected by an initialization command.
     * 
     * @return true, if bills have been rejected by an initialization command, otherwise false.
     */
    public boolean haveBillsBeenRejectedByInitializationCommand() {

        return commonPart.haveBillsBeenRejectedByInitializationCommand();
    }


    /**
     * Check if bill settings have been lost.
     * 
     * @return true, if bill settings have been lost, otherwise false.
     */
    public boolean haveBillsSettingsBeenLost() {

        return commonPart.haveBillsSettingsBeenLost();
    }


    /**
     * Returns true, if given cassette is low.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return true, if given cassette is near empty, otherwise false is returned.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range.
     */
    public boolean isCassetteNearEmpty(final int cassetteIndex) throws DalException {

        // Valid indexes are 1-8, read from cassetteRegister[cassetteIndex - 1]. The byte is
        // widened to int with sign extension before masking, and the int mask 0x80 keeps only bit
        // 7. So a byte of 0x8A (-118) yields 0x80 and reports near empty. The mask must stay an
        // int: written as (byte)0x80 it would be -128, and the comparison with 0x80 could never
        // hold.
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call DeviceStatus.isCassetteNearEmpty("
                    + cassetteIndex + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! Should be between 1 and "
                    + StandardMessage.MAX_CASSETTES);
        }
        // Cassette near empty is read from the cassette's byte of the Cassette Register.
        return ((cassetteRegister[cassetteIndex - 1] & 0x80) == 0x80);
    }


    /**
     * Returns true, if given cassette is not set.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return true, if given cassette is not set, otherwise false is returned.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range.
     */
    public boolean isCassetteNotSet(final int cassetteIndex) throws DalException {

        // Same index mapping as isCassetteNearEmpty; bit 0x20 set means the cassette is not set.
        // (byte)0x20 is still 32, so the cast does not change the result. Example: 0x2A gives
        // 0x20, so true; 0x8A gives 0, so false.
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.isCassetteNotSet(" + cassetteIndex + "): Internal error: "
                    + "invalid cassetteIndex value! Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        // Cassette not set is read from the cassette's byte of the Cassette Register.
        return ((cassetteRegister[cassetteIndex - 1] & (byte)0x20) == 0x20);
    }


    /**
     * Returns denomination of given cassette.
     * 
     * @param cassetteIndex Cassette number to get denomination for. Must be in range of 1-8.
     * @return denomination of given cassette. Results in a value between 0-15.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range.
     */
    public int getCassetteDenomination(final int cassetteIndex) throws DalException {

        // Takes the low nibble of the cassette's byte. Because the mask is 15, the result is never
        // negative and stays in 0-15 even when bit 7 is set. Example: 0x8A gives 10, and 0x2F
        // gives 15.
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getCassetteDenomination(" + cassetteIndex + "): Internal error: "
                    + "invalid cassetteIndex value! Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        // Cassette denomination is read from the lower 4 bits of the cassette's register byte
        return (cassetteRegister[cassetteIndex - 1] & (byte)0x0F);
    }


    /**
     * Returns status of given cassette as string.
     * 
     * @param cassetteIndex Cassette number to get status for. Must be in range of 1-8.
     * @param simpleString  passed on to 
     *                      {@link LogDataReadInitSpecificResponse#getTotalCountersInformation(int, boolean)}, 
     *                      if log data information has been set.
     * @return string representation of cassette of given number.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range.
     */
    public String getCassetteStatus(final int cassetteIndex, final boolean simpleString) throws DalException {

        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getCassetteStatus(" + cassetteIndex + "): Internal error: "
                    + "invalid cassetteIndex value! Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        // The helper calls below repeat the same range check, so they cannot throw for an index
        // that has passed here. Without log data the result is one line, e.g. "Cassette 3 status:
        // set with denomination '10' [ LEVEL OK ]".
        final StringBuffer sb = new StringBuffer("Cassette ").append(cassetteIndex).append(" status: ");

        // Check 1: Cassette  set / not set.
        if (isCassetteNotSet(cassetteIndex)) {
            
            sb.append("not set / drawn out");
        }
        else {

            sb.append("set");
        }
        sb.append(" with denomination '").append(getCassetteDenomination(cassetteIndex)).append("'");

        // Check 2: Cassette near empty ?
        sb.append(" [ ").append((isCassetteNearEmpty(cassetteIndex) ? "LOW LEVEL" : "LEVEL OK")).append(" ]");

        // Unlike the counter getters, missing log data is not an error here; the counters line is
        // simply left out. When present it follows after a CRLF, so the result then spans two
        // lines.
        if (logDataInformation != null) {
            sb.append("\r\n").append(logDataInformation.getTotalCountersInformation(cassetteIndex, simpleString));
        }
        return sb.toString();
    }


    /**
     * Gets the total number of pick operations.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of pick operations.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfPickOperations(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            // Error 100 marks a bad index and 106 marks log data not yet set. The index is checked
            // first, so an out-of-range index yields 100 even when log data is missing. Every
            // counter getter below keeps this order and these codes.
            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfPickOperations(" + cassetteIndex + "): Internal error: "
                    + "invalid cassetteIndex value! Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        // Counters exist only after setLogDataInformation has been called. Until then every
        // counter getter throws instead of returning 0.
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfPickOperations();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfPickOperations(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of length long errors. These errors are met if length of the bill is longer than adjusted
     * value.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of length long errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfLengthLongErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfLengthLongErrors(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfLengthLongErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                    "Cannot call DeviceStatus.getTotalNumberOfLengthLongErrors(" + cassetteIndex
                    + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of length shorts errors.These errors are met if length of the bill is shorter than adjusted
     * value.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of length short errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfLengthShortErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfLengthShortErrors(" + cassetteIndex
                    + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfLengthShortErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                    "Cannot call DeviceStatus.getTotalNumberOfLengthShortErrors(" + cassetteIndex
                    + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of thickness errors. These errors are met if the thickness data of the bill is out of
     * specification.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of thickness errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfThicknessErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfThicknessErrors(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfThicknessErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfThicknessErrors(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of spacing errors. These errors are met if bill spacing in a bill bundle does not conform
     * to specification.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of spacing errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfSpacingErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfSpacingErrors(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfSpacingErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfSpacingErrors(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of picking errors. These errors are met, if a bill was picked from wrong cassette.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of pick from wrong cassette errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfPickFromWrongCassetteErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfPickFromWrongCassetteErrors(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfPickFromWrongCassetteErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfPickFromWrongCassetteErrors(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of picking errors that occurred while the cassette's bills were not low.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of pick errors while bills not low.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfPickErrorsWhileBillsNotLow(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfPickErrorsWhileBillsNotLow(" + cassetteIndex
                    + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
            }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfPickErrorsWhileBillsNotLow();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfPickErrorsWhileBillsNotLow("
                    + cassetteIndex + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of count unmatch errors. Pick process is indicated abormal, if the number of bills picked
     * is other than 1.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of count unmatch errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfCountUnmatchErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfCountUnmatchErrors(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfCountUnmatchErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfCountUnmatchErrors(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of picking retries.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of pick retries.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfPickRetries(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                "Cannot call DeviceStatus.getTotalNumberOfPickRetries(" + cassetteIndex
                + "): Internal error: invalid cassetteIndex value! "
                + "Is out of allowed range! "
                + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfPickRetries();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfPickRetries(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of count retries by count error. If an abnormal state is detected due to picked bills be
     * other than one, the device will retry to pick. This count of retries is indicated with this parameter.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of count retries by count error.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfCountRetriesByCountError(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfCountRetriesByCountError(" + cassetteIndex
                    + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfCountRetriesByCountError();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                    "Cannot call DeviceStatus.getTotalNumberOfCountRetriesByCountError("
                    + cassetteIndex + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of retries after auto reject, If any abnormal state occurs while a bill is in rear of
     * cassette, the bill is rejected to front of cassette and retried to pick. This count of retries is indicated with
     * this parameter.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of retries after auto reject.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfRetriesAfterAutoReject(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfRetriesAfterAutoReject(" + cassetteIndex
                    + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfRetriesAfterAutoReject();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                    "Cannot call DeviceStatus.getTotalNumberOfRetriesAfterAutoReject("
                    + cassetteIndex + "): Internal error: logDataInformation has not yet been set!");
        }
    }


    /**
     * Gets the total number of Jam errors. These errors are met, if any abnormal state which could not be successfully
     * retried happens.
     * 
     * @param cassetteIndex Cassette number. Must be in range of 1-8.
     * @return The total number of jam errors.
     * @throws DalException Is thrown, if 'cassetteIndex' is out of range or log data information has not been set.
     */
    public int getTotalNumberOfJamErrors(final int cassetteIndex) throws DalException {

        // Check argument
        if ((cassetteIndex <= 0) || (cassetteIndex > StandardMessage.MAX_CASSETTES)) {

            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call DeviceStatus.getTotalNumberOfJamErrors(" + cassetteIndex
                    + "): Internal error: invalid cassetteIndex value! "
                    + "Is out of allowed range! "
                    + "Should be between 1 and " + StandardMessage.MAX_CASSETTES);
        }
        if (logDataInformation != null) {

            return logDataInformation.getTotalCounters(cassetteIndex).getTotalNumberOfJamErrors();
        }
        else {

            throw new DalException(DalException.ERROR_ILLEGAL,
                "Cannot call DeviceStatus.getTotalNumberOfJamErrors(" + cassetteIndex
                + "): Internal error: logDataInformation has not yet been set!");
        }
    }

    
    /**
     * Returns true, if the error state is jam related.
     * 
     * @return true for Jam related errors, otherwise false is returned.
     */
    public boolean isJammed() {

        // Depends entirely on how commonPart maps its error code to a SystemError.
        return getErrorCodeAsSystemError().isJamError();
    }


    /**
     * @return the modelName
     */
    public String getModelName() {

        // While no device information has been set, this and the other device information getters
        // return an empty string rather than throwing.
        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getModelName();
    }


    /**
     * @return the identificationCode
     */
    public String getIdentificationCode() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getIdentificationCode();
    }


    /**
     * @return the maximumNumberOfSheets
     */
    public String getMaximumNumberOfSheets() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getMaximumNumberOfSheets();
    }


    /**
     * @return the machineSetting
     */
    public String getMachineSetting() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getMachineSetting();
    }


    /**
     * @return the frontOption
     */
    public String getFrontOption() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getFrontOption();
    }


    /**
     * @return the rearOption
     */
    public String getRearOption() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getRearOption();
    }


    /**
     * @return the jamRetryControlSetting
     */
    public String getJamRetryControlSetting() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getJamRetryControlSetting();
    }


    /**
     * @return the bcsSensor
     */
    public String getBcsSensor() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getBcsSensor();
    }


    /**
     * @return the thicknessAdjustmentValue
     */
    public String getThicknessAdjustmentValue() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getThicknessAdjustmentValue();
    }


    /**
     * @return the romVersion
     */
    public String getRomVersion() {

        if (deviceInformation == null) {
            return "";
        }
        return deviceInformation.getRomVersion();
    }


    /**
     * @return the sensorLevelInformation
     */
    public SensorLevelInformation getSensorLevelInformation() {

        // Returns null while sensor level information has not been set, whereas the per-sensor
        // getters below return 0 in that state.
        return sensorLevelInformation;
    }


    /**
     * @return the fDLS1
     */
    public byte getSensorLevelInformation_FDLS1() {

        // Returns 0 while unset, the same value as a real reading of 0. To tell the two apart,
        // check getSensorLevelInformation() for null.
        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS1();
    }


    /**
     * @return the fDLS2
     */
    public byte getSensorLevelInformation_FDLS2() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS2();
    }


    /**
     * @return the fDLS3
     */
    public byte getSensorLevelInformation_FDLS3() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS3();
    }


    /**
     * @return the fDLS4
     */
    public byte getSensorLevelInformation_FDLS4() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS4();
    }


    /**
     * @return the fDLS5
     */
    public byte getSensorLevelInformation_FDLS5() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS5();
    }


    /**
     * @return the fDLS6
     */
    public byte getSensorLevelInformation_FDLS6() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getFDLS6();
    }


    /**
     * @return the dFSS
     */
    public byte getSensorLevelInformation_DFSS() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getDFSS();
    }


    /**
     * @return the rEJS
     */
    public byte getSensorLevelInformation_REJS() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getREJS();
    }


    /**
     * @return the bPS
     */
    public byte getSensorLevelInformation_BPS() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getBPS();
    }


    /**
     * @return the bRS1
     */
    public byte getSensorLevelInformation_BRS1() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getBRS1();
    }


    /**
     * @return the bRS2
     */
    public byte getSensorLevelInformation_BRS2() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getBRS2();
    }


    /**
     * @return the bRS3
     */
    public byte getSensorLevelInformation_BRS3() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getBRS3();
    }


    /**
     * @return the eJSR
     */
    public byte getSensorLevelInformation_EJSR() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getEJSR();
    }


    /**
     * @return the eJSF
     */
    public byte getSensorLevelInformation_EJSF() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getEJSF();
    }


    /**
     * @return the bCS
     */
    public byte getSensorLevelInformation_BCS() {

        if (sensorLevelInformation == null) {
            return (byte)0;
        }
        return sensorLevelInformation.getBCS();
    }


    /** {@inheritDoc} */
    @Override
    public String toString() {

        // Reads the error code and sensor register directly, so it needs the same minimum lengths
        // as hasErrors and areBillPresentAtExitTray. Each section ends with CRLF.
        final StringBuffer sb = new StringBuffer("DeviceStatus: hasError=" + hasErrors()).append(", ");
        sb.append("BillsPresentAtExitTray = ").append(areBillPresentAtExitTray()).append("\r\n");
        if (sensorLevelInformation != null) {
            sb.append(sensorLevelInformation.toString()).append("\r\n");
        }

        // Lists cassettes 1 to 8 in order. A cassette whose status throws DalException is left
        // out, and the remaining cassettes still appear.
        for (int cassetteIdx = 1; cassetteIdx <= StandardMessage.MAX_CASSETTES; cassetteIdx++) {
            try {  
                sb.append("  ").append(getCassetteStatus(cassetteIdx, false)).append("\r\n");
            }
            catch (DalException ignored) {
                // in this case it doesn't matter => go on
            }
        }
        return sb.toString();
    }

    
    /**
     * data as key-value pairs. 
     * @return data as map, never <code>null</code>
     */
    public Map<String, String> toMap() {

        // A HashMap keeps no key order, so consumers must look entries up by key rather than rely
        // on their sequence.
        final Map<String, String> devStat = new HashMap<String, String>();
        devStat.put("hasError", Boolean.valueOf(hasErrors()).toString());
        devStat.put("BillsPresentAtExitTray", Boolean.valueOf(areBillPresentAtExitTray()).toString());
        if (sensorLevelInformation != null) {
            devStat.put("SensorLevelInformation", sensorLevelInformation.toString());
        }

        // A DalException for one cassette drops the keys not yet written for it, and the loop goes
        // on with the next cassette.
        for (int cassetteIdx = 1; cassetteIdx <= StandardMessage.MAX_CASSETTES; cassetteIdx++) {
            try {  
                // "No" when bit 0x20 of the cassette's byte is on, "Yes" otherwise.
                if(isCassetteNotSet(cassetteIdx)) {  
                    devStat.put("CassetteSet[" + cassetteIdx + "]", "No");                  
                }
                else {
                    devStat.put("CassetteSet[" + cassetteIdx + "]", "Yes");                  
                }
                devStat.put("CassetteStatus[" + cassetteIdx + "]", getCassetteStatus(cassetteIdx, false));
                devStat.put("CassetteStatus[" + cassetteIdx + "]", getCassetteStatus(cassetteIdx, true));
            }
            catch (DalException ignored) {
                // in this case it doesn't matter => go on
            }
        }
        
        // Each length is handed to Utils.byteArrayToHexString with its field. First and second
        // registers of the same kind share one constant.
        final int ERROR_CODE_LENGTH = 2;
        final int VERSION_LENGTH = 4;
        final int ERROR_REGISTER_LENGTH = 3;
        final int SENSOR_REGISTER_LENGTH = 6;
        final int CASSETTE_REGISTER_LENGTH = 4;
        final int BILL_LENGTH_INFORMATION_LENGTH = 8;
        final int BILL_THICKNESS_INFORMATION_LENGTH = 4;
        final int NUM_CASSETTE_STATUS_CHANGES_LENGTH = 4;
        final int DATE_INFORMATION_LENGTH = 6;
        final int VERSION_INFORMATION_LENGTH = 6;        
        final int ERROR_ADDRESS_LENGTH= 4;
        
        // Both forms are kept: the string form first, then " : " and the hex form.
        devStat.put("version", getVersionString() + " : " + Utils.byteArrayToHexString(getVersion(), VERSION_LENGTH));
        devStat.put("versionInformation", getVersionInformationString() + " : "
            + Utils.byteArrayToHexString(getVersionInformation(), VERSION_INFORMATION_LENGTH));
        devStat.put("dateInformation", getDateInformationString() + " : "
            + Utils.byteArrayToHexString(getDateInformation(), DATE_INFORMATION_LENGTH));
        // The hex form comes first, then "=" and the translated description.
        devStat.put("errorCode", Utils.byteArrayToHexString(getErrorCode(), ERROR_CODE_LENGTH) + "="
            + getErrorCodeTranslated());
        devStat.put("errorRegister", Utils.byteArrayToHexString(getErrorRegister(), ERROR_REGISTER_LENGTH));
        devStat.put("errorRegister2", Utils.byteArrayToHexString(getErrorRegister2(), ERROR_REGISTER_LENGTH));
        devStat.put("errorAddress", Utils.byteArrayToHexString(getErrorAddress(), ERROR_ADDRESS_LENGTH));
        devStat.put("sensorRegister", Utils.byteArrayToHexString(getSensorRegister(), SENSOR_REGISTER_LENGTH));
        devStat.put("sensorRegister2", Utils.byteArrayToHexString(getSensorRegister2(), SENSOR_REGISTER_LENGTH));
        devStat.put("CassetteRegister", Utils.byteArrayToHexString(getCassetteRegister(), CASSETTE_REGISTER_LENGTH));
        devStat.put("CassetteRegister2", Utils.byteArrayToHexString(getCassetteRegister2(), CASSETTE_REGISTER_LENGTH));
        devStat.put("NumberCassetteStatusChanges", Utils.byteArrayToHexString(getNumCassetteStatusChanges(),
            NUM_CASSETTE_STATUS_CHANGES_LENGTH));
        devStat.put("NumberCassetteStatusChanges2", Utils.byteArrayToHexString(getNumCassetteStatusChanges2(),
            NUM_CASSETTE_STATUS_CHANGES_LENGTH));
        // POM is a single byte, so it is converted without a length.
        devStat.put("POM", Utils.byteToHexString(getPOM()));
        devStat.put("billLengthInformation", Utils.byteArrayToHexString(getBillLengthInformation(),
            BILL_LENGTH_INFORMATION_LENGTH));
        devStat.put("billLengthInformation2", Utils.byteArrayToHexString(getBillLengthInformation2(),
            BILL_LENGTH_INFORMATION_LENGTH));
        devStat.put("billThicknessInformation", Utils.byteArrayToHexString(getBillThicknessInformation(),
            BILL_THICKNESS_INFORMATION_LENGTH));
        devStat.put("billThicknessInformation2", Utils.byteArrayToHexString(getBillThicknessInformation2(),
            BILL_THICKNESS_INFORMATION_LENGTH) + " ]");

        return devStat;
    }

    
    /**
     * Intitializes all members of this class.
     * If the length of related 2nd members is zero, then they are ignored.
     */
    private void initializeMembers() {

        // initialize cassette register.
        final int cassetteLength1 = commonPart.getCassetteRegister().length;
        // Both combined arrays are built from commonPart every time this runs, so they always
        // mirror the current commonPart. They must be rebuilt whenever commonPart is replaced, or
        // the cassette queries read bytes of an older status.
        final int cassetteLength2 = commonPart.getCassetteRegister2().length;
        cassetteRegister = new byte[cassetteLength1 + cassetteLength2];
        // Cassettes 1-8 map onto this combined array. Indexes fill the first register and then
        // continue into the second. With a 4-byte first register, cassette 5 reads
        // cassetteRegister[4], which is the first byte of the second register. If the second
        // register is empty, the array is only as long as the first, so cassette queries then need
        // cassetteIndex to stay within that length. The 1-8 check alone does not ensure it.
        System.arraycopy(commonPart.getCassetteRegister(), 0, cassetteRegister, 0, cassetteLength1);
        System.arraycopy(commonPart.getCassetteRegister2(), 0, cassetteRegister, cassetteLength1, cassetteLength2);

        // initialize error register.
        final int errorLength1 = commonPart.getErrorRegister().length;
        final int errorLength2 = commonPart.getErrorRegister2().length;
        errorRegister = new byte[errorLength1 + errorLength2];
        // Same layout as the cassette register. With two 3-byte registers, bytes 0-2 come from the
        // first and bytes 3-5 from the second.
        System.arraycopy(commonPart.getErrorRegister(), 0, errorRegister, 0, errorLength1);
        System.arraycopy(commonPart.getErrorRegister2(), 0, errorRegister, errorLength1, errorLength2);

    }

}
