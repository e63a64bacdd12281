package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**
 * Abstraction of a specific response for a "Bill Diagnosis" response.
 */
public final class BillDiagnosisSpecificResponse {
	
	public static final String SVN_REVISION = "$Revision: 10427 $";
	public static final String SVN_DATE     = "$LastChangedDate:: 2012-11-22 10:40:22#$";
	
	/* The length of specific response data*/
	private static final int RESPONSE_LENGTH = 33;
	/* The specific response data */
	private byte[] specificResponseData = null;
	/* OPR */
	private byte OPR;
	/* The cassette diagnosis information */
	private CassetteDiagnosisInformation[] cassetteDiagnosisInformation = null;
	
    /**
     * Constructor.
     * @param specificResponseDataBytes The specific response data bytes
     * @throws DalException 
     * 		Is thrown, if the specificResponseDataBytes is null or its length does not match the field RESPONSE_LENGTH
     */
	public BillDiagnosisSpecificResponse(byte[] specificResponseDataBytes) throws DalException {
		if (specificResponseDataBytes == null){
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillDiagnosisSpecificResponse(..): specificResponseDataBytes cannot be null!");
		}
		if (specificResponseDataBytes.length != RESPONSE_LENGTH) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillDiagnosisSpecificResponse(..): Given specificResponseDataBytes length = " + specificResponseDataBytes.length 
										+ " does not match the expecting length = " + RESPONSE_LENGTH);
		}
		
		this.specificResponseData = new byte[RESPONSE_LENGTH];
		this.cassetteDiagnosisInformation = new CassetteDiagnosisInformation[StandardMessage.MAX_CASSETTES];
		
		System.arraycopy(specificResponseDataBytes, 0, this.specificResponseData, 0, RESPONSE_LENGTH);
		this.OPR = specificResponseDataBytes[0];
		
		// Example for cassette 3 (i = 2): bytes 9-12 of the response.
		for (int i=0; i<StandardMessage.MAX_CASSETTES; i++){
			byte[] dataBytes = new byte[4];
			System.arraycopy(specificResponseDataBytes, i*4+1, dataBytes, 0, 4);
			this.cassetteDiagnosisInformation[i] = new CassetteDiagnosisInformation(i+1, dataBytes);
		}
	}

	/**
	 * Gets the specific response data bytes.
	 * @return the specific response data bytes
	 */
	public final byte[] getSpecificResponseData(){
		return this.specificResponseData;
	}
	
	/**
	 * Gets the bill diagnosis information (with denomination, length and thickness) for a given cassette index.
	 * @param cassetteIndex the cassette index
	 * @return the bill diagnosis information (with denomination, length and thickness) for a given cassette index
	 * @throws DalException
	 * 		Is thrown, if the given cassette index is out of range [1..8]
	 * 		or if this.cassetteDiagnosisInformation is null.
	 */
	public final int[] getBillDiagnosisInformationForCassette(int cassetteIndex) throws DalException{
		// Cannot be null once the constructor has returned, because the array is filled there for
		// all 8 cassettes.
		if (this.cassetteDiagnosisInformation == null){
            throw new DalException(DalException.ERROR_ILLEGAL, "Cannot call BillDiagnosisSpecificResponse.getBillDiagnosisInformationForCassette(" + cassetteIndex + "): cassetteDiagnosisInformation is null!");
		}
		
	    // The index is 1-based: cassette 1 is array slot 0.
	    if (cassetteIndex <= 0 || cassetteIndex > StandardMessage.MAX_CASSETTES) {
    		throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call BillDiagnosisSpecificResponse.getBillDiagnosisInformationForCassette(" + cassetteIndex + "): given cassetteIndex is out of range!");
	    }
	    
	    return this.cassetteDiagnosisInformation[cassetteIndex-1].getDiagnosisInformation();
	}
	
    /**
     * Returns the bill diagnosis specific response object as string.
     * @return the bill diagnosis specific response object as string
     */
	public String toString(){
		StringBuffer sb = new StringBuffer("BillDiagnosisSpecificResponse: \r\n");
		
		sb.append("OPR: ").append(Utils.byteToHexString(this.OPR))
						.append("\r\n");
		sb.append(CassetteDiagnosisInformation.header)
						.append("\r\n");
		for (int i=0; i < this.cassetteDiagnosisInformation.length; i++){
			sb.append(this.cassetteDiagnosisInformation[i].toString())
						.append("\r\n");
			
		}
		return sb.toString();
	}

	/**
	 * Non-static inner class; cassetteIndex runs 1..8 as assigned by the enclosing constructor.
	 */
	protected final class CassetteDiagnosisInformation {
		/* The length of data */
		private static final int DATA_LENGTH = 4; 
		/* The header for the toString method */
		private final static String header = "Denomination | Average length | Average thickness";
		/* The cassette index */
		private int cassetteIndex;
		/* The data */
		private byte[] data = null;
		/* The bill denomination */
		private int denomination;
		/* The bill length */
		private int length;
		/* The bill thickness */
		private int thickness;
		
	    /**
	     * Constructor.
	     * @param cassetteIdx The cassette index (1..8)
	     * @param dataBytes The data bytes
	     * @throws DalException 
	     * 		Is thrown, if the dataBytes length do not match with the field DATA_LENGTH
	     */
		public CassetteDiagnosisInformation(int cassetteIdx, byte[] dataBytes) throws DalException {
			if (dataBytes.length != DATA_LENGTH) {
				throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for BillDiagnosisSpecificResponse.CassetteDiagnosisInformation(" + cassetteIdx + ",..): CassetteDiagnosisInformation data length should be " + DATA_LENGTH + " bytes long!");
			}
			
			this.cassetteIndex = cassetteIdx;
			this.data = new byte[DATA_LENGTH];
			System.arraycopy(dataBytes, 0, this.data, 0, DATA_LENGTH);
			// Read unsigned, so each value is 0-255. Byte 3 is kept in data but not decoded.
			this.denomination = Utils.byteToUnsignedInt(this.data[0]);
			this.length = Utils.byteToUnsignedInt(this.data[1]);
			this.thickness = Utils.byteToUnsignedInt(this.data[2]);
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
		 * Gets the denomination.
		 * @return the denomination
		 */
		public final int getDenomination(){
			return denomination;
		}

		/**
		 * Gets the length.
		 * @return the length
		 */
		public final int getLength(){
			return length;
		}

		/**
		 * Gets the thickness.
		 * @return the thickness
		 */
		public final int getThickness(){
			return thickness;
		}
		
		/**
		 * Gets the diagnosis information (with denomination, length and thickness).
		 * @return the diagnosis information (with denomination, length and thickness)
		 */
		public final int[] getDiagnosisInformation(){
			// A new array on every call, so callers cannot alter the stored values through it.
			int[] diagnosisInfo = new int[3];
			diagnosisInfo[0] = this.denomination;
			diagnosisInfo[1] = this.length;
			diagnosisInfo[2] = this.thickness;
			return diagnosisInfo;
		}

		/**
	     * Returns the cassette diagnosis information object as string.
	     * @return the cassette diagnosis information object as string
	     */
		public String toString(){
			StringBuffer sb = new StringBuffer("DiagnosisInformation for cassette " +cassetteIndex);
			sb.append(" data = ").append(Utils.byteArrayToHexString(this.data, DATA_LENGTH))
							.append("\r\n");
			sb.append("  [ ")
			 		.append(this.denomination).append("; ")
					.append(" ").append(this.length).append("; ")
					.append(" ").append(this.thickness)
					.append(" ]");
			
			return sb.toString();
		}
	}
}
