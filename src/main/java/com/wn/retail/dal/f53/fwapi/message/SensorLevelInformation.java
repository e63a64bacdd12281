package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>Response "Sensor Level Information"</b>
 * <p>
 * <pre>
 * 
 *           SensorLevelInformation [16 Data Bytes]: [FDLS1; ...; FDLS6; DFSS; REJS; BPS; BRS1; BRS2; BRS3; EJSR; EJSF; BCS]
 *          
 *        ALLOWED VALUES FOR THE SENSOR LEVEL INFORMATION
 *           <b>0x00 01: Unknown status</b>
 *           <b>0x00 02: Normal</b>
 *           <b>0x00 03: Normal</b>
 *           <b>0x00 04: Normal</b>
 *           <b>0x00 05: Normal</b>
 *           <b>0x00 06: Normal</b>
 *           <b>0x00 07: Normal</b>
 *           <b>0x00 08: Normal</b>
 *           <b>0x00 09: Maintenance necessary (Cleaning)</b>
 *           <b>0x00 0A: Maintenance necessary (Cleaning)</b>
 *           <b>0x00 0B: Maintenance necessary (Cleaning)</b>
 *           <b>0x00 0C: Maintenance necessary (Cleaning)</b>
 *           <b>0x00 0D: Error (Requires replacement)</b>
 *           <b>0x00 0E: Error (Requires replacement)</b>
 *           
 * 
 * </pre>
 * 
 */
public final class SensorLevelInformation {

	public static final String SVN_REVISION = "$Revision: 11058 $";
	public static final String SVN_DATE = "$LastChangedDate:: 2013-02-19 10:41:33#$";

	/**
	 * The response must be 16 bytes, but only the first 15 map to named fields. The byte at index
	 * 15 is kept only in the raw copy and appears only in the "data" entries of toString() and
	 * toMap().
	 */
	private final static int RESPONSE_LENGTH = 16;

	// column header used by #toString()
	private final static String header = "FDLS1 | FDLS2 | FDLS3 | FDLS4 | FDLS5 | FDLS6 | DFSS | REJS | BPS | BRS1 | BRS2 | BRS3 | EJSR | EJSF | BCS";

	/**
	 * Holds the private 16-byte copy of the input, so later changes to the caller's array do not
	 * alter this object.
	 */
	private byte[] specificResponseData = null;

	// Sensor level data bytes
	private byte FDLS1;
	private byte FDLS2;
	private byte FDLS3;
	private byte FDLS4;
	private byte FDLS5;
	private byte FDLS6;
	private byte DFSS;
	private byte REJS;
	private byte BPS;
	private byte BRS1;
	private byte BRS2;
	private byte BRS3;
	private byte EJSR;
	private byte EJSF;
	private byte BCS;

	/**
	 * Creates a <code>SensorLevelInformation</code> Object given the specific response data bytes.
	 * <p>
	 * In the input data byte array, the bytes should be ordered as follows:
	 * [FDLS1; FDLS2; FDLS3; FDLS4; FDLS5; FDLS6; DFSS; REJS; BPS; BRS1; BRS2; BRS3; EJSR; EJSF; BCS]
	 * 
	 * @param specificResponseDataBytes <b>should be non-null, and should have a length=16</b>
	 * @throws DalException
	 *           <code>DalException.errorCode=100</code> if invalid specificResponseDataBytes was
	 *           given.
	 */
	public SensorLevelInformation(final byte[] specificResponseDataBytes) throws DalException {
		// bytes cannot be null, or must have correct length
		if (specificResponseDataBytes == null) {
			// Null and wrong length both give error code 100. A 15-byte array is rejected too,
			// even though only 15 bytes are read into fields.
			throw new DalException(DalException.ERROR_ARGUMENT,
			        "Cannot call constructor for SensorLevelInformation(..): specificResponseDataBytes cannot be null!");
		} else if (specificResponseDataBytes.length != RESPONSE_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for SensorLevelInformation(..): given specificResponseDataBytes length = " + 
		    specificResponseDataBytes.length + " does not match the expecting length = " + RESPONSE_LENGTH);
		}

		specificResponseData = new byte[RESPONSE_LENGTH];
		System.arraycopy(specificResponseDataBytes, 0, specificResponseData, 0, RESPONSE_LENGTH);

		FDLS1 = specificResponseDataBytes[0];
		FDLS2 = specificResponseDataBytes[1];
		FDLS3 = specificResponseDataBytes[2];
		FDLS4 = specificResponseDataBytes[3];
		FDLS5 = specificResponseDataBytes[4];
		FDLS6 = specificResponseDataBytes[5];
		DFSS = specificResponseDataBytes[6];
		REJS = specificResponseDataBytes[7];
		BPS = specificResponseDataBytes[8];
		BRS1 = specificResponseDataBytes[9];
		BRS2 = specificResponseDataBytes[10];
		BRS3 = specificResponseDataBytes[11];
		EJSR = specificResponseDataBytes[12];
		EJSF = specificResponseDataBytes[13];
		BCS = specificResponseDataBytes[14];
	}

	public final byte[] getSpecificResponseData() {
		return specificResponseData;
	}

	public final byte getFDLS1() {
		return FDLS1;
	}

	public final byte getFDLS2() {
		return FDLS2;
	}

	public final byte getFDLS3() {
		return FDLS3;
	}

	public final byte getFDLS4() {
		return FDLS4;
	}

	public final byte getFDLS5() {
		return FDLS5;
	}

	public final byte getFDLS6() {
		return FDLS6;
	}

	public final byte getDFSS() {
		return DFSS;
	}

	public final byte getREJS() {
		return REJS;
	}

	public final byte getBPS() {
		return BPS;
	}

	public final byte getBRS1() {
		return BRS1;
	}

	public final byte getBRS2() {
		return BRS2;
	}

	public final byte getBRS3() {
		return BRS3;
	}

	public final byte getEJSR() {
		return EJSR;
	}

	public final byte getEJSF() {
		return EJSF;
	}

	public final byte getBCS() {
		return BCS;
	}

	/**
	 * Returns the CIM value (range 1-4) for the corresponding sensor level byte<br>
	 * 1: Unknown<br>
	 * 2: Normal<br>
	 * 3: Maintenance necessary<br>
	 * 4: Error<br>
	 * 
	 * @param sensor sensor level byte
	 * @return the CIM severity; 1 for unknown values
	 */
	public final static int getCimSeverity(final byte sensor) {
		// The switch compares the signed byte. Raw values 0x80-0xFF arrive as negatives, fall to
		// default and give 1 (Unknown). For example 0x0D gives 4 and 0x09 gives 3. Keep these
		// ranges in step with getTranslatedLevel(), which maps the same values to text.
		switch (sensor) {
			// 0 is not listed in the class table but is treated like 0x01, Unknown.
			case 0:
				return 1;

			case 1:
				return 1;

			case 2:
				return 2;

			case 3:
				return 2;

			case 4:
				return 2;

			case 5:
				return 2;

			case 6:
				return 2;

			case 7:
				return 2;

			case 8:
				return 2;

			case 9:
				return 3;

			case 10:
				return 3;

			case 11:
				return 3;

			case 12:
				return 3;

			case 13:
				return 4;

			case 14:
				return 4;

			default:
				return 1;
		}
	}

	/**
	 * Returns the translated version of the given level byte: <b>Translated sensor levels:</b>
	 * <ul>
	 * <li>"Normal", if sensor value = 0x00 02-0x00 08
	 * <li>"Maintenance necessary (Cleaning)", if sensor value = 0x00 09-0x00 0C
	 * <li>"Error (Requires replacement)", if sensor value = 0x00 0D-0x00 0E
	 * <li>"Unknown status", otherwise
	 * </ul>
	 * 
	 * @param sensor
	 *          byte element of {@link #specificResponseData}.
	 * @return "Normal" if sensor value = 0x00 02-0x00 08 <br>
	 *         "Maintenance necessary (Cleaning)" if sensor value = 0x00 09-0x00 0C <br>
	 *         Error (Requires replacement) if sensor value = 0x00 0D-0x00 0E<br>
	 *         "Unknown status", otherwise
	 */
	public final static String getTranslatedLevel(final byte sensor) {

		// Same ranges as getCimSeverity(). 0, 1, anything above 14 and any negative byte give
		// "Unknown status". 2-8 give Normal, 9-12 give cleaning and 13-14 give replacement. Change
		// both switches together.
		switch (sensor) {
			case 0:
				return "Unknown status";

			case 1:
				return "Unknown status";

			case 2:
				return "Normal";

			case 3:
				return "Normal";

			case 4:
				return "Normal";

			case 5:
				return "Normal";

			case 6:
				return "Normal";

			case 7:
				return "Normal";

			case 8:
				return "Normal";

			case 9:
				return "Maintenance necessary (Cleaning)";

			case 10:
				return "Maintenance necessary (Cleaning)";

			case 11:
				return "Maintenance necessary (Cleaning)";

			case 12:
				return "Maintenance necessary (Cleaning)";

			case 13:
				return "Error (Requires replacement)";

			case 14:
				return "Error (Requires replacement)";

			default:
				return "Unknown status";
		}
	}

	/**
	 * Returns the raw data and the sensor level bytes as a String.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("SensorLevelInformation: \r\n");
		sb.append(" data = ").append(Utils.byteArrayToHexString(specificResponseData, RESPONSE_LENGTH)).append("\r\n");
		sb.append(header).append("\r\n");
		// Bytes are appended as signed decimals, not hex: 0x0D prints as 13 and 0xFF as -1. This
		// differs from the hex strings in toMap().
		sb.append("  [ ").append(FDLS1).append(";");
		sb.append(" ").append(FDLS2).append(";");
		sb.append(" ").append(FDLS3).append(";");
		sb.append(" ").append(FDLS4).append(";");
		sb.append(" ").append(FDLS5).append(";");
		sb.append(" ").append(FDLS6).append(";");
		sb.append(" ").append(DFSS).append(";");
		sb.append(" ").append(REJS).append(";");
		sb.append(" ").append(BPS).append(";");
		sb.append(" ").append(BRS1).append(";");
		sb.append(" ").append(BRS2).append(";");
		sb.append(" ").append(BRS3).append(";");
		sb.append(" ").append(EJSR).append(";");
		sb.append(" ").append(EJSF).append(";");
		sb.append(" ").append(BCS).append(" ]");
		return sb.toString();
	}

	/**
	 * Returns a map containing logical names as string (like "BCS") and their raw representation
	 * of the value as hex string (like "02") as key-value-pairs.
	 * 
	 * @return map containing name/value
	 */
	public Map<String, String> toMap() {
		final Map<String, String> sensorInfo = new HashMap<String, String>();
		// Besides the 15 named entries, the map holds a "data" key with all 16 raw bytes as hex. A
		// HashMap gives no fixed iteration order.
		sensorInfo.put("data", Utils.byteArrayToHexString(specificResponseData, RESPONSE_LENGTH));
		sensorInfo.put("FDLS1", Utils.byteToHexString(FDLS1));
		sensorInfo.put("FDLS2", Utils.byteToHexString(FDLS2));
		sensorInfo.put("FDLS3", Utils.byteToHexString(FDLS3));
		sensorInfo.put("FDLS4", Utils.byteToHexString(FDLS4));
		sensorInfo.put("FDLS5", Utils.byteToHexString(FDLS5));
		sensorInfo.put("FDLS6", Utils.byteToHexString(FDLS6));
		sensorInfo.put("DFSS", Utils.byteToHexString(DFSS));
		sensorInfo.put("REJS", Utils.byteToHexString(REJS));
		sensorInfo.put("BPS", Utils.byteToHexString(BPS));
		sensorInfo.put("BRS1", Utils.byteToHexString(BRS1));
		sensorInfo.put("BRS2", Utils.byteToHexString(BRS2));
		sensorInfo.put("BRS3", Utils.byteToHexString(BRS3));
		sensorInfo.put("EJSR", Utils.byteToHexString(EJSR));
		sensorInfo.put("EJSF", Utils.byteToHexString(EJSF));
		sensorInfo.put("BCS", Utils.byteToHexString(BCS));
		return sensorInfo;
	}

	/**
	 * Returns the sensor levels as a String.
	 * <p>
	 * <b>Translated values from {@link #getTranslatedLevel(byte)}</b>
	 * </p>
	 */
	public final String toTranslatedString() {
		// Unlike toString(), the raw hex data is not included, only the translated levels.
		final StringBuffer sb = new StringBuffer("Sensor Level Information: \r\n");
		sb.append("FDLS1 = ").append(getTranslatedLevel(FDLS1)).append("\r\n");
		sb.append("FDLS2 = ").append(getTranslatedLevel(FDLS2)).append("\r\n");
		sb.append("FDLS3 = ").append(getTranslatedLevel(FDLS3)).append("\r\n");
		sb.append("FDLS4 = ").append(getTranslatedLevel(FDLS4)).append("\r\n");
		sb.append("FDLS5 = ").append(getTranslatedLevel(FDLS5)).append("\r\n");
		sb.append("FDLS6 = ").append(getTranslatedLevel(FDLS6)).append("\r\n");
		sb.append("DFSS = ").append(getTranslatedLevel(DFSS)).append("\r\n");
		sb.append("REJS = ").append(getTranslatedLevel(REJS)).append("\r\n");
		sb.append("BPS = ").append(getTranslatedLevel(BPS)).append("\r\n");
		sb.append("BRS1 = ").append(getTranslatedLevel(BRS1)).append("\r\n");
		sb.append("BRS2 = ").append(getTranslatedLevel(BRS2)).append("\r\n");
		sb.append("BRS3 = ").append(getTranslatedLevel(BRS3)).append("\r\n");
		sb.append("EJSR = ").append(getTranslatedLevel(EJSR)).append("\r\n");
		sb.append("EJSF = ").append(getTranslatedLevel(EJSF)).append("\r\n");
		sb.append("BCS = ").append(getTranslatedLevel(BCS));
		return sb.toString();
	}
	
	/**
	 * Returns a map containing logical names as string (like "BCS") and their translated representation
	 * of the value as string (like "Normal") as key-value-pairs.  {@link #toMap()}
	 * 
	 * @return map containing translated name/value
	 */
	public Map<String, String> toTranslatedMap(){
		// Holds only the 15 named keys, with no "data" entry as toMap() has.
		final Map<String, String> sensorInfo = new HashMap<String, String>();
		sensorInfo.put("FDLS1", getTranslatedLevel(FDLS1));
		sensorInfo.put("FDLS2", getTranslatedLevel(FDLS2));
		sensorInfo.put("FDLS3", getTranslatedLevel(FDLS3));
		sensorInfo.put("FDLS4", getTranslatedLevel(FDLS4));
		sensorInfo.put("FDLS5", getTranslatedLevel(FDLS5));
		sensorInfo.put("FDLS6", getTranslatedLevel(FDLS6));
		sensorInfo.put("DFSS", getTranslatedLevel(DFSS));
		sensorInfo.put("REJS", getTranslatedLevel(REJS));
		sensorInfo.put("BPS", getTranslatedLevel(BPS));
		sensorInfo.put("BRS1", getTranslatedLevel(BRS1));
		sensorInfo.put("BRS2", getTranslatedLevel(BRS2));
		sensorInfo.put("BRS3", getTranslatedLevel(BRS3));
		sensorInfo.put("EJSR", getTranslatedLevel(EJSR));
		sensorInfo.put("EJSF", getTranslatedLevel(EJSF));
		sensorInfo.put("BCS", getTranslatedLevel(BCS));
		return sensorInfo;
	}
}
