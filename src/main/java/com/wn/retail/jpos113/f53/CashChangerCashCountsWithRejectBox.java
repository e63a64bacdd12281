package com.wn.retail.jpos113.f53;

import jpos.JposConst;
import jpos.JposException;

/**
 * Splits a cash count string into normal and reject box CashChangerCashCounts.
 */
public final class CashChangerCashCountsWithRejectBox {

    /** SVN Revision Tag */
    public static final String SVN_REVISION = "$Revision: 9993 $";
    /** SVN Date Tag */
    public static final String SVN_DATE = "$LastChangedDate:: 2012-09-20 15:31:18#$";

    private CashChangerCashCounts normalCC = null;
    private CashChangerCashCounts rejectCC = null;

    private String normalCashCountString = "";
    private String rejectCashCountString = "";
    private String rejectBoxSeparator = "";

    /**
     * Constructor with reject box support. Can used with one/both boxes.
     * 
     * @param cashCountString the string to be used to split into normal and reject CashChangerCashCounts
     * @param countsExpected for strict checking if counts must be contained in the string
     * @param rejectBoxExpected for strict checking if a reject box is expected
     * @param rejectBoxSeparator The separator between normal and reject CashChangerCashCounts
     * @throws Exception if cashCountString contains an invalid format
     */
    public CashChangerCashCountsWithRejectBox(String cashCountString, boolean countsExpected, boolean rejectBoxExpected,
            String rejectBoxSeparator) throws Exception {

        // Without the flag the string is not searched for the separator and rejectCC stays null.
        if (rejectBoxExpected) {// the string includes possible normal and reject CashChangerCashCounts

            // search for the reject box separator
            int idxRejectBoxSeparator = cashCountString.indexOf(rejectBoxSeparator);
            // Reported as a JposException with JPOS_E_ILLEGAL rather than a plain Exception.
            if (idxRejectBoxSeparator == -1) {
                // No reject box separator detected!
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The CashCount String does not contain the rejectBoxSeparator!");
            }

            // The separator is kept only when a split happened, so getCashCountString returns the
            // input unchanged either way.
            this.rejectBoxSeparator = rejectBoxSeparator;

            this.normalCashCountString = cashCountString.substring(0, idxRejectBoxSeparator);
            this.rejectCashCountString = cashCountString.substring(idxRejectBoxSeparator + rejectBoxSeparator.length(),
                    cashCountString.length());

            this.normalCC = new CashChangerCashCounts(normalCashCountString, countsExpected);
            // Both boxes are checked with the same countsExpected, so each must carry counts when
            // counts are expected.
            this.rejectCC = new CashChangerCashCounts(rejectCashCountString, countsExpected);
        }
        else { // only normal CC!

            this.normalCashCountString = cashCountString;

            this.normalCC = new CashChangerCashCounts(normalCashCountString, countsExpected);
        }
    }

    /**
     * @return normal CashChangerCashCounts
     */
    public final CashChangerCashCounts getNormalCashChangerCashCounts() {
        return normalCC;
    }

    /**
     * @return reject CashChangerCashCounts
     */
    public final CashChangerCashCounts getRejectCashChangerCashCounts() {
        return rejectCC;
    }

    /**
     * @return normal CashChangerCashCounts string
     */
    public final String getNormalCashCountString() {
        return normalCashCountString;
    }

    /**
     * @return reject CashChangerCashCounts string
     */
    public final String getRejectCashCountString() {
        return rejectCashCountString;
    }

    /**
     * @return returns the complete cash count string.
     */
    public final String getCashCountString() {
        // After a split, normal part plus separator plus reject part is exactly the original
        // string.
        return new StringBuffer(normalCashCountString).append(rejectBoxSeparator).append(rejectCashCountString)
                .toString();
    }
}
