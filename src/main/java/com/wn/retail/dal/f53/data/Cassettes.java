package com.wn.retail.dal.f53.data;

import com.alvozo.psw.denominator.IDispensableUnit;
import com.wn.retail.dal.f53.exception.DalException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a container for all cassettes of the CDM-f models.
 */
public final class Cassettes
{
	/** The SCM revision string of this class. */
	public final static String SVN_REVISION = "$Revision: 15135 $";
	
	/** The SCM date string of this class. */
	public final static String SVN_DATE = "$LastChangedDate:: 2014-03-14 09:20:01#$";
	
	/**
	 * Fixed at construction. Every 1-based cassetteIndex check below accepts 1..numberOfCassettes,
	 * and slot i of the array holds the cassette whose index is i+1.
	 */
	private int numberOfCassettes = 0;   
    private Cassette cassette[] = null;
    
    
    
    /**
	 * Standard constructor. Note that the cassette array is created here with the
	 * given numberOfCassettes (but the Cassette objects themselves are NOT created: they need
	 * to be created by the caller of this constructor and set into this Cassette object
	 * using setCassette() method).
	 * 
	 * @param numberOfCassettes
	 */
    public Cassettes(int numberOfCassettes)
    {
    	this.numberOfCassettes = numberOfCassettes;
    	// All slots start as null. The loops over all cassettes (bills, counts, capacity,
    	// thresholds, toString, lookups) dereference every slot, so each index must be filled
    	// through setCassette before they are called. A negative count throws
    	// NegativeArraySizeException here.
    	cassette = new Cassette[numberOfCassettes];
    	
    }


    /**
     * Returns the number of cassettes.
     */
    public final int getNumberOfCassettes()
    {
        return numberOfCassettes;
    }
    
    
    /**
     * Returns the array containing all (existing) Cassette objects.
     */
    public final Cassette[] getCassette()
    {
        // This is the internal array itself, not a copy. Writing into it changes this container
        // without the index check that setCassette does.
        return cassette;
    }
    
    
    /** 
     * Returns an array of return Bill objects from all existing cassette objects.
     * The cassetteIndex (1-based) of the returned object thus correspond to (1-based)
     * cassetteIndex of the given cassette.
     * 
     * @return Array of the cassettes' Bill objects (properties). 
     */
    public final Bill[] getCassetteBillInformation()
    {
    	// Element i holds the bill of cassette i+1.
    	Bill[] billResult = new Bill[numberOfCassettes];
    	for (int i=0; i<numberOfCassettes; i++)
    	{
    		billResult[i] = cassette[i].getBill();
    	}
        return billResult;
    }
    
    
    /**
     * Returns the Cassette object for the given cassetteIndex.
     * @param cassetteIndex  Index of the cassette to return: 
     * 						 first cassette is numbered 1, and so on 
     * 
     * @return The specified cassette.
     * @throws DalException if the cassetteIndex is invalid.
     */
    public final Cassette getCassette(int cassetteIndex) throws DalException
    {
    	// Example with 4 cassettes: index 4 reads slot 3, while 0 and 5 throw.
    	if (cassetteIndex > 0 && cassetteIndex <= numberOfCassettes)
    	{
    		return cassette[cassetteIndex-1];
    	}
    	throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.getCassette(" + cassetteIndex + "): Invalid cassetteIndex: should be between 1 and "
    	                       + numberOfCassettes);
    }
    
    /**
     * Sets the Cassette object into the array at position specified by cassette.getCassetteIndex().
     * 
     * @param cassetteToSet  cassette to put into array
     * @throws DalException if cassetteToSet==null or its cassetteIndex is invalid
     */
    public final void setCassette(Cassette cassetteToSet) throws DalException
    {
    	if (cassetteToSet == null)
    	{
    		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassette(" + cassetteToSet + "): cassetteToSet cannot be null!");
    	}
    	int cassetteIndex = cassetteToSet.getCassetteIndex();
    	if (cassetteIndex > 0 && cassetteIndex <= numberOfCassettes)
    	{
    		// The slot is chosen by the cassette's own index. Setting a second cassette with the
    		// same index replaces the first one.
    		cassette[cassetteIndex-1] = cassetteToSet;
    	}
    	else
    	{
        	throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassette(" + cassetteToSet + "): Invalid cassetteIndex: should be between 1 and "
                                   + numberOfCassettes);
    	}
    }

    
    
    /** 
     * Convenience method to retrieve the hardware denomination value of the given cassette.
     * 
     * @param cassetteIndex
     * @return hardware denomination value
     * @throws DalException if cassetteIndex is invalid.
     */
    public final int getCassetteHardwareDenomination(int cassetteIndex) throws DalException
    {
    	if (cassetteIndex > 0 && cassetteIndex <= numberOfCassettes)
    	{
    		return cassette[cassetteIndex-1].getHardwareDenomination();
    	}
        throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.getCassetteHardwareDenomination(" + cassetteIndex + "): Invalid cassetteIndex: should be between 1 and "
                               + numberOfCassettes);
    }
    
    /**
     * Iterates through the existing cassettes and returns the cassetteIndex (1 based) which
     * contains the given denomination value. This value is compared with the value of the 
     * Bill object of the Cassette (cassette.bill.value).
     * <p>
     * Note: this method assumes the bills are defined first. Also see
     * {@link #getCassetteIndexFromDenomination(String, int)} to consider both denomination and 
     * currencyCode.
     * 
     * @param denominationValue
     * @return non-negative cassetteIndex of the cassette for the given denomination
     * @throws DalException if no cassette could be found from the given denomination value
     */
    public final int getCassetteIndexFromDenominationValue(int denominationValue) throws DalException
    {
        // The first match in slot order wins. If two cassettes hold the same value, the lower
        // index is returned and the other cannot be reached this way.
        for (int i=0; i<numberOfCassettes; i++)
        {
            if (cassette[i].getBill().getValue() == denominationValue)
            {
                return cassette[i].getCassetteIndex();
            }
        }
        
        throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.getCassetteIndexFromDenominationValue(" + denominationValue + "): no cassette could be found from the given denomination value!");
    }
    
    /**
     * Iterates through the existing cassettes and returns the cassetteIndex (1 based) which
     * contains the given denomination value and currencyCode.
     * This value is compared with the value of the 
     * Bill object of the cassette (cassette.Bill.value).
     * <p>
     * Note: this method assumes the bills are defined first.
     * 
     * @param currencyCode the currency code (USD, EUR...). Case sensitive.
     * @param denominationValue
     * 
     * @return non-negative cassetteIndex of the cassette for the given denomination
     * @throws DalException if no cassette could be found from the given denomination value
     */
    public final int getCassetteIndexFromDenomination(String currencyCode, int denominationValue) throws DalException
    {
        for (int i=0; i<numberOfCassettes; i++)
        {
            // The currency comparison is case sensitive ("usd" does not match "USD"). The first
            // match in slot order wins.
            if (cassette[i].getBill().getValue() == denominationValue && cassette[i].getBill().getCurrencyCode().equals(currencyCode))
            {
                return cassette[i].getCassetteIndex();
            }
        }
        
        throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.getCassetteIndexFromDenomination(" + denominationValue + ", " + currencyCode +
                               "): no cassette could be found from the given denomination value/currencyCode!");
    }
    
    
    /**
     * Returns a List of IDispensableUnit objects corresponding to the 
     * currently defined cassettes, with one object for each cassette.
     * The List object is new: the BL (or any external code) may
     * modify it, elements may be removed. The objects themselves
     * are NOT COPIED: they are the actual IDispensableUnit objects,
     * thus modifying the values of an element of the List will modify
     * the IDispensableUnit object as well.
     * 
     * @return List of IDispensableUnit objects.
     */
    public final List<IDispensableUnit> toDispensableUnitList()
    {
    	// A new list is built on each call, in slot order, and holds the cassette objects
    	// themselves.
    	List<IDispensableUnit> units = new ArrayList<IDispensableUnit>(); 
        for (int i=0; i<numberOfCassettes; i++)
        {
            units.add(cassette[i]);
        }
        return units;
    }
    
    
    /**
     * For all existing cassettes, updates the count based on the given 
     * CashCounts object.
     * <p>
     * The counts of all cassettes are first reset to 0. Then, for each cassette,
     * the CashCount at the cassettePosition of the cassette's bill is looked up, and
     * its count is added to the cassette if its denomination maps to a cassette
     * position (>= 0) in the given currentCashCounts.
     * 
     * @param currentCashCounts  object containing the actual cash counts.
     * @throws DalException if currentCashCounts is null
     */
    public final void updateCounts(CashCounts currentCashCounts) throws DalException
    {
    	if (currentCashCounts == null)
    	{
    		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.updateCounts(" + currentCashCounts + "): currentCashCounts cannot be null!");
    	}
    	// first reset cassettes' count
    	for (int cassetteIdx=1; cassetteIdx<=numberOfCassettes; cassetteIdx++)
        {
    		cassette[cassetteIdx-1].setCount(0);	
        }
    	    	
    	for (int cassetteIdx=1; cassetteIdx<=numberOfCassettes; cassetteIdx++)
        {
    	    // The cash count is found by the bill's cassettePosition, not by cassetteIndex. The
    	    // two numberings may differ.
    	    int cassettePosition = getCassette(cassetteIdx).getBill().getCassettePosition();
    	    CashCount currentCashCount = currentCashCounts.getCashCount(cassettePosition);
    	    // The count's denomination is mapped back to a position. A negative result leaves this
    	    // cassette at the 0 set above.
    	    int cassetteIndexEnabled = currentCashCounts.getCassettePositionFromDenomination(currentCashCount.getDenomination());
        	    
	    	if (cassetteIndexEnabled >= 0)
	   	    {
	   	    	// add, do not overwrite
		       cassette[cassetteIdx-1].addCount(currentCashCount.getCount());
	   	    }
        }
    }
    
    
    
    /**
     * Sets the low threshold of the cassette with the given cassetteIndex 
     * (1 based) with the given value.
     * 
     * @param cassetteIndex
     * @param newLowThresholdValue
     * @throws DalException if the cassetteIndex is invalid.
     */
    private final void setCassetteLowThreshold(int cassetteIndex, int newLowThresholdValue) throws DalException
    {
    	if (cassetteIndex > 0 && cassetteIndex <= numberOfCassettes)
    	{
    		getCassette(cassetteIndex).setLowThreshold(newLowThresholdValue);
    		return;
    	}
    	throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassetteLowThreshold(" + 
    						   cassetteIndex + ", " + newLowThresholdValue + "): Invalid cassetteIndex: should be between 1 and " + numberOfCassettes);
    }
    
    /**
     * Sets the low threshold of the cassette with the given denomination value 
     * and the given new low threshold value.
     * <p>
     * The given lowThresholdString format should be the following: <tt>denominationValue:lowThresholdValue</tt>
     * (e.g. <tt>20:200</tt>)   
     * 
     * @param lowThresholdString
     * @throws DalException if the lowThresholdString is not valid, or the denomination value 
     * 						could not be found in the existing cassettes.
     */
    public final void setCassetteLowThreshold(String lowThresholdString) throws DalException
    {
    	if (lowThresholdString == null || lowThresholdString.length() == 0)
    	{
    		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassetteLowThreshold(" + 
    						   lowThresholdString + "): Invalid lowThreshold string! Cannot be null or empty!");
    	}
    	// "20:200" gives ["20","200"]. "20:200:1" has three parts and is rejected. "20:" gives
    	// ["20"] because split drops trailing empty strings, so it is rejected as well. ":200"
    	// passes this check, and then parseInt("") fails below.
    	String[] lowThresholdArray = lowThresholdString.split(":");
    	if (lowThresholdArray.length != 2)
    	{
    		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassetteLowThreshold(" + 
    						   lowThresholdString + "): Invalid lowThreshold string format! Should be <denominationValue>:<lowThresholdValue>!");
    	}
    	try
    	{
    		// Both parts are parsed before any cassette changes, so a bad part leaves every
    		// threshold as it was. parseInt does not trim, so " 20" fails.
    		int denomination = Integer.parseInt(lowThresholdArray[0]);
    		int lowThreshold = Integer.parseInt(lowThresholdArray[1]);
    		
    		// If the value is not found, this call throws its own DalException. That exception
    		// passes through, because only NumberFormatException is caught.
    		int cassetteIndex = getCassetteIndexFromDenominationValue(denomination);
    		if (cassetteIndex == -1)
    		{
        		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassetteLowThreshold(" + 
        						   lowThresholdString + "): Invalid lowThreshold string! The given denominationValue '" + denomination +
        						   "' could not be found in the configured cassettes!");
    		}
    		
    		setCassetteLowThreshold(cassetteIndex, lowThreshold);
    	}
    	catch (NumberFormatException nfe)
    	{
    		throw new DalException(DalException.ERROR_ARGUMENT,"Cannot call Cassettes.setCassetteLowThreshold(" + 
    						   lowThresholdString + "): Invalid lowThreshold string! Should be <denominationValue>:<lowThresholdValue> where" +
    						   " denominationValue and lowThresholdValue should be parsable int!");
    	}
    }
    
    /**
     * Returns an array with the cassettes' capacity.
     * The returned array object is new, elements may be modified.
     * @return int array
     */
    public final int[] getCassettesCapacity() 
    {
    	// Element i holds the capacity of cassette i+1.
    	int[] capacityArray = new int[numberOfCassettes];
    	for (int i=0; i<numberOfCassettes; i++)
    	{
    		capacityArray[i] = cassette[i].getCapacity();
    	}
    	return capacityArray;
    }
    
    /**
     * Returns an array with the cassettes' low threshold.
     * The returned array object is new, elements may be modified.
     * @return int array
     */
    public final int[] getCassettesLowThreshold()
    {
    	int[] lowThresholdArray = new int[numberOfCassettes];
    	for (int i=0; i<numberOfCassettes; i++)
    	{
    		lowThresholdArray[i] = cassette[i].getLowThreshold();
    	}
    	return lowThresholdArray;
    }
    
    /** 
     * Iterates through the existing cassettes and returns the 
     * cassetteIndex (1 based) of the cassette with the given physical 
     * cassette position.    
     * 
     * @param position  The cassette position (= bill.cassettePosition)
     * @return The cassetteIndex (1 based), or -1 if no cassette with the given
     * 			position is defined.
     */
    public final int getCassetteIndexFromPosition(int position)
    {
    	// Matches the physical position, not cassetteIndex. Unlike the denomination lookups, a
    	// miss returns -1 instead of throwing.
    	for (int i=0; i<numberOfCassettes; i++)
        {
            if (cassette[i].getBill().getCassettePosition() == position)
            {
                return cassette[i].getCassetteIndex();
            }
        }
        return -1;
    }
    
    
    @Override
    public String toString()
    {
    	// Example with two cassettes: "Total Cassettes 2: <cassette 1> <cassette 2>".
    	StringBuffer sb= new StringBuffer("Total Cassettes ").append(getNumberOfCassettes()).append(":");
    	for (int i=0; i<numberOfCassettes; i++)
    	{
    		sb.append(" ").append(cassette[i].toString());
    	}
    	return sb.toString();
    }
    
}
