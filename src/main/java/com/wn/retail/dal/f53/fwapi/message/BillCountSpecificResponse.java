package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**
 * Abstraction of a specific response for a "Bill Count" response.
 */
public final class BillCountSpecificResponse {
	
	public static final String SVN_REVISION = "$Revision: 9950 $";
	public static final String SVN_DATE     = "$LastChangedDate:: 2012-09-14 11:26:12#$";
	
	/* The length of specific response data*/
	private static final int RESPONSE_LENGTH = 222;
	/* The specific response data */
	private byte[] specificResponseData = null;
	/* The number of counted bills */
	private int[] numberOfCountedBills = null;
	/* The number of bill rejections */
	private int[] numberOfBillRejections = null;
	/* The cassette statistical information */
	private CassetteStatisticalInformation[] cassetteStatisticalInformation = null;
	
    /**
     * Constructor.
     * @param specificResponseDataBytes The specific response data bytes
     * @throws DalException 
     * 		Is thrown, if the specificResponseDataBytes is null or its length does not match the field RESPONSE_LENGTH
     */
	public BillCountSpecificResponse(byte[] specificResponseDataBytes) throws DalException {
		if (specificResponseDataBytes == null){
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillCountSpecificResponse(..): specificResponseDataBytes cannot be null!");
		}
		if (specificResponseDataBytes.length != RESPONSE_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillCountSpecificResponse(..): Given specificResponseDataBytes length = " + specificResponseDataBytes.length 
										+ " does not match the expecting length = " + RESPONSE_LENGTH);
		}
		
		this.specificResponseData = new byte[RESPONSE_LENGTH];
		this.numberOfCountedBills = new int[StandardMessage.MAX_CASSETTES];
		this.numberOfBillRejections = new int[StandardMessage.MAX_CASSETTES];
		this.cassetteStatisticalInformation = new CassetteStatisticalInformation[StandardMessage.MAX_CASSETTES];
		
		// Copied, so later changes to the caller's array do not affect this object.
		System.arraycopy(specificResponseDataBytes, 0, this.specificResponseData, 0, RESPONSE_LENGTH);
		
		// Example for i = 2: counted bills at 4-5 (cassette 3) and 121-122 (cassette 7),
		// rejections at 12-13 and 129-130. Statistics are at 48-63 and 165-180.
		for (int i=0; i<4; i++){
			// countedBills is refilled for each of the four two-byte fields. Each value is
			// translated before the next copy overwrites the buffer.
			byte[] countedBills = new byte[2];
			byte[] statisticInfo = new byte[16];
			System.arraycopy(this.specificResponseData, i*2, countedBills, 0, 2);
			this.numberOfCountedBills[i] = StandardMessage.translateIsoToInt(countedBills);
			System.arraycopy(this.specificResponseData, i*2+8, countedBills, 0, 2);
			this.numberOfBillRejections[i] = StandardMessage.translateIsoToInt(countedBills);
			System.arraycopy(this.specificResponseData, i*2+117, countedBills, 0, 2);
			this.numberOfCountedBills[i+4] = StandardMessage.translateIsoToInt(countedBills);
			System.arraycopy(this.specificResponseData, i*2+125, countedBills, 0, 2);
			this.numberOfBillRejections[i+4] = StandardMessage.translateIsoToInt(countedBills);
			
			System.arraycopy(this.specificResponseData, i*16+16, statisticInfo, 0, 16);
			this.cassetteStatisticalInformation[i] = new CassetteStatisticalInformation(i+1, statisticInfo);
			// statisticInfo can be reused for the cassette 5-8 block because the
			// CassetteStatisticalInformation constructor copies its 16 bytes.
			System.arraycopy(this.specificResponseData, i*16+133, statisticInfo, 0, 16);
			this.cassetteStatisticalInformation[i+4] = new CassetteStatisticalInformation(i+5, statisticInfo);
		}
	}

	/**
	 * Gets the specific response data bytes.
	 * @return the specific response data bytes
	 */
	public final byte[] getSpecificResponseData(){
		// Returns the internal array, not a copy. Changes made by the caller are visible here.
		return this.specificResponseData;
	}
	
	/**
	 * Gets the number of counted bills for all 8 cassettes.
	 * @return the number of counted bills
	 */
	public final int[] getNumberOfCountedBills(){
		return this.numberOfCountedBills;
	}
	
	/**
	 * Gets the number of bill rejections for all 8 cassettes.
	 * @return the number of bill rejections
	 */
	public final int[] getNumberOfBillRejections(){
		return this.numberOfBillRejections;
	}
	
	/**
	 * Gets the CassetteStatisticalInformation for all 8 cassettes.
	 * @return to CassetteStatisticalInformation for all 8 cassettes
	 */
	public final CassetteStatisticalInformation[] getCassetteStatisticalInformation(){
		return this.cassetteStatisticalInformation;
	}
	
    /**
     * Returns the bill count specific response object as string.
     * @return the bill count specific response object as string
     */
	public String toString(){
		StringBuffer sb = new StringBuffer("BillCountSpecificResponse: \r\n");
		
		sb.append("numberOfCountedBills: ").append(this.numberOfCountedBills.length)
						.append(" = ").append(Utils.intArrayToStringBuffer(this.numberOfCountedBills, this.numberOfCountedBills.length))
						.append("\r\n");
		sb.append("numberOfBillRejections: ").append(this.numberOfBillRejections.length)
						.append(" = ").append(Utils.intArrayToStringBuffer(this.numberOfBillRejections, this.numberOfBillRejections.length))
						.append("\r\n");
		sb.append(CassetteStatisticalInformation.header)
						.append("\r\n");
		// numberOfCountedBills and cassetteStatisticalInformation are both sized 8 in the
		// constructor, so one length serves both.
		for (int i=0; i < this.numberOfCountedBills.length; i++){
			sb.append(this.cassetteStatisticalInformation[i].toString())
						.append("\r\n");
			
		}
		return sb.toString();
	}

	/**
	 * Non-static inner class. The cassette index is 1-based: 1-4 come from the first block, 5-8
	 * from the second.
	 */
	protected final class CassetteStatisticalInformation {
		/* The length of data */
		private static final int DATA_LENGTH = 16; 
		/* The header for the toString method */
		private final static String header = "Length Long errors | Length short errors | Thickness errors | Spacing errors | Pick from wrong cassette errors | Pick errors while bills not low | Count unmatch errors | Pick retries | Count retries by count error | Retries after auto-reject | Jam errors ";
		/* The cassette index */
		private int cassetteIndex;
		/* The data */
		private byte[] data = null;
		/* The number of length long errors */
		private int numberOfLengthLongErrors = 0;
		/* The number of length short errors */
		private int numberOfLengthShortErrors = 0;
		/* The number of thickness errors */
		private int numberOfThicknessErrors = 0;
		/* The number of spacing errors */
		private int numberOfSpacingErrors = 0;
		/* The number of pick from wrong cassette errors */
		private int numberOfPickFromWrongCassetteErrors = 0;
		/* The number of pick errors while bills not low */
		private int numberOfPickErrorsWhileBillsNotLow = 0;
		/* The number of count unmatch errors */
		private int numberOfCountUnmatchErrors = 0;
		/* The number of pick retries */
		private int numberOfPickRetries = 0;
		/* The number of count retries by count error */
		private int numberOfCountRetriesByCountError = 0;
		/* The number of retries after auto-reject */ 
		private int numberOfRetriesAfterAutoReject = 0;
		/* The number of jam errors */
		private int numberOfJamErrors = 0;
		
	    /**
	     * Constructor.
	     * @param cassetteIdx The cassette index (1..8)
	     * @param dataBytes The data bytes
	     * @throws DalException 
	     * 		Is thrown, if the dataBytes length do not match with the field DATA_LENGTH
	     */
		public CassetteStatisticalInformation(int cassetteIdx, byte[] dataBytes) throws DalException {
			// A null dataBytes raises a NullPointerException here, not a DalException.
			if (dataBytes.length != DATA_LENGTH) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillCountSpecificResponse.CassetteStatisticalInformation(" + cassetteIdx + ",..): CassetteStatisticalInformation data length should be " + DATA_LENGTH + " bytes long!");
			}
			
			this.cassetteIndex = cassetteIdx;
			this.data = new byte[DATA_LENGTH];
			System.arraycopy(dataBytes, 0, this.data, 0, DATA_LENGTH);
			
			// Each counter is one unsigned byte, 0-255, e.g. 0xC8 gives 200.
			// Bytes 2 and 12-15 are not decoded.
			numberOfLengthLongErrors = 				this.data[0] & 0xFF;
			numberOfLengthShortErrors = 			this.data[1] & 0xFF;
			numberOfThicknessErrors = 				this.data[3] & 0xFF;
			numberOfSpacingErrors = 				this.data[4] & 0xFF;
			numberOfPickFromWrongCassetteErrors = 	this.data[5] & 0xFF;
			numberOfPickErrorsWhileBillsNotLow = 	this.data[6] & 0xFF;
			numberOfCountUnmatchErrors = 			this.data[7] & 0xFF;
			numberOfPickRetries = 					this.data[8] & 0xFF;
			numberOfCountRetriesByCountError = 		this.data[9] & 0xFF;
			numberOfRetriesAfterAutoReject = 		this.data[10] & 0xFF;
			numberOfJamErrors = 					this.data[11] & 0xFF;
		}
		
		/**
		 * Gets the cassette index.
		 * @return the cassette index
		 */
		public final int getCassetteIndex(){
			return this.cassetteIndex;
		}
		
		/**
		 * Gets the data bytes.
		 * @return the data bytes
		 */
		public final byte[] getData(){
			return this.data;
		}

		/**
		 * Gets the number of length long errors.
		 * @return the numberOfLengthLongErrors
		 */
		public final int getNumberOfLengthLongErrors(){
			return numberOfLengthLongErrors;
		}

		/**
		 * Gets the number of length short errors.
		 * @return the numberOfLengthShortErrors
		 */
		public final int getNumberOfLengthShortErrors(){
			return numberOfLengthShortErrors;
		}

		/**
		 * Gets the number of thickness errors.
		 * @return the numberOfThicknessErrors
		 */
		public final int getNumberOfThicknessErrors(){
			return numberOfThicknessErrors;
		}

		/**
		 * Gets the number of spacing errors.
		 * @return the numberOfSpacingErrors
		 */
		public final int getNumberOfSpacingErrors(){
			return numberOfSpacingErrors;
		}

		/**
		 * Gets the number of pick from wrong cassette errors.
		 * @return the numberOfPickFromWrongCassetteErrors
		 */
		public final int getNumberOfPickFromWrongCassetteErrors(){
			return numberOfPickFromWrongCassetteErrors;
		}

		/**
		 * Gets the number of pick errors while bills not low.
		 * @return the numberOfPickErrorsWhileBillsNotLow
		 */
		public final int getNumberOfPickErrorsWhileBillsNotLow(){
			return numberOfPickErrorsWhileBillsNotLow;
		}

		/**
		 * Gets the number of count unmatch errors.
		 * @return the numberOfCountUnmatchErrors
		 */
		public final int getNumberOfCountUnmatchErrors(){
			return numberOfCountUnmatchErrors;
		}

		/**
		 * Gets the number of pick retries.
		 * @return the numberOfPickRetries
		 */
		public final int getNumberOfPickRetries(){
			return numberOfPickRetries;
		}

		/**
		 * Gets the number of count retries by count error.
		 * @return the numberOfCountRetriesByCountError
		 */
		public final int getNumberOfCountRetriesByCountError(){
			return numberOfCountRetriesByCountError;
		}

		/**
		 * Gets the number of retries after auto-reject.
		 * @return the numberOfRetriesAfterAutoReject
		 */
		public final int getNumberOfRetriesAfterAutoReject(){
			return numberOfRetriesAfterAutoReject;
		}

		/**
		 * Gets the number of jam errors.
		 * @return the numberOfJamErrors
		 */
		public final int getNumberOfJamErrors(){
			return numberOfJamErrors;
		}
		
	    /**
	     * Returns the cassette statistical information object as string.
	     * @return the cassette statistical information object as string
	     */
		public String toString(){
			StringBuffer sb = new StringBuffer("StatisticalInformation for cassette " +cassetteIndex);
			sb.append(" data = ").append(Utils.byteArrayToHexString(this.data, DATA_LENGTH))
							.append("\r\n");
			sb.append("  [ ")
			 		.append(this.numberOfLengthLongErrors).append("; ")
					.append(" ").append(this.numberOfLengthShortErrors).append("; ")
					.append(" ").append(this.numberOfThicknessErrors).append("; ")
					.append(" ").append(this.numberOfSpacingErrors).append("; ")
					.append(" ").append(this.numberOfPickFromWrongCassetteErrors).append("; ")
					.append(" ").append(this.numberOfPickErrorsWhileBillsNotLow).append("; ")
					.append(" ").append(this.numberOfCountUnmatchErrors).append("; ")
					.append(" ").append(this.numberOfPickRetries).append("; ")
					.append(" ").append(this.numberOfCountRetriesByCountError).append("; ")
					.append(" ").append(this.numberOfRetriesAfterAutoReject).append("; ")
					.append(" ").append(this.numberOfJamErrors)
					.append(" ]");
			
			return sb.toString();
		}
	}
}
