package com.wn.retail.dal.f53.fwapi.message;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

/**
 * Command has the same functionality like a StandardMessage, but has a unique
 * mnemonic according to the device documentation.
 * <br>
 * <dl><dt><b>Class variable:</b></dt>
 * <dd>The class has no class variables.</dd>
 * </dl> 
 * <dl><dt><b>Instance variable:</b></dt>
 *	<dd>private final String mnemonic;
 *	<br>The unique mnemonic, e.g. "CM"
 *	<br>
 *	</dd>
 *  <dd>private Response response;
 *  <br>The derived response
 *  <br> 
 * </dl>
 * <dl><dt><b>Methods: </b></dt>
 * <dd>public Command(String mnemonic, byte header, byte[] data, boolean assignDataLater)</dd>
 * <br>
 * 		<dl><dd>The constructor builds the common message fields by calling the
 *       super constructor, stores the mnemonic and remembers assignDataLater.</dd></dl> 
 * <dd>public void setResponse(Response response)</dd>
 * * <br>
 *     <dl><dd>Sets the derived response.</dd></dl>
 * <dd>public Response getResponse()</dd>
 * * <br>
 *     <dl><dd>Returns the derived response.</dd></dl>
 * <dd>public String getMnemonic()</dd>
 * <br>
 *     <dl><dd>Returns the mnemonic.</dd></dl>
 * </dl>    
 */
public class Command extends StandardMessage {

    /* The mnemonic of the command, e.g. "CM" */
    private final String mnemonic;
    
    /* The derived response */ 
    private Response response = null;
    
	private boolean assignDataLater = false;

    /**
     * Constructor.
     * @param mnemonic Unique command mnemonic according to the device documentation
     * @param header The header field of the message
     * @param data The message data
     * @param assignDataLater passed on to the StandardMessage constructor
     * @throws DalException
     * 		Is thrown, if the mnemonic is null or empty
     **/
	public Command(String mnemonic, byte header, byte[] data,  boolean assignDataLater ) throws DalException {
		// Java requires the super call first, so any StandardMessage check on header and data runs
		// before the mnemonic check.
		super(header, data, assignDataLater);
		if (mnemonic == null || mnemonic.length() == 0){
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for Command(" +mnemonic + "," + Utils.byteToHexString(header) + ",..," + assignDataLater + "): invalid mnemonic!");
		}
        this.mnemonic = mnemonic;
        this.assignDataLater = assignDataLater;
	}
	
    /**
     * Gets the command`s mnemonic.
     * @return the command`s mnemonic.
     */
	public String getMnemonic(){
		return mnemonic;
	}
	
    /**
     * Sets the derived response for this command.
     * @param response the command`s response
     * @throws DalException
     * 		Is never thrown
     */
	public void setResponse(Response response) throws DalException {
		// No check is made: null is accepted and removes a previously set response.
		this.response = response;
	}
	
    /**
     * Gets the command`s response.
     * @return the derived response
     */
	public Response getResponse(){
		return response;
	}
	
	/**
	 * Create a string out of this Command
	 */
	public String toString(){
		// Produces "[" + mnemonic + ":" + the StandardMessage text + "]", e.g. "[CM:...]".
		return new StringBuffer().append("[").append(mnemonic).append(":").append(super.toString()).append("]").toString();
	}
}
