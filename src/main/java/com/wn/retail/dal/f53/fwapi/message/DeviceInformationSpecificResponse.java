/*
 * Parses the fixed 93-byte reply to the device information command into raw byte sections and
 * decoded text fields. The constructor checks the input, copies it, and splits it into the leading
 * OPR byte and four consecutive sections. It then decodes text from the device information and
 * device setting sections through Utils, turning single-character codes into readable labels. No
 * method reassigns a field after the constructor, so the getters, toString and toMap only read the
 * values it produced.
 */
package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

import java.util.HashMap;
import java.util.Map;

/**************************************************************************
 * Class representing Device Information command specific response, that was send
 * by F53 firmware.   
 * The expected response data size is: 93 bytes. 
 * 
 *************************************************************************/
public final class DeviceInformationSpecificResponse
{
  public static final String SVN_REVISION = "$Revision: 12647 $";
  public static final String SVN_DATE = "$LastChangedDate:: 2013-08-22 09:28:23#$";

  /**
   * The constructor refuses any other length, which keeps every offset below in range; the value
   * is 1 OPR byte plus the four section lengths: 1+40+16+16+20 = 93.
   */
  private static final int RESPONSE_LENGTH            = 0x5D;  // 93 bytes
  
  /**
   * Each section's start offset is the sum of the lengths before it, so changing one length moves
   * every later section and RESPONSE_LENGTH must change with it.
   */
  private static final int USER_SETTING_LENGTH        = 0x28;  // 40 bytes
  private static final int DEVICE_INFORMATION_LENGTH  = 0x10;  // 16 bytes
  private static final int DEVICE_SETTING_LENGTH      = 0x10;  // 16 bytes
  private static final int RESERVATION_LENGTH         = 0x14;  // 20 bytes
  
  private byte[]  specificResponseData = null;   // saves all the response data received with the response

  /**
   * The first byte of the reply, stored raw; toString and toMap show it as hex.
   */
  private byte    OPR;

  private byte[]  userSettingData          = null;  // byte 1, len 40
  private byte[]  deviceInformationData    = null;  // byte 41, len 16
  private byte[]  deviceSettingData        = null;  // byte 57, len 16
  private byte[]  reservationData          = null;  // byte 73, len 20
  
  /**
   * These "???" defaults never survive construction: the constructor assigns all ten text fields
   * or throws, so a constructed object always holds decoded values.
   */
  private String modelName                      = "???";  // bytes 41+0=41, len 8
  private String identificationCode             = "???";  // bytes 41+8=49, len 4
  private String maximumNumberOfSheets          = "???";  // bytes 57+0=57, len 3
  private String machineSetting                 = "???";  // bytes 57+3=60, len 1
  private String frontOption                    = "???";  // bytes 57+4=61, len 1
  private String rearOption                     = "???";  // bytes 57+5=62, len 1
  private String jamRetryControlSetting         = "???";  // bytes 57+6=63, len 1
  private String bcsSensor                      = "???";  // bytes 57+7=64, len 1
  private String thicknessAdjustmentValue       = "???";  // bytes 57+8=65, len 2
  private String romVersion                     = "???";  // bytes 57+10=67, len 3
  
  
  
  /**********************************************************************
   * Public constructor. 
   * 
   * @param specificResponseDataBytes the device specific response data
   * 
   * @exception DalException when wrong parameter was given
   **********************************************************************/
  public DeviceInformationSpecificResponse(final byte[] specificResponseDataBytes)
    throws DalException
  {
    // Null is checked before length, so a null argument gets its own DalException message instead
    // of a NullPointerException from reading length.
    if( specificResponseDataBytes == null )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): specificResponseDataBytes cannot be null!");
    }
    // The length must match exactly; a 92- or 94-byte reply is rejected with ERROR_ARGUMENT and is
    // never partly parsed.
    if( specificResponseDataBytes.length != RESPONSE_LENGTH )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): given specificResponseDataBytes length = " + specificResponseDataBytes.length + 
          " does not match the expecting length = " + RESPONSE_LENGTH);
    }
    
    // The whole reply is copied, so getSpecificResponseData returns these bytes even if the caller
    // later reuses its own buffer.
    specificResponseData = new byte[RESPONSE_LENGTH];
    System.arraycopy(specificResponseDataBytes, 0, specificResponseData, 0, RESPONSE_LENGTH);

    // Read from the parameter, not the copy; both hold the same bytes at this point.
    OPR = specificResponseDataBytes[0];
    
    userSettingData = new byte[USER_SETTING_LENGTH];
    // The user setting section starts at offset 1, directly after the OPR byte.
    System.arraycopy(specificResponseDataBytes, 1, userSettingData, 0, USER_SETTING_LENGTH);
    
    deviceInformationData = new byte[DEVICE_INFORMATION_LENGTH];
    // Start offset is 1+40 = 41.
    System.arraycopy(specificResponseDataBytes, 1+USER_SETTING_LENGTH, deviceInformationData, 0, DEVICE_INFORMATION_LENGTH);

    deviceSettingData = new byte[DEVICE_SETTING_LENGTH];
    // Start offset is 1+40+16 = 57.
    System.arraycopy(specificResponseDataBytes, 1+USER_SETTING_LENGTH+DEVICE_INFORMATION_LENGTH, deviceSettingData, 0, DEVICE_SETTING_LENGTH);

    reservationData = new byte[RESERVATION_LENGTH];
    // Start offset is 1+40+16+16 = 73, and the section ends at 73+20 = 93, the last byte of the
    // reply.
    System.arraycopy(specificResponseDataBytes, 1+USER_SETTING_LENGTH+DEVICE_INFORMATION_LENGTH+DEVICE_SETTING_LENGTH, reservationData, 0, RESERVATION_LENGTH);

    // Offsets here are relative to the section array, so offset 0 is reply byte 41; every text
    // decode in this class passes false as the last argument.
    modelName = Utils.byteArrayToTextString(deviceInformationData, 0, 8, false);
    
    // Section offsets 8..11 are decoded; section bytes 12..15 are kept only in the raw array.
    identificationCode = Utils.byteArrayToTextString(deviceInformationData, 8, 4, false);
    
    maximumNumberOfSheets = Utils.byteArrayToTextString(deviceSettingData, 0, 3, false);
    
    // tmpString is reused for each one-character code below; the checks are exact string matches,
    // so any text other than the listed codes falls into the final branch.
    String tmpString = Utils.byteArrayToTextString(deviceSettingData, 3, 1, false);
    // Example: "0" gives Front, "1" gives Rear, and any other text, such as "2", gives Dual
    // service machine.
    machineSetting = tmpString.equals("0") ? "Front" : (tmpString.equals("1") ? "Rear" : "Dual service machine");
    
    tmpString = Utils.byteArrayToTextString(deviceSettingData, 4, 1, false);
    // Front and rear options share one mapping: "0" gives n/a, "1" gives Shutter, and anything
    // else gives Capture BOX.
    frontOption = tmpString.equals("0") ? "n/a" : (tmpString.equals("1") ? "Shutter" : "Capture BOX");

    tmpString = Utils.byteArrayToTextString(deviceSettingData, 5, 1, false);
    rearOption = tmpString.equals("0") ? "n/a" : (tmpString.equals("1") ? "Shutter" : "Capture BOX");

    tmpString = Utils.byteArrayToTextString(deviceSettingData, 6, 1, false);
    // Only "0" gives n/a; every other value, such as "1" or "9", gives Available. The BCS sensor
    // below uses the same rule.
    jamRetryControlSetting = tmpString.equals("0") ? "n/a" : "Available";
    
    tmpString = Utils.byteArrayToTextString(deviceSettingData, 7, 1, false);
    bcsSensor = tmpString.equals("0") ? "n/a" : "Available";
    
    // Kept as decoded text rather than parsed into a number, so callers receive the two characters
    // as sent.
    thicknessAdjustmentValue = Utils.byteArrayToTextString(deviceSettingData, 8, 2, false);
    
    // Section offsets 10..12 are reply bytes 67..69; section bytes 13..15 are not decoded into any
    // field.
    romVersion = Utils.byteArrayToTextString(deviceSettingData, 10, 3, false);
  }
  
  
  
  /**********************************************************************
   * 
   * @return the device specific response data as received
   **********************************************************************/
  public final byte[] getSpecificResponseData()
  {
    // The constructor's full 93-byte copy, including the OPR byte at index 0.
    return specificResponseData;
  }

  
  /**********************************************************************
   * 
   * @return OPR
   **********************************************************************/
  public final byte getOPR()
  {
    return OPR;
  }

  
  /**********************************************************************
   * 
   * @return User Setting data
   **********************************************************************/
  public final byte[] getUserSettingData()
  {
    return userSettingData;
  }

  
  /**********************************************************************
   * 
   * @return Device Information data
   **********************************************************************/
  public final byte[] getDeviceInformationData()
  {
    return deviceInformationData;
  }

  
  /**********************************************************************
   * 
   * @return Device Setting data
   **********************************************************************/
  public final byte[] getDeviceSettingData()
  {
    return deviceSettingData;
  }

  
  /**********************************************************************
   * 
   * @return Reservation data (where usually the serial# is saved to)
   **********************************************************************/
  public final byte[] getReservationData()
  {
    return reservationData;
  }

  
  /**********************************************************************
   * 
   * @return Model name, length = 8 bytes
   **********************************************************************/
  public String getModelName()
  {
    return modelName;
  }

  
  /**********************************************************************
   * 
   * @return Identification code, length = 4 bytes
   **********************************************************************/
  public String getIdentificationCode()
  {
    return identificationCode;
  }

  
  /**********************************************************************
   * 
   * @return Maximum number of sheets, length = 3 bytes
   **********************************************************************/
  public String getMaximumNumberOfSheets()
  {
    return maximumNumberOfSheets;
  }

  
  /**********************************************************************
   * 
   * @return "Machine setting, possible value is: Front or Rear or Dual service machine"
   **********************************************************************/
  public String getMachineSetting()
  {
    // Always one of the three labels chosen in the constructor, never the raw code.
    return machineSetting;
  }

  
  /**********************************************************************
   * 
   * @return "Front option, possible value is: n/a or Shutter or Capture BOX"
   **********************************************************************/
  public String getFrontOption()
  {
    return frontOption;
  }

  
  /**********************************************************************
   * 
   * @return "Rear option, possible value is: n/a or Shutter or Capture BOX"
   **********************************************************************/
  public String getRearOption()
  {
    return rearOption;
  }

  
  /**********************************************************************
   * 
   * @return "Jam retry control setting, possible value is: n/a or Available"
   **********************************************************************/
  public String getJamRetryControlSetting()
  {
    return jamRetryControlSetting;
  }

  
  /**********************************************************************
   * 
   * @return "BCS sensor, possible value is: n/a or Available"
   **********************************************************************/
  public String getBcsSensor()
  {
    return bcsSensor;
  }

  
  /**********************************************************************
   * 
   * @return "Thickness adjustment value", length = 2 bytes
   **********************************************************************/
  public String getThicknessAdjustmentValue()
  {
    return thicknessAdjustmentValue;
  }

  
  /**********************************************************************
   * 
   * @return ROM version
   **********************************************************************/
  public String getRomVersion()
  {
    return romVersion;
  }

  
  /**********************************************************************
   * Overrides the object's method to print out the data in a user-friendly string. 
   * This function may be used for troubleshooting.
   * 
   * @return the string representation of the Device Information data
   **********************************************************************/
  @Override
  public String toString()
  {
    // Every line ends in CRLF: the raw sections come first as length and hex, followed by the
    // decoded fields read through the getters.
    StringBuffer sb = new StringBuffer("DeviceInformationSpecificResponse: \r\n");
    sb.append("OPR = ").append(Utils.byteToHexString(OPR)).append("\r\n");
    // The full array length is passed, so the whole section is printed in hex.
    sb.append("User setting data: ").append(userSettingData.length).append(" = ").append(Utils.byteArrayToHexString(userSettingData, userSettingData.length)).append("\r\n");
    sb.append("Device info data: ").append(deviceInformationData.length).append(" = ").append(Utils.byteArrayToHexString(deviceInformationData, deviceInformationData.length)).append("\r\n");
    sb.append("Device setting data: ").append(deviceSettingData.length).append(" = ").append(Utils.byteArrayToHexString(deviceSettingData, deviceSettingData.length)).append("\r\n");
    // The reservation section appears as hex here, while toMap gives it as text.
    sb.append("Reservation data (for serial#): ").append(reservationData.length).append(" = ").append(Utils.byteArrayToHexString(reservationData, reservationData.length)).append("\r\n");
    sb.append("Model: ").append(getModelName()).append("\r\n");
    sb.append("Identification code: ").append(getIdentificationCode()).append("\r\n");
    sb.append("Maximum number of sheets: ").append(getMaximumNumberOfSheets()).append("\r\n");
    sb.append("Machine setting: ").append(getMachineSetting()).append("\r\n");
    sb.append("Front option: ").append(getFrontOption()).append("\r\n");
    sb.append("Rear option: ").append(getRearOption()).append("\r\n");
    sb.append("Jam retry control setting: ").append(getJamRetryControlSetting()).append("\r\n");
    sb.append("BCS sensor: ").append(getBcsSensor()).append("\r\n");
    sb.append("Thickness adjustment value: ").append(getThicknessAdjustmentValue()).append("\r\n");
    sb.append("ROM version: ").append(getRomVersion()).append("\r\n");
    return sb.toString();
  }

  
  /**********************************************************************
   * 
   * @return the map contains all the Device Information data
   **********************************************************************/
  public Map<String,String> toMap()
  {
    // A HashMap has no fixed iteration order, so callers that display the entries must look them
    // up by key or sort them.
    Map<String,String> devInfo = new HashMap<String,String>(); 
    devInfo.put("OPR", Utils.byteToHexString(OPR));
    // Keys for raw sections include the section length, giving for example "User setting data 40",
    // "Device info data 16", "Device setting data 16" and "Reservation data (for serial#) 20".
    devInfo.put("User setting data " + userSettingData.length, Utils.byteArrayToHexString(userSettingData, userSettingData.length));
    // The user setting data is stored twice, as hex above and as text here; the keys differ, so
    // neither put overwrites the other.
    devInfo.put("User setting data Text", Utils.byteArrayToTextString(userSettingData, 0, userSettingData.length, false));
    devInfo.put("Device info data " + deviceInformationData.length, Utils.byteArrayToHexString(deviceInformationData, deviceInformationData.length));
    devInfo.put("Device setting data "+ deviceSettingData.length, Utils.byteArrayToHexString(deviceSettingData, deviceSettingData.length));
    // The reservation section appears here only as text, unlike the other raw sections, which are
    // given in hex.
    devInfo.put("Reservation data (for serial#) " + reservationData.length, Utils.byteArrayToTextString(reservationData, 0, reservationData.length, false));
    // The decoded fields use fixed keys that match the toString labels without the colon, so each
    // key appears only once in the map.
    devInfo.put("Model", getModelName());
    devInfo.put("Identification code", getIdentificationCode());
    devInfo.put("Maximum number of sheets", getMaximumNumberOfSheets());
    devInfo.put("Machine setting", getMachineSetting());
    devInfo.put("Front option", getFrontOption());
    devInfo.put("Rear option", getRearOption());
    devInfo.put("Jam retry control setting", getJamRetryControlSetting());
    devInfo.put("BCS sensor", getBcsSensor());
    devInfo.put("Thickness adjustment value", getThicknessAdjustmentValue());
    devInfo.put("ROM version", getRomVersion());
    return devInfo;
  }
}
