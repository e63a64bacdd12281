package com.wn.retail.dal.f53.data;

import java.util.Objects;

/**
 * Represents the denomination of any given CashUnit / Cassette. The currencyCode
 * and value can be empty or zero if the cassette is intended to get a configuration
 * at run-time.
 */
public class Denomination
{
    /**
     * May be null, since the constructor and setter accept any string. isValid, isUnAssigned,
     * equals and hashCode tolerate null.
     */
    private String  currencyCode = null;
    
    private int     value = 0;
    
    /**
     * Stays -1 until setCassettePosition is called. It is ignored by equals and is not carried
     * over by clone.
     */
    private int     cassettePosition = -1;
    
    
    public Denomination (String currencyCode, int value)
    {
        this.currencyCode = currencyCode;
        this.value = value;
    }

    /**
     * checks whether the denomination is in a not assigned state
     * i.e. the currencyCode is set to '\0\0\0' and value to 0.
     *
     * @return true -> when denomination is not assigned, otherwise false
     */
    public boolean isUnAssigned()
    {
        // A null currencyCode is not the unassigned code. The unassigned code "\0\0\0" has
        // length 3, but value 0 still makes isValid false.
        if ("\0\0\0".equals(currencyCode) && value == 0)
        {
            return true;
        }
        return false;
    }
    
    
    /**
     * Checks whether the denomination is valid or not, by means of a non-null
     * currencyCode of length 3 and value>0.
     * 
     * @return true -> when all fine, otherwise false
     * 
     */
    public boolean isValid()
    {
        if (currencyCode == null) 
        {
            return false;
        }
        // Only the length is checked, so "usd" passes.
        if (currencyCode.length() != 3)
        {
            return false;
        }
        if (value <= 0)
        {
            return false;
        }
        
        return true;
    }
    
    public String getCurrencyCode()
    {
        return currencyCode;
    }

    /**
     * sets the currency code for a new denomination from the configuration. this method is to be
     * used by the cashunit configuration to support late runtime config of cassettes
     *
     * @param newCurrencyCode is the new currency code to be set
     */
    public void setCurrencyCode(String newCurrencyCode)
    {
        this.currencyCode = newCurrencyCode;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * sets the denomination for a new denomination from the configuration. this method is to be
     * used by the cashunit configuration to support late runtime config of cassettes
     *
     * @param newValue is the new denomination to be set
     */
    public void setValue(int newValue)
    {
        this.value = newValue;
    }

    /**
     * returns the current cassette position the denomination is assigned to
     *
     * @return the cassette position
     */
    public int getCassettePosition()
    {
        return cassettePosition;
    }

    /**
     * sets the cassette position of the denomination
     *
     * @param position is the new position
     */
    public void setCassettePosition(int position)
    {
        this.cassettePosition = position;
    }

    @Override
    public String toString()
    {
        return new StringBuffer()
        .append("Denomination[")
        .append(isValid()? "" : "(invalid, )")
        .append(currencyCode)
        .append(":")
        .append(value)
        .append("]")
        .toString();
    }
    
    @Override
	public boolean equals(Object obj)
    {

		if (this == obj)
			return true;
		// A Bill is a Denomination too. Equality uses currencyCode and value only, so two
		// denominations at different cassette positions, or a Bill and a Denomination, are equal.
		if (!(obj instanceof Denomination))
			return false;
		Denomination other = (Denomination) obj;
		if (currencyCode == null) {
			if (other.currencyCode != null)
				return false;
		} else if (!currencyCode.equals(other.currencyCode))
			return false;
		if (value != other.value)
			return false;
		return true;
	}

    /** Uses the same fields as equals, so equal denominations hash alike. */
    @Override
    public int hashCode()
    {
        return Objects.hash(currencyCode, value);
    }
    
    /**
     * returns a copy of the object with the same currencyCode and value
     */
    @Override
    public Denomination clone()
    {
        // The copy gets cassette position -1, not this object's position.
        return new Denomination(currencyCode, value);
    }
}
