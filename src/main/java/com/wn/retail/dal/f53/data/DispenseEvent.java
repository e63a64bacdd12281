package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;

/**
 * This class provides the data of an hopper dispense event. The number N of dispensed
 * items and an optional error code is provided for each cassette that can be addressed
 * via an array.
 * The event must provide information, when a dispense request has been finished.
 */
public final class DispenseEvent
{
	/**
	 * No shown method sets this back to false once it is set.
	 */
	private boolean isDispenseDone = false;

    private boolean isHopperError = false;

    // number of dispensed items per hopper (one element per hopper, up to 8 hoppers);
    // element 0 is for hopper 1
	private int[] dispensedItems = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    private int [] errors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * returns weather or not the cassette dispensing is currently in progress or has been completed
     *
     * @return true, when dispensing is finished -> otherwise false
     */
    public boolean isDispenseDone()
    {
        return isDispenseDone;
    }

    /**
     * sets the state of the dispense done to finished
     */
    public void setDispenseDone()
    {
        this.isDispenseDone = true;
    }

    /**
     * adds the number of dispensed items to the ones already dispensed for the given hopper.
     * 
     * @param hopperIndex hopper index [1..8]
     * @param counter number of items to add to current value
     */
    public void addDispensedItems(int hopperIndex, int counter)
    {
        // hopperIndex is not range checked. Anything outside 1..8 throws
        // ArrayIndexOutOfBoundsException, unlike setHopperError, which ignores it.
        this.dispensedItems[hopperIndex-1] += counter;
    }
    
    
    /**
     * sets the number of dispensed items for the given hopperIndex: this
     * overwrites any previous value.
     * 
     * @param hopperIndex hopper index [1..8]
     * @param delta number of dispensed items
     */
    public void setDispensedItems(int hopperIndex, int delta) {
    	// Same 1..8 rule as addDispensedItems.
    	this.dispensedItems[hopperIndex-1] = delta;  
    }
    
    

    /**
     * returns a copy of the array containing the number of dispensed items per hopper.
     * Element 0 is for hopper 1.
     *
     * @return the number of dispensed items per hopper (8 elements)
     */
    public int [] getDispensedItems()
    {
    	int[] ret = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        // A copy is returned so callers cannot alter the stored counts.
        System.arraycopy(dispensedItems, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * sets the error for the specified hopper. A zero errorCode or a hopperIndex
     * outside 1..8 is ignored.
     * 
     * @param hopperIndex hopper index (hopper number: 1..8)
     * @param errorCode error code
     */
    public void setHopperError(int hopperIndex, int errorCode)
    {
        // A zero code never clears an earlier error. Once any hopper error is set, isHopperError
        // stays true.
        if(errorCode != 0 && hopperIndex>=1 && hopperIndex<=8)
        {
            this.isHopperError = true;
            this.errors[hopperIndex-1] = errorCode;
        }
    }

    /**
     * indicates if a hopper error occurred during the dispensing. 
     * @return true if error has occurred -> otherwise false
     */
    public boolean isHopperError()
    {
        return isHopperError;
    }

    /**
     * returns a copy of the array containing the hopper specific error codes
     * (0 in case of no error). Element 0 is for hopper 1.
     *
     * @return the hardware-specific error codes per hopper
     */
    public int[] getHopperErrors()
    {
    	int[] ret = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(errors, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Constructor.
     */
	public DispenseEvent()
    {
    }
    
    
    
    /**
     * Copy constructor used by clone().
     * 
     * @param isDepositDone
     * @param isHopperError
     * @param dispensedItems
     * @param errors
     */
    private DispenseEvent(boolean isDepositDone,
			boolean isHopperError, int[] dispensedItems, int[] errors)
	{
		this.isDispenseDone = isDepositDone;
		this.isHopperError = isHopperError;
		// The length is taken from the argument, so more than 8 elements would throw. clone passes
		// only this object's own 8-element arrays.
		System.arraycopy(dispensedItems, 0, this.dispensedItems, 0, dispensedItems.length);
        System.arraycopy(errors, 0, this.errors, 0, errors.length);
	}
    
    
    
    /**
     * returns a copy of the object (the exception is not copied)
     */
    @Override
    public DispenseEvent clone()
    {
    	return new DispenseEvent(isDispenseDone,	isHopperError, dispensedItems, errors);
    }

    
    
    @Override
    public String toString()
    {
    	StringBuffer sb= new StringBuffer("DispenseEvent[");

    	// Must match the 8-element arrays above.
    	int maxHoppers = 8;

    	sb.append("counter:" );
    	sb.append(dispensedItems[0]);
    	for(int i=1;i<maxHoppers; i++ )
    	{
    		sb.append("," );
    		sb.append(dispensedItems[i]);
    	}
    	
    	sb.append(", errors:");
    	
    	// Codes print only after a hopper error was set, e.g.
    	// "errors:0x0,0x1a,0x0,0x0,0x0,0x0,0x0,0x0".
    	if(!isHopperError)
    	{
    	    sb.append("none");
    	}
    	else
    	{
    	    sb.append("0x" );
    	    sb.append( Integer.toHexString(errors[0]));
    	    for(int i=1;i<maxHoppers; i++ )
    	    {
    	        sb.append( ",0x");
    	        sb.append( Integer.toHexString(errors[i]) );
    	    }
    	}
    	
    	sb.append(", exception:");
    	
    	if(dalException == null)
		{
    	    sb.append("none");
		}
    	else
    	{
    	    sb.append(dalException);
    	}
    	if (isDispenseDone)
        {
        	sb.append(", dispense:done]" );
        }
        else
        {
        	sb.append(", dispense:in progress]" );
        }
        
        return sb.toString();
    }
    
    
    
    /**
     * clone does not copy this, so a cloned event reports "exception:none".
     */
    private DalException dalException = null;
    
    public void setException(DalException de)
    {
        dalException = de;
    }
    
    public DalException getException()
    {
        return dalException;
    }
}
