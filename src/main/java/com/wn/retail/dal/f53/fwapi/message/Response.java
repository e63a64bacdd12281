package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.data.SystemError;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

import java.util.Arrays;

/**
 * This class represents a communication frame of a response. A response from the UBA is always built up as follows:
 * ACK | DH0 | DH1 | DH2 | DH3 | RSV | Data-Response | Data-Sense | Data-Function...<br>
 * <br>
 * The header bytes start with the ACK/NAK-byte. ACK-bytes indicate that the transmission end-code is correctly
 * received. NAK is only sent by the UBA until a normal data transmission is possible. DH0 is the header with the value
 * "80". DH1 shows the status of the UBA. DH2 contains the pre-assigned information. DH3 is the method for checking for
 * errors in the subsequent data. RSV is the reservation byte with the value "00". <br>
 * <br>
 * The DH2 data contains information on which data is sent subsequently. When a data is sent following preceding data,
 * DH2 becomes simply the end sign OFFH. According to the magnitude of the DH2 value, the preceding data can be
 * distinguished.<br>
 * <br>
 * Received response data consists of Data-Response, Data-Sense, and other data. Data-Response and Data-Sense are output
 * every time a command is sent, but other data is output only under specific conditions, such as when an error occurs.
 * 
 */

public class Response extends StandardMessage {

    public static final String SVN_REVISION = "$Revision: 13186 $";

    public static final String SVN_DATE = "$LastChangedDate:: 2013-10-22 16:46:02#$";

    /** This is the minimum data length of a response, from the UBA. */
    private static final int MIN_DATA_LENGTH = 91;

    /** Holder for the common part of the data response/frame. */
    private CommonPart commonPart = null;

    /** Holder for the specific part of the data response/frame. */
    private SpecificPart specificPart = null;

    /**
     * This is the constructor of the response message, from the UBA. The dataSequence parameter is a collection of
     * bytes received from the UBA, the actual response data/frame.
     * 
     * @param dataSequence
     *        the sequence of bytes received from the UBA.
     * @throws DalException
     *         is thrown if the response carries data that is less than 91 bytes long.
     */
    public Response(final byte[] dataSequence) throws DalException {
        // The parts are parsed only when hasData() is true. For a frame without data,
        // getCommonPart() and getSpecificPart() both return null.
        super(dataSequence);

        // Both parts read the same getData() array, and each throws DalException with code 100
        // below 91 bytes. A short data region therefore fails construction instead of leaving a
        // partly parsed Response.
        if (hasData()) {
            this.commonPart = new CommonPart(getData());
            this.specificPart = new SpecificPart(getData());
        }
    }

    /**
     * This is the constructor of the response message, from the UBA. The sequence parameter is a collection of bytes
     * received from the UBA, the actual response data/frame.
     * 
     * @param sequence
     *        the sequence of bytes received from the UBA.
     * @param sequenceLength
     *        is the amount of valid data in the sequence, the maximum sequence length could be that of the buffer but
     *        it might be more interesting to know about the exact length of the sequence that matters.
     * @throws DalException
     *         is thrown if the response carries data that is less than 91 bytes long.
     */
    public Response(final byte[] sequence, final int sequenceLength) throws DalException {
        // After the superclass takes the frame, the same rule applies as in the one-argument
        // constructor: the parts are built only when hasData() is true.
        super(sequence, sequenceLength);

        if (hasData()) {
            this.commonPart = new CommonPart(getData());
            this.specificPart = new SpecificPart(getData());
        }
    }

    /**
     * This method allows access to the common part of the response data/frame.
     * 
     * @return the common part response data/frame.
     */
    public CommonPart getCommonPart() {
        // Null when the frame had no data at construction.
        return this.commonPart;
    }

    /**
     * This method allows access to the specific part of the response data/frame.
     * 
     * @return the specific part response data/frame.
     */
    public SpecificPart getSpecificPart() {
        // Null when the frame had no data at construction. It can also hold a SpecificPart whose
        // data is null, for exactly 91 bytes.
        return this.specificPart;
    }

    /**
     * This method allows access to the actual caller/user data.
     * 
     * @return the caller/user data.
     */
    @Override
    public byte[] getData() {
        // Delegates unchanged. CommonPart.initializeMembers counts all of its field offsets from
        // the first byte of this array.
        return super.getData();
    }

    /**
     * This method is used to identify the Response frame class as a String.
     * 
     * @return the Response frame class as a String.
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The prefix reflects the control byte, and the checks run in the order ACK, NAK, ENQ. A
        // frame that is none of these prints the superclass text alone.
        if (isACK()) {
            return "[ACK:" + super.toString() + "]";
        } else if (isNAK()) {
            return "[NAK:" + super.toString() + "]";
        } else if (isENQ()) {
            return "[ENQ:" + super.toString() + "]";
        } else {
            return super.toString();
        }
    }

    /**
     * This method is used to identify the frame class as a String, for debugging purpose
     * 
     * @return the frame class as a String.
     * @see Object#toString()
     */
    public String getDebugString() {
        // Control frames print exactly as in toString(); only other frames get the field dump.
        if (isACK()) {
            return "[ACK:" + super.toString() + "]";
        } else if (isNAK()) {
            return "[NAK:" + super.toString() + "]";
        } else if (isENQ()) {
            return "[ENQ:" + super.toString() + "]";
        } else {
            // This branch expects commonPart and specificPart to be set, meaning hasData() was
            // true when the frame was built.
            final StringBuffer sb = new StringBuffer("data : " + this.getData().length + " = "
                    + Utils.byteArrayToHexString(this.getData(), this.getData().length)).append("\r\n");
            sb.append("DH0=" + Utils.byteToHexString(this.getDH0()));
            sb.append("; DH1=" + Utils.byteToHexString(this.getDH1()));
            sb.append("; hasDH2=" + hasDH2());
            sb.append("; DH2=" + Utils.byteToHexString(getDH2()));
            sb.append("; hasRSV_DH3=" + hasRSV_DH3());
            sb.append("; RSV=" + Utils.byteToHexString(getRSV()));
            // DH3 is printed as two bytes, unlike the single-byte DH0, DH1, DH2 and RSV.
            sb.append("; DH3=" + Utils.byteArrayToHexString(getDH3(), 2));
            sb.append("; hasData=" + hasData());
            sb.append("; dataRegion : " + this.getDataRegion().length + " = "
                    + Utils.byteArrayToHexString(this.getDataRegion(), this.getDataRegion().length));
            sb.append(";\r\n");
            sb.append(this.commonPart.getCommonPartDebugString());
            sb.append(";\r\n");
            // For a 91-byte data region this prints "SpecificPart =  null".
            sb.append(this.specificPart.toString());
            return sb.toString();
        }
    }

    /**
     * This inner class represents the common part of the data/response frame from the UBA. The common part
     * data/response is the 84 bytes starting at offset 6 of the response data.
     */
    public class CommonPart {

        /** The summary data length of the common part data of the response from the UBA. 84 bytes long. */
        private static final int COMMON_PART_LENGTH = 84;

        /** Position 0..1: Error code (2 bytes). */
        private static final int ERROR_CODE_LENGTH = 2;

        /** Position 2..5: Version (4 bytes). */
        private static final int VERSION_LENGTH = 4;

        /** Position 6..8: Error status register (3 bytes). */
        private static final int ERROR_REGISTER_LENGTH = 3;

        /**
         * Position 9..14: Sensor status register, falling form the standard offset with 3 bytes, due to the preceding
         * Error status register (6 bytes).
         */
        private static final int SENSOR_REGISTER_LENGTH = 6;

        /**
         * Position 15..18: Cassette status register, falling form the standard offset with 3 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private static final int CASSETTE_REGISTER_LENGTH = 4;

        /**
         * Position 20..27: Bill Length Information, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (8 bytes).
         */
        private static final int BILL_LENGTH_INFORMATION_LENGTH = 8;

        /**
         * Position 28..31: Bill Thickness Information, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private static final int BILL_THICKNESS_INFORMATION_LENGTH = 4;

        /**
         * Position 32..35: Number of Cassette Status Changes, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private static final int NUM_CASSETTE_STATUS_CHANGES_LENGTH = 4;

        /**
         * Position 36..41: Date Information, falling form the standard offset with 4 bytes, due to the preceding
         * errorCode progression in terms of length (6 bytes).
         */
        private static final int DATE_INFORMATION_LENGTH = 6;

        /**
         * Position 42..47: Version Information, falling form the standard offset with 4 bytes, due to the preceding
         * errorCode progression in terms of length (6 bytes).
         */
        private static final int VERSION_INFORMATION_LENGTH = 6;

        /**
         * Position 48..51: Address of error information, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private static final int ERROR_ADDRESS_LENGTH = 4;

        /** An empty/null bill length, that is a bill length byte sequence equivalent to a "00000000" byte sequence. */
        private final byte[] EMPTY_BILL_LENGTH = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

        /** An empty/null bill thickness, that is an empty bill thickness array equivalent to "0000" byte sequence. */
        private final byte[] EMPTY_BILL_THICKNESS = new byte[] {0, 0, 0, 0};

        /** The commonPartData byte sequence. */
        private byte[] commonPartData;

        /** Position 0..1: Error code (2 bytes). */
        private byte[] errorCode = new byte[ERROR_CODE_LENGTH];

        /** Position 2..5: Version (4 bytes). */
        private byte[] version = new byte[VERSION_LENGTH];

        /** Position 6..8: Error status register (3 bytes). */
        private byte[] errorRegister = new byte[ERROR_REGISTER_LENGTH];

        /**
         * Position 9..14: Sensor status register, falling form the standard offset with 3 bytes, due to the preceding
         * Error status register (6 bytes).
         */
        private byte[] sensorRegister = new byte[SENSOR_REGISTER_LENGTH];

        /**
         * Position 15..18: Cassette status register, falling form the standard offset with 3 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private byte[] cassetteRegister = new byte[CASSETTE_REGISTER_LENGTH];

        /** Position 19: POM (1 byte). */
        private byte pom;

        /**
         * Position 20..27: Bill Length Information, falling form the standard offset with 4 bytes, due to the preceding
         * errorCode progression in terms of length (8 bytes).
         */
        private byte[] billLengthInformation = new byte[BILL_LENGTH_INFORMATION_LENGTH];

        /**
         * Position 28..31: Bill Thickness Information, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private byte[] billThicknessInformation = new byte[BILL_THICKNESS_INFORMATION_LENGTH];

        /**
         * Position 32..35: Number of Cassette Status Changes, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private byte[] numCassetteStatusChanges = new byte[NUM_CASSETTE_STATUS_CHANGES_LENGTH];

        /**
         * Position 36..41: Date Information, falling form the standard offset with 4 bytes, due to the preceding
         * errorCode progression in terms of length (6 bytes).
         */
        private byte[] dateInformation = new byte[DATE_INFORMATION_LENGTH];

        /**
         * Position 42..47: Version Information, falling form the standard offset with 4 bytes, due to the preceding
         * errorCode progression in terms of length (6 bytes).
         */
        private byte[] versionInformation = new byte[VERSION_INFORMATION_LENGTH];

        /**
         * Position 48..51: Address of error information, falling form the standard offset with 4 bytes, due to the
         * preceding errorCode progression in terms of length (4 bytes).
         */
        private byte[] errorAddress = new byte[ERROR_ADDRESS_LENGTH];

        /** Position 54..56: Error status register 2 (3 bytes). */
        private byte[] errorRegister2 = new byte[ERROR_REGISTER_LENGTH];

        /** Position 57..62: Sensor status register 2 (6 bytes). */
        private byte[] sensorRegister2 = new byte[SENSOR_REGISTER_LENGTH];

        /** Position 63..66: Cassette status register 2 (4 bytes). */
        private byte[] cassetteRegister2 = new byte[CASSETTE_REGISTER_LENGTH];

        /** Position 68..75: Bill Length Information 2 (8 bytes). */
        private byte[] billLengthInformation2 = new byte[BILL_LENGTH_INFORMATION_LENGTH];

        /** Position 76..79: Bill Thickness Information 2 (4 bytes). */
        private byte[] billThicknessInformation2 = new byte[BILL_THICKNESS_INFORMATION_LENGTH];

        /** Position 80..83: Number of Cassette Status Changes 2 (4 bytes). */
        private byte[] numCassetteStatusChanges2 = new byte[NUM_CASSETTE_STATUS_CHANGES_LENGTH];

        /** The "translated" ERROR CODE, based on the latest error register bytes. */
        private SystemError error = null;

        /** The actual ERROR REGISTER issued during the latest error. */
        private ErrorRegister errorRegisterDescription = null;

        /**
         * This constructor parses the Command Data Response data as well as the Common Data of the response.
         * 
         * @param dataBytes
         *        is an array with at least 91 bytes long data.
         * @throws DalException
         *         - if the data is insufficient.
         */
        public CommonPart(byte[] dataBytes) throws DalException {

            // Any data array shorter than 91 bytes is refused with code 100 before anything is
            // copied. The same limit is checked again in SpecificPart, so both parts accept or
            // refuse the same frames.
            if (dataBytes.length < MIN_DATA_LENGTH) {
                throw new DalException(DalException.ERROR_ARGUMENT,
                        "Cannot call constructor for Response.CommonPart(..): data/response frame should be at least 91 bytes long for the Common part!");
            }

            // This copies data indices 6..89 (6 + 84 = 90), so commonPartData[i] equals data[i +
            // 6]. The Position numbers in the field comments are indexes into this array.
            this.commonPartData = new byte[COMMON_PART_LENGTH];
            System.arraycopy(dataBytes, 6, this.commonPartData, 0, COMMON_PART_LENGTH);

            // The fields are filled from the outer Response's data, not from dataBytes. Both
            // Response constructors pass getData(), so the two are the same array.
            initializeMembers();
        }

        /**
         * This method returns the "common data" bytes of the common part of the response.
         * 
         * @return the "common data" bytes of the common part of the response.
         */
        public byte[] getCommonPartData() {
            // This is the array copied in the constructor. The individual fields were copied
            // separately from the data, so changing this array does not alter them.
            return this.commonPartData;
        }

        /**
         * This method returns the ERROR CODE in byte format.
         * 
         * @return the ERROR CODE as byte array.
         */
        public byte[] getErrorCode() {
            // These getters return the live field arrays. Writing into one changes what later
            // checks such as haveBillsSettingsBeenLost() see, but not the already built
            // SystemError or ErrorRegister.
            return this.errorCode;
        }

        /**
         * This method returns the VERSION in byte format.
         * 
         * @return the VERSION as byte array.
         */
        public byte[] getVersion() {
            return this.version;
        }

        /**
         * This method returns the first ERROR REGISTER in byte format.
         * 
         * @return the ERROR REGISTER as byte array.
         */
        public byte[] getErrorRegister() {
            return this.errorRegister;
        }

        /**
         * This method returns the second ERROR REGISTER in byte format.
         * 
         * @return the ERROR REGISTER as byte array.
         */
        public byte[] getErrorRegister2() {
            return this.errorRegister2;
        }

        /**
         * This method returns the first SENSOR REGISTER in byte format.
         * 
         * @return the SENSOR REGISTER as byte array.
         */
        public byte[] getSensorRegister() {
            return this.sensorRegister;
        }

        /**
         * This method returns the second SENSOR REGISTER in byte format.
         * 
         * @return the SENSOR REGISTER as byte array.
         */
        public byte[] getSensorRegister2() {
            return this.sensorRegister2;
        }

        /**
         * This method returns the first CASSETTE REGISTER in byte format.
         * 
         * @return the CASSETTE REGISTER as byte array.
         */
        public byte[] getCassetteRegister() {
            return this.cassetteRegister;
        }

        /**
         * This method returns the second CASSETTE REGISTER in byte format.
         * 
         * @return the CASSETTE REGISTER as byte array.
         */
        public byte[] getCassetteRegister2() {
            return this.cassetteRegister2;
        }

        /**
         * This method returns the POM byte.
         * 
         * @return the POM as byte value.
         */
        public byte getPOM() {
            return this.pom;
        }

        /**
         * This method returns the first BILL LENGTH INFORMATION in byte format.
         * 
         * @return the BILL LENGTH INFORMATION as byte array.
         */
        public byte[] getBillLengthInformation() {
            return this.billLengthInformation;
        }

        /**
         * This method returns the second BILL LENGTH INFORMATION in byte format.
         * 
         * @return the BILL LENGTH INFORMATION as byte array.
         */
        public byte[] getBillLengthInformation2() {
            return this.billLengthInformation2;
        }

        /**
         * This method returns the first BILL THICKNESS INFORMATION in byte format.
         * 
         * @return the BILL THICKNESS INFORMATION as byte array.
         */
        public byte[] getBillThicknessInformation() {
            return this.billThicknessInformation;
        }

        /**
         * This method returns the second BILL THICKNESS INFORMATION in byte format.
         * 
         * @return the BILL THICKNESS INFORMATION as byte array.
         */
        public byte[] getBillThicknessInformation2() {
            return this.billThicknessInformation2;
        }

        /**
         * This method returns the first NUMBER OF CASSETTE STATUS CHANGES in byte format.
         * 
         * @return the NUMBER OF CASSETTE STATUS CHANGES as byte array.
         */
        public byte[] getNumberCassetteStatusChanges() {
            return this.numCassetteStatusChanges;
        }

        /**
         * This method returns the second NUMBER OF CASSETTE STATUS CHANGES in byte format.
         * 
         * @return the NUMBER OF CASSETTE STATUS CHANGES as byte array.
         */
        public byte[] getNumberCassetteStatusChanges2() {
            return this.numCassetteStatusChanges2;
        }

        /**
         * This method returns the DATE INFORMATION in byte format.
         * 
         * @return the DATE INFORMATION as byte array.
         */
        public byte[] getDateInformation() {
            return this.dateInformation;
        }

        /**
         * This method returns the VERSION INFORMATION in byte format.
         * 
         * @return the VERSION INFORMATION as byte array.
         */
        public byte[] getVersionInformation() {
            return this.versionInformation;
        }

        /**
         * This method returns the ERROR ADDRESS INFORMATION in byte format.
         * 
         * @return the ERROR ADDRESS as byte array.
         */
        public byte[] getErrorAddress() {
            return this.errorAddress;
        }

        /**
         * This method returns the VERSION in String format.
         * 
         * @return the VERSION String.
         */
        public String getVersionString() {
            if (this.version == null) {
                return "";
            }

            // Converted as text, not hex; getCommonPartDebugString prints the hex form next to it.
            return Utils.byteArrayToTextString(this.version, 0, VERSION_LENGTH, false);
        }

        /**
         * This method returns the VERSION Information in String format.
         * 
         * @return the VERSION Information as String.
         */
        public String getVersionInformationString() {
            if (this.versionInformation == null) {
                return "";
            }

            return Utils.byteArrayToTextString(this.versionInformation, 0, VERSION_INFORMATION_LENGTH, false);
        }

        /**
         * This method returns the DATE Information in String format.
         * 
         * @return the DATE Information as String.
         */
        public String getDateInformationString() {
            if (this.dateInformation == null) {
                return "";
            }

            return Utils.byteArrayToTextString(this.dateInformation, 0, DATE_INFORMATION_LENGTH, false);
        }

        /**
         * This method represents the translated SystemError code for the current error.
         * 
         * @return the SystemError code object.
         */
        public SystemError getSystemErrorCode() {
            return this.error;
        }

        /**
         * This method returns the description (String) of the SystemError code.
         * 
         * @return the description (reason) associated with the RC error code.
         */
        public String getErrorCodeTranslated() {
            // Built from the SystemError resolved during construction from the error code, the
            // combined error registers and the error address.
            return this.error.toString() + " " + this.error.getErrorCodeHexString() + " located in "
                    + this.error.getSubSystem().toString();
        }

        /**
         * This method returns the description (error reason) of the SystemError code.
         * 
         * @return the description (reason) associated with the RC error code.
         */
        public String getErrorCodeDescription() {
            return this.error.getDescription();
        }

        /**
         * This method returns the SystemError registers description.
         * 
         * @return the ErrorRegister object describing the bits of the SystemError registers.
         */
        public ErrorRegister getErrorRegisterDescription() {
            return this.errorRegisterDescription;
        }

        /**
         * After the Initialize - cmd or the Reset - cmd further bills can be in the dispense position and can be
         * pulled. The bills are recognized by the cmd - time sensor.
         * 
         * @return true if bills have been partially dispensed (by Initialize - cmd (00h) or Reset - cmd (06h))
         */
        public boolean haveBillsBeenPartiallyDispensed() {
            // This and the next two methods test bits 0x08, 0x04 and 0x02 of the last sensor byte,
            // data index 20. Each bit is independent, so more than one can be true at once.
            return ((this.sensorRegister[5] & (byte) 0x08) == (byte) 0x08);
        }

        /**
         * When more level checks than permitted are detected from the EJECT - sensor, the UBA does not wait any longer
         * for the pull out of the EJECT. The MEDIUM is ejected.
         * 
         * @return true if bills have been ejected by Initialize - cmd (00h) (bill request from connected POM)
         */
        public boolean haveBillsBeenEjectedByInitializationCommand() {
            return ((this.sensorRegister[5] & (byte) 0x04) == (byte) 0x04);
        }

        /**
         * An intervention impermissible condition is detected by the entrance sensor.
         * 
         * @return true if Bills have been rejected by Initialize - cmd (00h) (the connected POM has not requested the
         *         bills)
         */
        public boolean haveBillsBeenRejectedByInitializationCommand() {
            return ((this.sensorRegister[5] & (byte) 0x02) == (byte) 0x02);
        }

        /**
         * Bill Length, Bill Thickness can be set only via the Special Functions which will allow the UBA to recognize
         * those. If the parameters are lost, any attempts to read/write upon the cassette will fail.
         * 
         * @return true if all bill length and bill thickness information is zero
         */
        public boolean haveBillsSettingsBeenLost() {
            // True only when all 8 + 8 + 4 + 4 = 24 bytes are zero. One nonzero byte in either
            // copy of length or thickness returns false.
            return (Arrays.equals(this.billLengthInformation, this.EMPTY_BILL_LENGTH) && Arrays.equals(
                    this.billLengthInformation2, this.EMPTY_BILL_LENGTH) && Arrays.equals(
                    this.billThicknessInformation, this.EMPTY_BILL_THICKNESS) && Arrays.equals(
                    this.billThicknessInformation2, this.EMPTY_BILL_THICKNESS));
        }

        /**
         * This method returns the actual error message, basically the Common part data translated to a meaningful
         * String.
         * 
         * @return the actual error message, basically the Common part data translated to a meaningful String.
         */
        public String getErrorMessage() {
            StringBuffer sb = new StringBuffer();

            // The raw hex code is printed before its translation, so the original value stays
            // visible next to the text.
            sb.append("errorCode=" + Utils.byteArrayToHexString(getErrorCode(), ERROR_CODE_LENGTH)).append("=").append(
                    getErrorCodeTranslated());

            sb.append("; errorRegister=" + Utils.byteArrayToHexString(getErrorRegister(), ERROR_REGISTER_LENGTH));
            sb.append("; errorRegister2=" + Utils.byteArrayToHexString(getErrorRegister2(), ERROR_REGISTER_LENGTH));
            // This text comes from the first error register alone, since that is all
            // parseErrorRegister reads.
            sb.append("; " + this.errorRegisterDescription.toString());

            sb.append("; errorAddress=" + Utils.byteArrayToHexString(getErrorAddress(), ERROR_ADDRESS_LENGTH));

            return sb.toString();
        }

        /**
         * This method initializes all the class members, based on the response frame provided.
         * 
         * @throws DalException
         *         - if the error registers cannot be parsed
         */
        private void initializeMembers() throws DalException {

            // The offsets below index the whole data array, not commonPartData. Subtract 6 to get
            // the Position values in the field comments. For example, errorRegister at 12..14 is
            // Position 6..8.
            byte[] myData = Response.this.getData();

            // The first group is contiguous from 6 to 57: errorCode 6..7, version 8..11,
            // errorRegister 12..14, sensorRegister 15..20, cassetteRegister 21..24, pom 25, bill
            // length 26..33, thickness 34..37, status changes 38..41, date 42..47, version info
            // 48..53, error address 54..57. Changing a length constant means shifting every later
            // offset by hand.
            System.arraycopy(myData, 6, this.errorCode, 0, ERROR_CODE_LENGTH);
            System.arraycopy(myData, 8, this.version, 0, VERSION_LENGTH);
            System.arraycopy(myData, 12, this.errorRegister, 0, ERROR_REGISTER_LENGTH);
            System.arraycopy(myData, 15, this.sensorRegister, 0, SENSOR_REGISTER_LENGTH);
            System.arraycopy(myData, 21, this.cassetteRegister, 0, CASSETTE_REGISTER_LENGTH);
            this.pom = myData[25];
            System.arraycopy(myData, 26, this.billLengthInformation, 0, BILL_LENGTH_INFORMATION_LENGTH);
            System.arraycopy(myData, 34, this.billThicknessInformation, 0, BILL_THICKNESS_INFORMATION_LENGTH);
            System.arraycopy(myData, 38, this.numCassetteStatusChanges, 0, NUM_CASSETTE_STATUS_CHANGES_LENGTH);
            System.arraycopy(myData, 42, this.dateInformation, 0, DATE_INFORMATION_LENGTH);
            System.arraycopy(myData, 48, this.versionInformation, 0, VERSION_INFORMATION_LENGTH);
            // Bytes 58..59 (Position 52..53) lie between the error address and the second error
            // register, and no field receives them.
            System.arraycopy(myData, 54, this.errorAddress, 0, ERROR_ADDRESS_LENGTH);

            // SECONDARY ERROR REGISTERS
            System.arraycopy(myData, 60, this.errorRegister2, 0, ERROR_REGISTER_LENGTH);
            // The second group starts at index 60. Byte 73 (Position 67) is skipped between
            // cassetteRegister2 and billLengthInformation2. The last byte read is 89, still inside
            // the 84 bytes copied from offset 6 into commonPartData.
            System.arraycopy(myData, 63, this.sensorRegister2, 0, SENSOR_REGISTER_LENGTH);
            System.arraycopy(myData, 69, this.cassetteRegister2, 0, CASSETTE_REGISTER_LENGTH);
            System.arraycopy(myData, 74, this.billLengthInformation2, 0, BILL_LENGTH_INFORMATION_LENGTH);
            System.arraycopy(myData, 82, this.billThicknessInformation2, 0, BILL_THICKNESS_INFORMATION_LENGTH);
            System.arraycopy(myData, 86, this.numCassetteStatusChanges2, 0, NUM_CASSETTE_STATUS_CHANGES_LENGTH);

            // creates both error registers together
            byte[] errorRegisterComplete = new byte[errorRegister.length + errorRegister2.length];
            // The combined 6-byte array holds the first register at 0..2 and the second at 3..5,
            // and SystemError receives it in that order.
            System.arraycopy(errorRegister, 0, errorRegisterComplete, 0, errorRegister.length);
            System.arraycopy(errorRegister2, 0, errorRegisterComplete, errorRegister.length, errorRegister2.length);

            // This must stay after every copy above, because it reads errorCode, both error
            // registers and errorAddress.
            this.error =
                SystemError.getInstance(Utils.byteArrayToInt(errorCode), errorRegisterComplete, errorAddress);

            // ErrorRegister takes its own copies, so later writes through getErrorRegister() or
            // getErrorRegister2() do not change this description.
            this.errorRegisterDescription = new ErrorRegister(this.errorRegister, this.errorRegister2);
        }

        public String getCommonPartDebugString() {
            // Covers the same error fields as getErrorMessage plus version, date, register and
            // bill fields. Each group ends with " ] ;" and a line break with a fixed indent.
            final StringBuffer sb = new StringBuffer("CommonPart : " + getCommonPartData().length).append("\r\n");
            sb.append("               ");
            sb.append("[ version="
                    + getVersionString()
                    + " : "
                    + Utils.byteArrayToHexString(getVersion(), CommonPart.VERSION_LENGTH));
            sb.append("; versionInformation="
                    + getVersionInformationString()
                    + " : "
                    + Utils.byteArrayToHexString(getVersionInformation(), CommonPart.VERSION_INFORMATION_LENGTH));
            sb.append("; dateInformation="
                    + getDateInformationString()
                    + " : "
                    + Utils.byteArrayToHexString(getDateInformation(), CommonPart.DATE_INFORMATION_LENGTH));
            sb.append(" ] ;\r\n").append("               ");

            sb.append("[ errorCode=" + Utils.byteArrayToHexString(getErrorCode(), CommonPart.ERROR_CODE_LENGTH))
                .append("=").append(getErrorCodeTranslated());
            sb.append("; errorRegister=" + Utils.byteArrayToHexString(getErrorRegister(), CommonPart.ERROR_REGISTER_LENGTH));
            sb.append("; errorRegister2=" + Utils.byteArrayToHexString(getErrorRegister2(), CommonPart.ERROR_REGISTER_LENGTH));
            sb.append("; " + this.errorRegisterDescription.toString());
            sb.append("; errorAddress=" + Utils.byteArrayToHexString(getErrorAddress(), CommonPart.ERROR_ADDRESS_LENGTH));
            sb.append(" ] ;\r\n").append("               ");

            sb.append("[ sensorRegister=" + Utils.byteArrayToHexString(getSensorRegister(), CommonPart.SENSOR_REGISTER_LENGTH));
            sb.append("; sensorRegister2=" + Utils.byteArrayToHexString(getSensorRegister2(), CommonPart.SENSOR_REGISTER_LENGTH));
            sb.append("; CassetteRegister=" + Utils.byteArrayToHexString(getCassetteRegister(), CommonPart.CASSETTE_REGISTER_LENGTH));
            sb.append("; CassetteRegister2=" + Utils.byteArrayToHexString(getCassetteRegister2(), CommonPart.CASSETTE_REGISTER_LENGTH));
            sb.append("; NumberCassetteStatusChanges=" + Utils.byteArrayToHexString(getNumberCassetteStatusChanges(), CommonPart.NUM_CASSETTE_STATUS_CHANGES_LENGTH));
            sb.append("; NumberCassetteStatusChanges2=" + Utils.byteArrayToHexString(getNumberCassetteStatusChanges2(), CommonPart.NUM_CASSETTE_STATUS_CHANGES_LENGTH));
            sb.append("; POM=" + Utils.byteToHexString(getPOM()));
            sb.append(" ] ;\r\n").append("               ");

            sb.append("[ billLengthInformation=" + Utils.byteArrayToHexString(getBillLengthInformation(), CommonPart.BILL_LENGTH_INFORMATION_LENGTH));
            sb.append("; billLengthInformation2=" + Utils.byteArrayToHexString(getBillLengthInformation2(), CommonPart.BILL_LENGTH_INFORMATION_LENGTH));
            sb.append("; billThicknessInformation=" + Utils.byteArrayToHexString(getBillThicknessInformation(), CommonPart.BILL_THICKNESS_INFORMATION_LENGTH));
            sb.append("; billThicknessInformation2=" + Utils.byteArrayToHexString(getBillThicknessInformation2(), CommonPart.BILL_THICKNESS_INFORMATION_LENGTH) + " ]");

            return sb.toString();
        }
    }

    /**
     * This inner class is a container of a CommandDataResponse data. According to the response diagram this is the part
     * following the common part data/response.
     */
    public final class SpecificPart {

        /** The commandDataResponse byte sequence. */
        private byte[] specificPartData = null;

        /**
         * This constructor parses the CommandDataResponse data, as well as the data/response frame.
         * 
         * @param dataBytes
         *        is a known list of bytes.
         * @throws DalException
         *         - if the dataBytes length is insufficient.
         */
        public SpecificPart(final byte[] dataBytes) throws DalException {
            // The same 91-byte limit as CommonPart, so a frame accepted there is accepted here.
            if (dataBytes.length < MIN_DATA_LENGTH) {
                throw new DalException(DalException.ERROR_ARGUMENT,
                        "Cannot call Response.SpecificPart(..) constructor: data/response frame should be at least 91 bytes long for the Specific part!");
            }

            else if (dataBytes.length == MIN_DATA_LENGTH) {
                // Exactly 91 bytes means there is no command-specific data. getSpecificPartData()
                // then returns null and toString() prints " null".
                this.specificPartData = null;
            }

            else {
                // The length is everything beyond 91 bytes, e.g. 100 data bytes give a 9-byte
                // array.
                int specificPartLength = dataBytes.length - MIN_DATA_LENGTH;
                this.specificPartData = new byte[specificPartLength];
                System.arraycopy(dataBytes, MIN_DATA_LENGTH - 1, this.specificPartData, 0, specificPartLength);
            }
        }

        /**
         * This method returns the {@link #specificPartData} field, that is the "data response" bytes of the specific
         * part of the response.
         * 
         * @return the specific part data bytes.
         */
        public byte[] getSpecificPartData() {
            // Null when the data region is exactly 91 bytes long.
            return this.specificPartData;
        }

        /**
         * This method is used to identify the specific part as a String.
         * 
         * @return the specific part as a String.
         * @see Object#toString()
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("SpecificPart = ");

            if (this.specificPartData == null) {
                sb.append(" null");
            } else {
                sb.append(this.specificPartData.length + " : ").append(
                        Utils.byteArrayToHexString(this.specificPartData, this.specificPartData.length));
            }

            return sb.toString();
        }
    }

    /**
     * This inner class parses the 6 bytes and generates the ErrorRegister. The ErrorRegister registers are part of the
     * Supaervisory Register. The register combines the error code with an array of abstract error description.
     */
    public final class ErrorRegister {

        /** The length of the ErrorRegister register 1 data. */
        public static final int ERROR_REGISTER_1_LENGTH = 3;

        /** The length of the ErrorRegister register 2 data. */
        public static final int ERROR_REGISTER_2_LENGTH = 3;

        /** The 3 bytes of the first ErrorRegister, from the Response. */
        private byte[] errorRegister1 = null;

        /** The 3 bytes of the second ErrorRegister, from the Response. */
        private byte[] errorRegister2 = null;

        /** This is the reader friendly representation of the latest ErrorRegister. */
        private String[] errorRegisterDescription = null;

        /**
         * This class parses the ERROR REGISTER data.
         * 
         * @param register1
         *        are the 3 bytes of the first ERROR REGISTER.
         * @param register2
         *        are the 3 bytes of the second ERROR REGISTER.
         * @throws DalException
         *         - if the register1 and/or register2 are null or do not have the correct length.
         */
        public ErrorRegister(byte[] register1, byte[] register2) throws DalException {

            if (register1 == null || register2 == null) {
                throw new DalException(DalException.ERROR_ARGUMENT,
                        "Cannot call constructor for Response.ErrorRegister(..): error registers bytes cannot be null!");
            }

            // Only exactly 3 bytes each are accepted, because the predicates index [0] to [2]
            // without further checks.
            if (register1.length != ERROR_REGISTER_1_LENGTH || register2.length != ERROR_REGISTER_2_LENGTH) {
                throw new DalException(DalException.ERROR_ARGUMENT,
                        "Cannot call constructor for Response.ErrorRegister(..): error registers do not have the correct length!");

            }

            // ERROR REGISTER parsing into human readable representation
            this.errorRegister1 = new byte[ERROR_REGISTER_1_LENGTH];
            // Private copies tie the predicates and the description to the values present at
            // construction, independent of the arrays passed in.
            this.errorRegister2 = new byte[ERROR_REGISTER_2_LENGTH];
            System.arraycopy(register1, 0, this.errorRegister1, 0, ERROR_REGISTER_1_LENGTH);
            // parseErrorRegister reads these copies through the predicates, so the copying must
            // come before the parse.
            System.arraycopy(register2, 0, this.errorRegister2, 0, ERROR_REGISTER_2_LENGTH);
            // parse the error register and create error text representation
            this.errorRegisterDescription = parseErrorRegister();
        }

        /**
         * This method check whether there is Calling Parameter Error.
         * 
         * @return true if Calling Parameter Error occurs. false if Calling Parameter OK.
         */
        public final boolean hasCallingParameterError() {
            // Both operands are cast to byte. After promotion to int, (byte) 0x80 is -128, and a
            // set top bit on the left also gives -128, so the two sides match. Comparing against
            // the plain literal 0x80 (128) would never match. For the lower bits, used by the
            // other predicates, the cast changes nothing.
            if ((this.errorRegister1[0] & (byte) 0x80) == (byte) 0x80) {
                return true;
            }
            return false;
        }

        /**
         * This method checks whether the medium is abnormal when dispensing. Chuck rotating, reject, shutter
         * open/close, PP sensor detection and stacker operations are determined.
         * 
         * @return true if medium is abnormal when dispensing operations are processed. false if no abnormal medium
         *         found.
         */
        public final boolean isMediumInAbnormalPosition() {
            if ((this.errorRegister1[0] & (byte) 0x40) == (byte) 0x40) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is no medium where there should be one (respective sensors).
         * 
         * @return true if there is no medium in assumed position. false otherwise.
         */
        public final boolean isNoMediumAtAssumedPosition() {
            if ((this.errorRegister1[0] & (byte) 0x20) == (byte) 0x20) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is an inconsistency detected in Cipher Code processing.
         * 
         * @return true if an inconsistency is detected. false otherwise.
         */
        public final boolean isInconsistencyDetected() {
            if ((this.errorRegister1[0] & (byte) 0x10) == (byte) 0x10) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there were detected hardware problems during initialization.
         * 
         * @return true - when there is a hardware error. false - otherwise
         */
        public final boolean hasHardwareTrouble() {
            if ((this.errorRegister1[0] & (byte) 0x08) == (byte) 0x08) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is number of processed bills beyond the requested.
         * 
         * @return true - when there is number of processed bills beyond. false - otherwise.
         */
        public final boolean isCountNotComplete() {
            if ((this.errorRegister1[0] & (byte) 0x04) == (byte) 0x04) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is a jam in the regular path portion.
         * 
         * @return true - when there is a jam. false - otherwise.
         */
        public final boolean isJam() {
            if ((this.errorRegister1[0] & (byte) 0x02) == (byte) 0x02) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the device is not ready for other command - it is still executing the previous command.
         * 
         * @return true - when UBA is busy executing another command. false - otherwise.
         */
        public final boolean isDeviceNotReady() {
            if ((this.errorRegister1[0] & (byte) 0x01) == (byte) 0x01) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is a measure error at the bill storage section (Storer, Stacker or RB Stacker).
         * 
         * @return true - when there is a measure error at the bill storage section. false - otherwise.
         */
        public final boolean hasPoolSectionTrouble() {
            // In the second byte, bits 0x80 down to 0x04 and bit 0x01 have predicates; bit 0x02 is
            // read by none.
            if ((this.errorRegister1[1] & (byte) 0x80) == (byte) 0x80) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there is (SRAM / RAM / Costumer Code not registered) error found with program.
         * 
         * @return true - in case of error found. false - otherwise.
         */
        public final boolean hasMainHardwareTrouble() {
            if ((this.errorRegister1[1] & (byte) 0x40) == (byte) 0x40) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the passage sensor detected the medium remaining in the regular path.
         * 
         * @return true - when medium remaining, false - otherwise
         */
        public final boolean hasSensorAlarmOrMediumRemained() {
            if ((this.errorRegister1[1] & (byte) 0x20) == (byte) 0x20) {
                return true;
            }
            return false;
        }

        /**
         * This method check if problems occurred with return shuttles. In case the UBA will not be able to change the
         * shuttle to its proper position quick enough.
         * 
         * @return true - in case of return shuttle problems. false - otherwise
         */
        public final boolean hasShutterTrouble() {
            if ((this.errorRegister1[1] & (byte) 0x10) == (byte) 0x10) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there was deviation from number of bills processed, comparing to the number of bills
         * requested. In case the number of dispensed bills will differ from the requested one.
         * 
         * @return true - in case the number of processed bills and the requested are not constant. false - otherwise
         */
        public final boolean hasNumberOfCountedBillsUnmatch() {
            if ((this.errorRegister1[1] & (byte) 0x08) == (byte) 0x08) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if there currently is any overflow at the reject boxes.
         * 
         * @return true - in case the reject store is full. false - otherwise
         */
        public final boolean hasRejectBoxOverflow() {
            if ((this.errorRegister1[1] & (byte) 0x04) == (byte) 0x04) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the notes Cassette is not ready. It should not allow dispense operations.
         * 
         * @return true - in case cash cassette is not ready. false - otherwise
         */
        public final boolean isCashCassetteNotReady() {
            if ((this.errorRegister1[1] & (byte) 0x01) == (byte) 0x01) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if passage sensor has detected length of the bill longer than a third of the bill.
         * Pertaining a cipher prefix the UBA has not detected the prefix code during the third of the length.
         * 
         * @return true - in case the bill length is longer. false - otherwise
         */
        public final boolean hasBillLengthLongError() {
            // In the third byte, bits 0x80, 0x40, 0x10, 0x08 and 0x04 each have a predicate; bits
            // 0x20, 0x02 and 0x01 are read by none of them.
            if ((this.errorRegister1[2] & (byte) 0x80) == (byte) 0x80) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if passage sensor has detected the bill length to be less than 85% of that requested.
         * 
         * @return true - in case the length of the bill is shorter. false - otherwise
         */
        public final boolean hasBillLengthShortError() {
            if ((this.errorRegister1[2] & (byte) 0x40) == (byte) 0x40) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the bill stacker was jammed by more than two bills. The bill thickness sensor detected
         * a medium thickness bigger than permitted in the case of more than two bills in a row.
         * 
         * @return true - in case of over-thickness error. false - otherwise.
         */
        public final boolean hasBillThicknessError() {
            if ((this.errorRegister1[2] & (byte) 0x10) == (byte) 0x10) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the bill exceeded or did not match the permitted bill space.
         * <p>
         * In case the bill to bill space did not match the required thickness or the UBA was not able to detect the
         * space fast enough.
         * 
         * @return true - in case of incorrect bill to bill space or deficient time for space detection. false -
         *         otherwise.
         */
        public final boolean hasBillSpacingError() {
            if ((this.errorRegister1[2] & (byte) 0x08) == (byte) 0x08) {
                return true;
            }
            return false;
        }

        /**
         * This method checks if the bill was drawn by mistake from another reception stacker / return stacker different
         * then that required. This situation may occur when there are two or more notes cassettes connected, which have
         * the same denominations configured, thus inducing if in the stacker is the correct one.
         * 
         * @return true - in case of incorrect bill thake up. false - not error found (OK)
         */
        public final boolean hasDrawingBillsFromWrongCassetteError() {
            if ((this.errorRegister1[2] & (byte) 0x04) == (byte) 0x04) {
                return true;
            }
            return false;
        }

        /**
         * This method returns the actual error registers description. The ErrorRegister registers are represented as an
         * Array of human readable errors.
         * 
         * @return the actual error registers description. If null is returned it means no live errors are present.
         *         Otherwise an array with described error is returned.
         */
        public final String[] getErrorRegisterDescription() {
            return this.errorRegisterDescription;
        }

        /**
         * This method is used to identify current object as a String.
         * 
         * @return the ErrorRegister data as a String.
         * @see Object#toString()
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("ErrorRegister = ");
            sb.append(Utils.stringArrayToString(this.errorRegisterDescription));

            return sb.toString();
        }

        /**
         * This method parses the bytes that represent ErrorRegister register and generates an array of descriptive
         * error representing the currently encountered hardware problems.
         * 
         * @return each item represents an individual encountered abnormal/incorrect behavior, or null if the first
         *         error register holds no error bits.
         */
        private String[] parseErrorRegister() {
            // Only errorRegister1 is examined here; the second register is copied but has no
            // effect on the text.
            StringBuffer sbResult = new StringBuffer();

            // When all three bytes of the first register are zero, this returns null rather than
            // an empty array, even if errorRegister2 is nonzero. getErrorRegisterDescription()
            // hands that null on unchanged.
            if (this.errorRegister1[0] == 0 && this.errorRegister1[1] == 0 && this.errorRegister1[2] == 0) {
                return null; // no error message
            }

            // A byte with no bits set is skipped entirely. Within a byte, messages follow bit
            // order, highest bit first, and several can appear for one byte.
            if (this.errorRegister1[0] != 0) {
                if (hasCallingParameterError()) {
                    sbResult.append("Calling parameter error;");
                }
                if (isMediumInAbnormalPosition()) {
                    sbResult.append("Medium position abnormal;");
                }
                if (isNoMediumAtAssumedPosition()) {
                    sbResult.append("No medium at assumed position;");
                }
                if (isInconsistencyDetected()) {
                    sbResult.append("Inconsistency detected;");
                }
                if (hasHardwareTrouble()) {
                    sbResult.append("Hardware trouble;");
                }
                if (isCountNotComplete()) {
                    sbResult.append("Count not complete;");
                }
                if (isJam()) {
                    sbResult.append("Jam;");
                }
                if (isDeviceNotReady()) {
                    sbResult.append("Device not ready;");
                }
            }

            if (this.errorRegister1[1] != 0) {
                if (hasPoolSectionTrouble()) {
                    sbResult.append("Pool section trouble;");
                }
                if (hasMainHardwareTrouble()) {
                    sbResult.append("Main hardware trouble;");
                }
                if (hasSensorAlarmOrMediumRemained()) {
                    sbResult.append("Sensor alarm or medium remained;");
                }
                if (hasShutterTrouble()) {
                    sbResult.append("Shutter trouble;");
                }
                if (hasNumberOfCountedBillsUnmatch()) {
                    sbResult.append("Number of counted bills unmatch;");
                }
                if (hasRejectBoxOverflow()) {
                    sbResult.append("Reject box overflow;");
                }
                if (isCashCassetteNotReady()) {
                    sbResult.append("Cash cassette not ready;");
                }
            }

            if (this.errorRegister1[2] != 0) {
                if (hasBillLengthLongError()) {
                    sbResult.append("Bill length long error;");
                }
                if (hasBillLengthShortError()) {
                    sbResult.append("Bill length short error;");
                }
                if (hasBillThicknessError()) {
                    sbResult.append("Bill thickness error;");
                }
                if (hasBillSpacingError()) {
                    sbResult.append("Bill to bill space too short;");
                }
                if (hasDrawingBillsFromWrongCassetteError()) {
                    sbResult.append("Drawing bills from wrong cassette;");
                }
            }

            // Only the trailing separator is dropped, e.g. "Jam;Device not ready;" becomes
            // "Jam;Device not ready", so split does not need to handle it.
            if (sbResult.length() > 0) {
                sbResult.deleteCharAt(sbResult.length() - 1); // remove last ;
            }

            // The split yields one entry per message, e.g. ["Jam", "Device not ready"]. If a
            // nonzero byte has only bits that no predicate tests, sbResult stays empty and split
            // returns a one-element array holding an empty string, not null.
            return sbResult.toString().split(";");
        }
    }
}
