package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;

import java.util.Objects;

/**
 * Semantics: How many items (count) of which denomination (3 chars currency code and value) are held, of which type, at which
 * cassette position and with which hardware denomination.
 */
public final class CashCount {
	public static final String SVN_REVISION = "$Revision: 15129 $";
	public static final String SVN_DATE = "$LastChangedDate:: 2014-03-13 09:34:10#$";

	/**
	 * The concatenation of value with currencyCode describes the CashCount's denomination
	 */
	private Denomination denomination = null;

	/**
	 * Associated count, number of commodities of the same Denomination
	 */
	private int count = 0;

	/**
	 * Object type describing which is the purpose of the CashCount
	 */
	private CashCountType type = CashCountType.TYPE_UNKNOWN;

	/**
	 * Describes if the CashCount is enabled or not
	 */
	private boolean isEnabled = true;

	/**
	 * Describes the position of the commodity in the dispenser.
	 */
	private int cassettePosition = -1;

	/**
	 * Commodity number known by the device.
	 */
	private int hardwareDenomination = -1;

	/**
	 * Integer values of the CashCount types.
	 */
	public static final int T_UNKNOWN = 0;
	/**
	 * These ints equal the values carried by the CashCountType constants (0, 1, 2) and must stay
	 * in step with them.
	 */
	public static final int T_DISPENSABLE = 1;
	public static final int T_REJECTBOX = 2;

	/**
	 * Describes the purpose / the type of the CashCount.
	 */
	public enum CashCountType {
		/****************************************************************************************************************************************************************************************************************************
		 * unknown type
		 * */
		TYPE_UNKNOWN(0),
		/****************************************************************************************************************************************************************************************************************************
		 * dispensable unit
		 * */
		TYPE_DISPENSABLE(1),
		/****************************************************************************************************************************************************************************************************************************
		 * reject box
		 * */
		TYPE_REJECTBOX(2);

		/***************************************************************************************************************************************************************************************************************************
		 * Internal datatype for each value
		 */
		private final int value;

		/***************************************************************************************************************************************************************************************************************************
		 * Constructor for the value of an enum constant
		 */
		private CashCountType(int value) {
			this.value = value;
		}

		/***************************************************************************************************************************************************************************************************************************
		 * Returns the value of an enum constant
		 */
		int getValue() {
			return value;
		}

		/***************************************************************************************************************************************************************************************************************************
		 * Returns a lower case name for each enum instance.
		 */
		public String toString() {
			String logval;

			switch (this) {
			case TYPE_UNKNOWN:
				logval = "type_unknown";
				break;
			case TYPE_DISPENSABLE:
				logval = "type_dispensable";
				break;
			case TYPE_REJECTBOX:
				logval = "type_rejectbox";
				break;
			default:
				logval = "???";
			}
			return logval;
		}
	}

	/**
	 * Constructor for CashCount with explicit enable value and cassette position.
	 * 
	 * @param currencyCode
	 *            Currency code, for example "USD". Null and strings not of length 3 are considered to be invalid arguments.
	 * @param value
	 *            Monetary value with integer base. Must be at least 1.
	 * @param count
	 *            CashCount quantity or number to manage cash of a determined Currency and value
	 * @param type
	 *            CashCount type, to describe what kind of CashCount it is
	 * @param enabled
	 *            Enable value to enable/disable management of this CashCount instance
	 * @param cassettePos
	 *            Cassette position to describe the cassette of this CashCount
	 * @param hardwareDenom
	 *            Hardware denomination of this CashCount
	 * 
	 * @exception throws DalException
	 *                for invalid currencyCode or value argument
	 */
	public CashCount(String currencyCode, int value, int count, CashCountType type, boolean enabled, int cassettePos, int hardwareDenom)
			throws DalException {
		// Only the constructors check the currency code and value; setCurrencyCode and
		// setDenominationValue pass new values on without these checks. Count, type, position and
		// hardware denomination are taken unchecked, so a negative count is accepted.
		if (currencyCode == null || currencyCode.length() != 3) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for CashCount(" + currencyCode + "," + value + "," + count + ","
					+ type + "," + enabled + "," + cassettePos + "," + hardwareDenom + "): invalid argument for currencyCode=" + currencyCode);
		} else if (value < 1) {
			throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call constructor for CashCount(" + currencyCode + "," + value + "," + count + ","
					+ type + "," + enabled + "," + cassettePos + "," + hardwareDenom + "): invalid argument for : value=" + value
					+ " is out of allowed range!");
		}

		// Each CashCount gets its own Denomination, so changing its code or value through the
		// setters does not touch other counts built from the same arguments.
		this.denomination = new Denomination(currencyCode, value);
		this.count = count;
		this.type = type;
		this.isEnabled = enabled;
		this.cassettePosition = cassettePos;
		this.hardwareDenomination = hardwareDenom;
	}

	/**
	 * Constructor for an enabled CashCount.
	 * 
	 * @param currencyCode
	 *            Currency code, for example "USD". Null and strings not of length 3 are considered to be invalid arguments.
	 * @param value
	 *            Monetary value with integer base. Must be at least 1.
	 * @param count
	 *            CashCount quantity or number to manage cash of a determined Currency and value
	 * @param type
	 *            CashCount type, to describe what kind of CashCount it is
	 * @param cassetteIdx
	 *            Cassette position to describe the cassette of this CashCount
	 * @param hardwareDenom
	 *            Hardware denomination of this CashCount
	 * 
	 * @exception throws DalException
	 *                for invalid currencyCode or value argument.
	 */
	public CashCount(String currencyCode, int value, int count, CashCountType type, int cassetteIdx, int hardwareDenom) throws DalException {
		this(currencyCode, value, count, type, true, cassetteIdx, hardwareDenom);
	}

	/**
	 * Constructor for an enabled CashCount with a count of 0.
	 * 
	 * @param currencyCode
	 *            Currency code, for example "USD". Null and strings not of length 3 are considered to be invalid arguments.
	 * @param value
	 *            Monetary value with integer base. Must be at least 1.
	 * @param type
	 *            CashCount type, to describe what kind of CashCount it is
	 * @param cassetteIdx
	 *            Cassette position to describe the cassette of this CashCount
	 * @param hardwareDenom
	 *            Hardware denomination of this CashCount
	 * 
	 * @exception throws DalException
	 *                for invalid currencyCode or value argument.
	 */
	public CashCount(String currencyCode, int value, CashCountType type, int cassetteIdx, int hardwareDenom) throws DalException {
		this(currencyCode, value, 0, type, true, cassetteIdx, hardwareDenom);
	}

	/**
	 * Returns the Denomination instance associated to the current CashCount
	 * 
	 * @return reference to denomination
	 */
	public final Denomination getDenomination() {
		// Returns the held instance itself, so changes made through it change this count's
		// currency and value.
		return this.denomination;
	}

	/**
	 * Returns currency code of current CashCount
	 * 
	 * @return string containing currency code
	 */
	public final String getCurrencyCode() {
		return this.denomination.getCurrencyCode();
	}

	/**
	 * Returns value for the current CashCount
	 * 
	 * @return integer value
	 */
	public final int getValue() {
		return this.denomination.getValue();
	}

	/**
	 * Returns count for the current CashCount
	 * 
	 * @return integer count
	 */
	public final int getCount() {
		return this.count;
	}

	/**
	 * Sets count for the current CashCount.
	 * 
	 * @param count
	 *            integer value
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets currency code for the current CashCount.
	 * 
	 * @param currencyCode
	 *            new currency code
	 */
	public final void setCurrencyCode(String currencyCode) {
		this.denomination.setCurrencyCode(currencyCode);
	}

	/**
	 * Sets denomination value for the current CashCount.
	 * 
	 * @param newValue
	 *            is the new denomination value
	 */
	public final void setDenominationValue(int newValue) {
		this.denomination.setValue(newValue);
	}

	/**
	 * Gets the type of current CashCount.
	 * 
	 * @return the type value of this CashCount
	 */
	public final CashCountType getType() {
		return type;
	}

	/**
	 * Sets the type of current CashCount.
	 * 
	 * @param newTypeValue
	 *            is the new type value
	 */
	public final void setType(CashCountType newTypeValue) {
		type = newTypeValue;
	}

	/**
	 * Gets the enabled of current CashCount.
	 * 
	 * @return a boolean value describing if the CashCount is enabled (true) or disabled (false)
	 */
	public final boolean getEnabled() {
		return isEnabled;
	}

	/**
	 * Sets the enabled of current CashCount.
	 * 
	 * @param enabled
	 *            value
	 */
	public final void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	/**
	 * Gets the cassette position of current CashCount
	 * 
	 * @return integer value describing the cassette position of the CashUnit related to this CashCount
	 */
	public final int getCassettePosition() {
		return cassettePosition;
	}

	/**
	 * Sets the cassette position of current CashCount
	 * 
	 * @param cassettePos
	 *            value
	 */
	public final void setCassettePosition(int cassettePos) {
		cassettePosition = cassettePos;
	}

	/**
	 * Gets the hardware denomination of current CashCount
	 * 
	 * @return integer value describing the hardware denomination of the CashUnit related to this CashCount
	 */
	public final int getHardwareDenomination() {
		return hardwareDenomination;
	}

	/**
	 * Sets the hardware denomination of current CashCount
	 * 
	 * @param newHardwareDenominationValue
	 *            value
	 */
	public final void setHardwareDenomination(int newHardwareDenominationValue) {
		hardwareDenomination = newHardwareDenominationValue;
	}

	/**
	 * Adds a value (delta) to the current amount/count of the CashCount
	 * 
	 * @param countToBeAdded
	 *            count value to be added to the current amount/count of the CashCount
	 * @exception throws DalException
	 *                if CashCount is disabled.
	 */
	public final void addCount(int countToBeAdded) throws DalException {
		// A disabled count rejects the change with error 106 and keeps its count unchanged.
		if (!this.isEnabled) {
			throw new DalException(DalException.ERROR_ILLEGAL, "Cannot call CashCount.addCount(" + countToBeAdded + ") for CashCount " + this.toString()
					+ ": CashCount is disabled!");
		}
		// No bound is applied: the count may go negative, or wrap around past Integer.MAX_VALUE.
		count += countToBeAdded;
	}

	/**
	 * Substracts a value (delta) from the current amount/count of the CashCount
	 * 
	 * @param countToBeSubstracted
	 *            count value to be substrated from the current amount/count of the CashCount
	 * @exception throws DalException
	 *                if CashCount is disabled.
	 */
	public final void substractCount(int countToBeSubstracted) throws DalException {
		// Same rule as addCount: a disabled count rejects the change with 106 and is left as it
		// was.
		if (!this.isEnabled) {
			throw new DalException(DalException.ERROR_ILLEGAL, "Cannot call CashCount.substractCount(" + countToBeSubstracted + ") for CashCount "
					+ this.toString() + ": CashCount is disabled!");
		}
		// Subtracting more than the count leaves a negative count, and a negative argument
		// increases it.
		count -= countToBeSubstracted;
	}

	/**
	 * Gets the string value of the current CashCount. Format: CashCount[3xUSD:1:type_dispensable:1:true:5].
	 * 
	 * @return formatted string value of the cash count
	 */
	public String toString() {
		// Field order is count, currency, value, type, cassette position, enabled flag, hardware
		// denomination. For example, 3 enabled dispensable USD 1 bills at position 1 with hardware
		// denomination 5 give the documented string.
		return new StringBuffer().append("CashCount[").append(this.count).append("x").append(this.getCurrencyCode()).append(":").append(this.getValue())
				.append(":").append(this.getType().toString()).append(":").append(this.getCassettePosition()).append(":").append(this.getEnabled())
				.append(":").append(this.getHardwareDenomination()).append("]").toString();
	}

	/**
	 * Clones this CashCount
	 * 
	 * @return clone of the current CashCount
	 */
	public CashCount clone() {
		try {
			// Rebuilding through the full constructor re-runs its checks. If the current code or
			// value is rejected, null is returned instead of a copy.
			return new CashCount(this.denomination.getCurrencyCode(), this.denomination.getValue(), this.count, this.type, this.isEnabled,
					this.cassettePosition, this.hardwareDenomination);
		} catch (DalException e) {
			return null;
		}
	}

	/**
	 * Returns true if both instances contain the same denomination/type/hardware denomination, regardless of relative count/enabling
	 */
	public boolean equals(Object obj) {
		// Count, enabled flag and cassette position are ignored, so two counts of the same
		// denomination, type and hardware denomination at different positions compare equal.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CashCount other = (CashCount) obj;
		if (denomination == null) {
			if (other.denomination != null) {
				return false;
			}
		} else if (!denomination.equals(other.denomination)) {
			return false;
		}

		// Enum constants are single instances, so identity comparison is enough.
		if (type != other.type) {
			return false;
		}

		if (hardwareDenomination != other.hardwareDenomination) {
			return false;
		}

		return true;
	}

	/** Uses the same fields as equals, so equal instances hash alike. */
	@Override
	public int hashCode() {
		return Objects.hash(denomination, type, hardwareDenomination);
	}
}
