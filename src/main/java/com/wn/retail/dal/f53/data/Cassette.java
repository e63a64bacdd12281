package com.wn.retail.dal.f53.data;

import com.alvozo.psw.denominator.IDispensableUnit;
import com.wn.retail.dal.f53.exception.DalException;

/**
 * A single cassette. A cassette is a physical assembly that can hold a stack of bills. Each cassette has a bill assigned,
 * a low threshold, a capacity and a current count.
 */
public final class Cassette implements IDispensableUnit {
	public static final String SVN_REVISION = "$Revision: 13350 $";
	public static final String SVN_DATE = "$LastChangedDate:: 2013-10-31 15:24:18#$";

	/**
	 * Marking identifier of the cassette.
	 */
	private int cassetteIndex;

	/**
	 * Number of commodities representing a near-empty inventory of the cassette. Can only be set between 0 and the capacity.
	 */
	private int lowThreshold;

	/**
	 * Number of commodities which fully fill the cassette.
	 */
	private int capacity;

	/**
	 * Integer count.
	 */
	private int count;

	/**
	 * Contained bill.
	 */
	private Bill bill;

	/**
	 * No range check here: the low threshold may start outside 0..capacity, and only
	 * setLowThreshold enforces the range. Count starts at 0. billSettings must be non-null for
	 * toString, getId and getHardwareDenomination.
	 */
	public Cassette(int cassetteIdx, int lowThreshold, int capacity, Bill billSettings) {
		this.cassetteIndex = cassetteIdx;
		this.lowThreshold = lowThreshold;
		this.capacity = capacity;
		this.bill = billSettings;
	}

	/**
	 * Marking identifier of the cassette.
	 */
	public final int getCassetteIndex() {
		return this.cassetteIndex;
	}

	/**
	 * Number of commodities representing a near-empty inventory of the cassette.
	 */
	public final int getLowThreshold() {
		return lowThreshold;
	}

	/**
	 * Sets a new low value for the cassette. Note that this value can only be set between 0 and the cassette capacity, otherwise this is an error.
	 */
	public final void setLowThreshold(int newLowThresholdValue) throws DalException {
		// Both limits are inclusive, so 0 and the capacity itself are accepted.
		if (newLowThresholdValue < 0) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call Cassette.setLowThreshold(" + newLowThresholdValue
					+ "): Invalid low threshold value! Negative values are not allowed!");
		} else if (newLowThresholdValue > this.capacity) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call Cassette.setLowThreshold(" + newLowThresholdValue
					+ "): Invalid low threshold value! Cannot be over the capacity value which is " + this.capacity);
		}

		this.lowThreshold = newLowThresholdValue;
	}

	/**
	 * Number of commodities which fully fill the cassette.
	 */
	public final int getCapacity() {
		return capacity;
	}

	/**
	 * Returns the cached bill profile of the cassette.
	 */
	public final Bill getBill() {
		return bill;
	}

	/**
	 * Hardware representation for this cassette: the hardware cassette index of its bill.
	 */
	public final int getHardwareDenomination() {
		return this.bill.getHardwareCassetteIndex();
	}

	/**
	 * Returns a string representation.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Cassette ").append(getCassetteIndex()).append(": ");
		sb.append("lowThreshold=").append(lowThreshold).append(", ");
		sb.append("capacity=").append(capacity).append(", ");
		sb.append("bill=").append(bill.toString()).append(", ");
		return sb.toString();
	}

	public void addCount(int countToAdd) {
		// The count is not checked against capacity or zero, and a negative argument lowers it.
		count += countToAdd;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int newCount) {
		this.count = newCount;
	}

	// implementing the IDispensableUnit interface
	/**
	 * Returns the bill value of the current cassette, regardless of the position.
	 * @return integer value
	 */
	public int getNoteValueAt(int position) {

		// The cassette holds a single bill type, so the position argument is ignored.
		return this.bill.getValue();
	}

	/**
	 * Returns unique identifier for the current cassette.
	 * @return String format "CURRENCYCODE_BILLVALUE_INDEX-CASSETTEINDEX"
	 */
	public String getId() {

		// Example: a USD bill of value 20 in cassette 3 gives "USD_20_INDEX-3".
		return bill.getCurrencyCode() + "_" + bill.getValue() + "_INDEX-" + this.cassetteIndex;
	}
}
