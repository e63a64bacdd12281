package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**************************************************************************
 * Class representing Log Data Read/Init command specific response, that was send
 * by F53 firmware.   
 * The expected response data size is: 297 bytes. 
 * 
 *************************************************************************/
public final class LogDataReadInitSpecificResponse
{
  public static final String SVN_REVISION = "$Revision: 10300 $";
  public static final String SVN_DATE = "$LastChangedDate:: 2012-11-08 16:56:03#$";

  /**
   * Sum of the parts: 1 (OPR) + 40 (message data) + 8 cassettes x 32 = 297.
   */
  private static final int RESPONSE_LENGTH      = 297;  // 297 bytes  {0x129}
  
  private static final int MESSAGE_DATA_LENGTH  = 40;  // 40 bytes
  
  private byte[]  specificResponseData = null;   // saves all the response data received with the response

  private byte               OPR;           // 1 byte
  private byte[]             messageData;   // 40 bytes
  
  /**
   * Holds 8 entries once constructed, with cassette 1 at index 0.
   */
  private TotalCounters[]    totalCounters; // 256 bytes = 8 bill cassettes x 32 bytes
  
  
  
  /**********************************************************************
   * Public constructor. 
   * 
   * @param specificResponseDataBytes the device specific response data
   * 
   * @exception DalException when wrong parameter was given
   **********************************************************************/
  public LogDataReadInitSpecificResponse(final byte[] specificResponseDataBytes)
    throws DalException
  {
    // Both checks throw with code 100 before any field is set.
    if( specificResponseDataBytes == null )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): specificResponseDataBytes cannot be null!");
    }
    
    // Only exactly 297 bytes are accepted.
    if( specificResponseDataBytes.length != RESPONSE_LENGTH )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call constructor for " + this.getClass().getSimpleName() + 
          "(..): given specificResponseDataBytes length = " + specificResponseDataBytes.length + 
          " does not match the expecting length = " + RESPONSE_LENGTH);
    }
    
    // Private copy. The getter returns this same array.
    specificResponseData = new byte[RESPONSE_LENGTH];
    System.arraycopy(specificResponseDataBytes, 0, specificResponseData, 0, RESPONSE_LENGTH);

    OPR = specificResponseDataBytes[0];
    
    messageData = new byte[MESSAGE_DATA_LENGTH];
    // Message data occupies response bytes 1..40 and is shown only in hex.
    System.arraycopy(specificResponseDataBytes, 1, messageData, 0, MESSAGE_DATA_LENGTH);

    // initialize the totalCounters data for each of the 8 bill cassettes:
    totalCounters = new TotalCounters[StandardMessage.MAX_CASSETTES];
    byte[] totalCountersData = null;
    for(int i=0; i<totalCounters.length; i++)
    {
      totalCountersData = new byte[32];  // 32byte
      // Cassette i+1 starts at 41 + 32*i: cassette 1 at 41 and cassette 8 at 265, ending at byte
      // 296. The 8 and the 32 here must stay in step with RESPONSE_LENGTH.
      System.arraycopy(specificResponseDataBytes, 1+MESSAGE_DATA_LENGTH+(i*32), totalCountersData, 0, 32);
      // Cassette numbers passed on are 1-based. TotalCounters copies and decodes its slice at
      // once. It is an inner class, so this object is its enclosing instance.
      totalCounters[i] = new TotalCounters(i+1, totalCountersData);
    }
  }
  
  
  
  /**********************************************************************
   * 
   * @return the device specific response data as received
   **********************************************************************/
  public final byte[] getSpecificResponseData()
  {
    return specificResponseData;
  }

  
  /**********************************************************************
   * 
   * @return the totalCounters
   **********************************************************************/
  public final TotalCounters[] getTotalCounters()
  {
    // Internal array itself, indexed 0..7 for cassettes 1..8, unlike the 1-based accessors below.
    return totalCounters;
  }

  
  /**********************************************************************
   * 
   * @return the totalCounters information for the given bill cassette, in a string format.
   * @param cassetteIndex 1..8
   * @param simpleString when TRUE then a simpler representation of the counters will be returned. 
   *                     This makes sense to use when you need only e.g. to print it out for 
   *                     troubleshooting or to log goes out to the log file
   * @exception DalException when wrong cassetteIndex given
   **********************************************************************/
  public final String getTotalCountersInformation(final int cassetteIndex, final boolean simpleString)
    throws DalException
  {
    // cassetteIndex is 1-based. 0, negatives and anything above 8 throw a DalException rather than
    // an ArrayIndexOutOfBoundsException.
    if( (cassetteIndex <= 0) || (cassetteIndex > totalCounters.length) )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call DeviceInformationSpecificResponse" + 
          ".getTotalCountersInformation(" + cassetteIndex + 
          "): Internal error: invalid cassetteIndex value! Is out of allowed range! " + 
          "Should be between 1 and " + totalCounters.length);
    }
    
    if( simpleString )
    {
      // Minus one turns the 1-based cassette number into the array index.
      return totalCounters[cassetteIndex-1].toSimpleString();
    }
    else
    {
      return totalCounters[cassetteIndex-1].toString();
    }
  }
  
  
  
  /**********************************************************************
   * 
   * @param cassetteIndex 1..8
   * @return the totalCounters of the given bill cassette
   * @exception DalException when wrong cassetteIndex given
   **********************************************************************/
  public final TotalCounters getTotalCounters(final int cassetteIndex)
    throws DalException
  {
    if( (cassetteIndex <= 0) || (cassetteIndex > totalCounters.length) )
    {
      throw new DalException(DalException.ERROR_ARGUMENT, 
          "Cannot call DeviceInformationSpecificResponse" + 
          ".getTotalCounters(" + cassetteIndex + 
          "): Internal error: invalid cassetteIndex value! Is out of allowed range! " + 
          "Should be between 1 and " + totalCounters.length);
    }
    
    // e.g. cassetteIndex 1 gives totalCounters[0], and 8 gives totalCounters[7].
    return totalCounters[cassetteIndex-1];
  }
  
  
  
  /**********************************************************************
   * Overrides the object's method to print out the data in a user-friendly string. 
   * This function may be used for troubleshooting.
   * 
   * Note: we group the single information pieces using [] to indicate they are 
   * originally from a single byte array !
   * 
   * @return the string representation of the Log Data Read/Init data
   **********************************************************************/
  @Override
  public String toString()
  {
    // Output: OPR, message data in hex, the column header, then all 8 cassettes.
    StringBuffer sb = new StringBuffer("LogDataReadInitSpecificResponse: \r\n");
    sb.append("OPR = ").append(Utils.byteToHexString(OPR)).append("\r\n");
    sb.append("Message data: ").append(messageData.length).append(" = ").append(Utils.byteArrayToHexString(messageData, messageData.length)).append("\r\n");

    // The header names the columns in the same order as the bracketed values each
    // TotalCounters.toString prints. Reordering one means reordering the other.
    sb.append(TotalCounters.header).append("\r\n");
    for(int i=0; i<totalCounters.length; i++)
    {
      // Each cassette takes two lines: its 32-byte hex dump, then its bracketed counter values.
      sb.append(totalCounters[i].toString()).append("\r\n");
    }
    
    return sb.toString();
  }

  
  
  /***********************************************************************************************
   * This class presents the Total Counters data, which is available for each of the 8 bill cassettes. 
   * The Total Counters data consists of next information:
   *  
   *   0..3 : Total number of pick operations
   *   4..5 : Total number of length long errors
   *   6..7 : Total number of length short errors
   *  10..11: Total number of thickness errors
   *  12..13: Total number of spacing errors
   *  14..15: Total number of pick from wrong cassette errors
   *  16..17: Total number of pick errors while bills not low
   *  18..19: Total number of count unmatch errors
   *  20..21: Total number of pick retries
   *  22..23: Total number of count retries by count error
   *  24..25: Total number of retries after auto-reject
   *  26..27: Total number of jam errors
   *  
   **********************************************************************************************/
  public final class TotalCounters
  {
    /**
     * Must equal the 32-byte slice the outer constructor passes in, or every construction fails.
     */
    private static final int DATA_LENGTH  = 32;  // 32 bytes
    
    /**
     * Column order must match the value order in this class's toString. It is read only by the
     * outer toString.
     */
    private static final String header = "Total number of pick operations | Total number of length long errors " +
        "| Total number of length short errors | Total number of thickness errors | Total number of spacing errors " +
        "| Total number of pick from wrong cassette errors | Total number of pick errors while bills not low " + 
        "| Total number of count unmatch errors | Total number of pick retries " +
        "| Total number of count retries by count error | Total number of retries after auto-reject | Total number of jam errors";

    /**
     * 1-based and stored as given. This constructor does not range-check it.
     */
    private int cassetteIndex;   // the cassetteIndex, which total counters this data structure represents
    
    /**
     * Private copy. Bytes 8..9 and 28..31 are not decoded into counters and appear only in the hex
     * dump.
     */
    private byte[]  data = null;   // saves all the data received with the response

    private int totalNumberOfPickOperations          = 0;
    private int totalNumberOfLengthLongErrors        = 0;
    private int totalNumberOfLengthShortErrors       = 0;
    private int totalNumberOfThicknessErrors         = 0;
    private int totalNumberOfSpacingErrors           = 0;
    private int totalNumberOfPickFromWrongCassetteErrors = 0;
    private int totalNumberOfPickErrorsWhileBillsNotLow = 0;
    private int totalNumberOfCountUnmatchErrors      = 0;
    private int totalNumberOfPickRetries             = 0;
    private int totalNumberOfCountRetriesByCountError = 0;
    private int totalNumberOfRetriesAfterAutoReject  = 0;
    private int totalNumberOfJamErrors               = 0;
    
    
    
    /**********************************************************************
     * Public constructor. 
     * 
     * @param cassetteIndex 1..8
     * 
     * @param dataBytes the total counters data of the bill cassette
     * 
     * @exception DalException when wrong parameter was given
     **********************************************************************/
    public TotalCounters(final int cassetteIndex, final byte[] dataBytes)
      throws DalException
    {
      // The messages carry the cassette index, so a failure names the slice it came from.
      if( dataBytes == null )
      {
        throw new DalException(DalException.ERROR_ARGUMENT, 
            "Cannot call constructor for LogDataReadInitSpecificResponse.TotalCounters(" + cassetteIndex + 
            ",..): dataBytes cannot be null!");
      }
      if( dataBytes.length != DATA_LENGTH )
      {
        throw new DalException(DalException.ERROR_ARGUMENT, 
            "Cannot call constructor for LogDataReadInitSpecificResponse.TotalCounters(" + cassetteIndex + 
            ",..): data length should be " + DATA_LENGTH + " bytes long but given dataBytes is " + 
            dataBytes.length +  "!");
      }
      
      this.cassetteIndex = cassetteIndex;
      
      data = new byte[DATA_LENGTH];
      // All counters below are read from this copy, not from the caller's array.
      System.arraycopy(dataBytes, 0, data, 0, DATA_LENGTH);

      // translating from byte[] into Java primitive data types:
      
      totalNumberOfPickOperations = StandardMessage.translateBytesToInt(data[0],data[1],data[2],data[3]);
      // Pick operations, just above, take four bytes (0..3). Every other counter takes two.
      totalNumberOfLengthLongErrors = StandardMessage.translateBytesToInt(data[4],data[5]);
      totalNumberOfLengthShortErrors = StandardMessage.translateBytesToInt(data[6],data[7]);
      // Bytes 8..9 are skipped, so thickness errors start at byte 10, not 8.
      totalNumberOfThicknessErrors = StandardMessage.translateBytesToInt(data[10],data[11]);
      totalNumberOfSpacingErrors = StandardMessage.translateBytesToInt(data[12],data[13]);
      totalNumberOfPickFromWrongCassetteErrors = StandardMessage.translateBytesToInt(data[14],data[15]);
      totalNumberOfPickErrorsWhileBillsNotLow = StandardMessage.translateBytesToInt(data[16],data[17]);
      totalNumberOfCountUnmatchErrors = StandardMessage.translateBytesToInt(data[18],data[19]);
      totalNumberOfPickRetries = StandardMessage.translateBytesToInt(data[20],data[21]);
      totalNumberOfCountRetriesByCountError = StandardMessage.translateBytesToInt(data[22],data[23]);
      totalNumberOfRetriesAfterAutoReject = StandardMessage.translateBytesToInt(data[24],data[25]);
      // The last decoded counter ends at byte 27. Bytes 28..31 stay undecoded.
      totalNumberOfJamErrors = StandardMessage.translateBytesToInt(data[26],data[27]);
    }  // END of constructor TotalCounters(...)
    
    
    
    /**********************************************************************
     * 
     * @return the cassetteIndex
     **********************************************************************/
    public final int getCassetteIndex()
    {
      return cassetteIndex;
    }

    
    
    /**********************************************************************
     * 
     * @return the TotalCounters data as received
     **********************************************************************/
    public final byte[] getData()
    {
      // Internal array itself, not a copy.
      return data;
    }

    
    
    /**********************************************************************
     * 
     * @return the totalNumberOfPickOperations
     **********************************************************************/
    public final int getTotalNumberOfPickOperations()
    {
      return totalNumberOfPickOperations;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfLengthLongErrors
     **********************************************************************/
    public final int getTotalNumberOfLengthLongErrors()
    {
      return totalNumberOfLengthLongErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfLengthShortErrors
     **********************************************************************/
    public final int getTotalNumberOfLengthShortErrors()
    {
      return totalNumberOfLengthShortErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfThicknessErrors
     **********************************************************************/
    public final int getTotalNumberOfThicknessErrors()
    {
      return totalNumberOfThicknessErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfSpacingErrors
     **********************************************************************/
    public final int getTotalNumberOfSpacingErrors()
    {
      return totalNumberOfSpacingErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfPickFromWrongCassetteErrors
     **********************************************************************/
    public final int getTotalNumberOfPickFromWrongCassetteErrors()
    {
      return totalNumberOfPickFromWrongCassetteErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfPickErrorsWhileBillsNotLow
     **********************************************************************/
    public final int getTotalNumberOfPickErrorsWhileBillsNotLow()
    {
      return totalNumberOfPickErrorsWhileBillsNotLow;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfCountUnmatchErrors
     **********************************************************************/
    public final int getTotalNumberOfCountUnmatchErrors()
    {
      return totalNumberOfCountUnmatchErrors;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfPickRetries
     **********************************************************************/
    public final int getTotalNumberOfPickRetries()
    {
      return totalNumberOfPickRetries;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfCountRetriesByCountError
     **********************************************************************/
    public final int getTotalNumberOfCountRetriesByCountError()
    {
      return totalNumberOfCountRetriesByCountError;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfRetriesAfterAutoReject
     **********************************************************************/
    public final int getTotalNumberOfRetriesAfterAutoReject()
    {
      return totalNumberOfRetriesAfterAutoReject;
    }


    /**********************************************************************
     * 
     * @return the totalNumberOfJamErrors
     **********************************************************************/
    public final int getTotalNumberOfJamErrors()
    {
      return totalNumberOfJamErrors;
    }


    /**********************************************************************
     * Overrides the object's method to print out the data in a user-friendly string. 
     * This function may be used for troubleshooting.
     * 
     * Note: we group the single information pieces using [] to indicate they are 
     * originally from a single byte array !
     * 
     * @return the string representation of the Total Counters data
     **********************************************************************/
    @Override
    public String toString()
    {
      StringBuffer sb = new StringBuffer("TotalCounters information for cassette ");
      sb.append(cassetteIndex);
      // All 32 bytes in hex, undecoded ones included, then the twelve counters in header order
      // separated by ";".
      sb.append(" data = ").append(Utils.byteArrayToHexString(data, DATA_LENGTH)).append("\r\n");
      sb.append("  [ ").append(totalNumberOfPickOperations).append(";");
      sb.append(" ").append(totalNumberOfLengthLongErrors).append(";");
      sb.append(" ").append(totalNumberOfLengthShortErrors).append(";");
      sb.append(" ").append(totalNumberOfThicknessErrors).append(";");
      sb.append(" ").append(totalNumberOfSpacingErrors).append(";");
      sb.append(" ").append(totalNumberOfPickFromWrongCassetteErrors).append(";");
      sb.append(" ").append(totalNumberOfPickErrorsWhileBillsNotLow).append(";");
      sb.append(" ").append(totalNumberOfCountUnmatchErrors).append(";");
      sb.append(" ").append(totalNumberOfPickRetries).append(";");
      sb.append(" ").append(totalNumberOfCountRetriesByCountError).append(";");
      sb.append(" ").append(totalNumberOfRetriesAfterAutoReject).append(";");
      sb.append(" ").append(totalNumberOfJamErrors).append(" ]");  // closing ]
      return sb.toString();
    }

    
    
    /**********************************************************************
     * Prints out the data in a user-friendly string in a more 
     * descriptive format, which makes sense to use when you need e.g. to print it out for 
     * troubleshooting or to log goes out to the log file.
     * 
     * @return the string representation of the Total Counters data, one counter per line
     **********************************************************************/
    public String toSimpleString()
    {
      // One labelled counter per line. Nothing follows the last value, so callers add their own
      // line break.
      StringBuffer sb = new StringBuffer("TotalCounters information for cassette ");
      sb.append(cassetteIndex).append("\r\n");
      sb.append("  Total number of pick operations = ").append(totalNumberOfPickOperations).append("\r\n");
      sb.append("  Total number of length long errors = ").append(totalNumberOfLengthLongErrors).append("\r\n");
      sb.append("  Total number of length short errors = ").append(totalNumberOfLengthShortErrors).append("\r\n");
      sb.append("  Total number of thickness errors = ").append(totalNumberOfThicknessErrors).append("\r\n");
      sb.append("  Total number of spacing errors = ").append(totalNumberOfSpacingErrors).append("\r\n");
      sb.append("  Total number of pick from wrong cassette errors = ").append(totalNumberOfPickFromWrongCassetteErrors).append("\r\n");
      sb.append("  Total number of pick errors while bills not low = ").append(totalNumberOfPickErrorsWhileBillsNotLow).append("\r\n");
      sb.append("  Total number of count unmatch errors = ").append(totalNumberOfCountUnmatchErrors).append("\r\n");
      sb.append("  Total number of count pick retries = ").append(totalNumberOfPickRetries).append("\r\n");
      sb.append("  Total number of count retries by count error = ").append(totalNumberOfCountRetriesByCountError).append("\r\n");
      sb.append("  Total number of retries after auto-reject = ").append(totalNumberOfRetriesAfterAutoReject).append("\r\n");
      sb.append("  Total number of jam errors = ").append(totalNumberOfJamErrors);
      return sb.toString();
    }

  } // END of class TotalCounters
}
