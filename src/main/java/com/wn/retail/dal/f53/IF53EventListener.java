package com.wn.retail.dal.f53;

import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.data.DispenseEvent;
import com.wn.retail.dal.f53.data.PowerState;
import com.wn.retail.dal.f53.data.SystemError;

import java.util.EventListener;

/**
 * This interface describes all methods that are used to e.g. signal device errors.
 * Upon receiving an event from the device an appropriate IF53EventListener implementation
 * is called.
 */
public interface IF53EventListener extends EventListener {

	// callbacks
	public void powerStatusChanged(PowerState powerState);

	/**
	 * Only dispenseEventOccurred is documented; the other callbacks carry the raw value the device
	 * reported for that event.
	 */
	public void statisticalInformationChanged(DeviceStatus status);

	public void billsPresenceAtExitTrayChanged(boolean billsPresent);

	public void cassetteStatusChanged(int cassetteIndex, CassetteStatus status, DeviceStatus deviceStatus);

	public void cassetteLevelStatusChanged(int cassetteIndex, CassetteLevelStatus status);

	public void deviceErrorOccurred(SystemError error);

	public void billEjectionOrRejectionOccurredAfterInitialization(String info); // bill(s) have been ejected or rejected

	public void billsSettingsLost(DeviceStatus status);

	/**
	 * This is called when an bill is dispensed from a cassette successfully.
	 *
	 * @param info contains the information about the dispensed bill
	 */
	public void dispenseEventOccurred(DispenseEvent info);

	public void errorRegistersChanged(byte[] errorRegisters);

	// enums
	public static enum CassetteStatus {
		/**
		 * Each constant carries a numeric code read through getCassetteStatus(); toString() gives
		 * the mnemonic, which is the same text as the constant name.
		 */
		CASSETTE_OK("CASSETTE_OK", 101),
		CASSETTE_REMOVED("CASSETTE_REMOVED", 102),
		;

		private int cassetteStatus;
		private String mnemonic;

		private CassetteStatus(String description, int status) {
			this.cassetteStatus = status;
			this.mnemonic = description;
		}

		public int getCassetteStatus() {
			return cassetteStatus;
		}

		/**
		 * Returns the mnemonic passed to the constructor, not name(); the two match only while
		 * every constant passes its own name.
		 */
		public String toString() {
			return this.mnemonic;
		}
	}

	/**
	 * Same layout as CassetteStatus, but here the code is read through a getter that is also named
	 * getCassetteStatus().
	 */
	public static enum CassetteLevelStatus {
		CASSETTE_LEVEL_OK("CASSETTE_LEVEL_OK", 13),
		CASSETTE_LEVEL_LOW("CASSETTE_LEVEL_LOW", 12),
		;

		private int cassetteLevelStatus;
		private String mnemonic;

		private CassetteLevelStatus(String description, int status) {
			this.cassetteLevelStatus = status;
			this.mnemonic = description;
		}

		public int getCassetteStatus() {
			return cassetteLevelStatus;
		}

		public String toString() {
			return this.mnemonic;
		}
	}
}
