package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**************************************************************************
 * Class representing "Operation Log Data Read" command specific response, that was send
 * by F53 firmware.   
 * The expected response data size is: 1024 bytes. 
 * 
 *************************************************************************/
public final class OperationLogDataReadSpecificResponse
{
  public static final String SVN_REVISION = "$Revision: 10242 $";
  public static final String SVN_DATE = "$LastChangedDate:: 2012-11-05 15:51:16#$";

  /**
   * The whole response is kept as raw bytes. Nothing in it is decoded.
   */
  private static final int RESPONSE_LENGTH      = 1024;  // 1024 bytes

  private byte[]  specificResponseData = null;   // saves all the response data received with the response

  
  
  /**********************************************************************
   * Public constructor. 
   * 
   * @param specificResponseDataBytes the device specific response data
   * 
   * @exception DalException when wrong parameter was given
   **********************************************************************/
  public OperationLogDataReadSpecificResponse(final byte[] specificResponseDataBytes)
    throws DalException
  {
    // A null argument or any length other than 1024 throws with code 100.
    if( specificResponseDataBytes == null )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): specificResponseDataBytes cannot be null!");
    }
    
    if( specificResponseDataBytes.length != RESPONSE_LENGTH )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): given specificResponseDataBytes length = " + specificResponseDataBytes.length + 
          " does not match the expecting length = " + RESPONSE_LENGTH);
    }
    
    // Private copy, so later changes to the caller's array do not show here.
    specificResponseData = new byte[RESPONSE_LENGTH];
    System.arraycopy(specificResponseDataBytes, 0, specificResponseData, 0, RESPONSE_LENGTH);
  }
  
  
  
  /**********************************************************************
   * 
   * @return the device specific response data as received
   **********************************************************************/
  public final byte[] getSpecificResponseData()
  {
    // Returns the internal array itself, not a copy.
    return specificResponseData;
  }

  
  
  /**********************************************************************
   * Overrides the object's method to print out the data in a user-friendly string. 
   * This function may be used for troubleshooting.
   * 
   * @return the string representation of the Operation Log data
   **********************************************************************/
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer("OperationLogDataReadSpecificResponse: \r\n");
    // Dumps all 1024 bytes in hex after the length. Nothing is appended after the hex.
    sb.append("Log data: ").append(specificResponseData.length).append(" = ").append(Utils.byteArrayToHexString(specificResponseData, specificResponseData.length));
    return sb.toString();
  }

}
