package com.wn.retail.dal.f53.data;

/**
 * Power state of the device.
 */
public final class PowerState
{
	
	public static final PowerState PS_ONLINE = new PowerState(2001);
	
	public static final PowerState PS_OFFLINE = new PowerState(2004);
	
	/**
	 * The unknown state marks an unspecified state.
	 */
	public static final PowerState PS_UNKNOWN = new PowerState(2000);
	
	
	private int value;
	
	
	/**
	 * The constructor is private, so the three constants are the only instances.
	 */
	private PowerState(int value)
	{
		this.value = value;
	}
	
	/**
	 * Returns the numeric value of this power state.
	 */
	public int getValue()
	{
		return value;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		// instanceof is already false for null. Equality is by numeric value.
		if (obj == null || !(obj instanceof PowerState) || ((PowerState)obj).value != this.value)
		{
			return false;
		}
		return true;
	}
	
	
	@Override
	public String toString()
	{
		switch (value) 
		{
		case 2001:
			return "PS_ONLINE";
		case 2004:
			return "PS_OFFLINE";
		case 2000:
			return "PS_UNKNOWN";
		default:
			return "???";
		}
	}

}
