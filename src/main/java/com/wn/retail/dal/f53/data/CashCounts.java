package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.CashChangerCashCounts;
import com.wn.retail.jpos113.f53.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class holds all CashCount objects of the
 * {@link F53CashDeviceDAL F53CashDeviceDAL} layer,
 * so each List of CashCount objects found in the DAL, is an object of this class,
 * and every operation on a List of CashCount objects in the DAL is implemented in this class.
 */
public final class CashCounts {
    public static final String SVN_REVISION = "$Revision: 15135 $";                   //$NON-NLS-1$
    public static final String SVN_DATE = "$LastChangedDate:: 2014-03-14 09:20:01#$"; //$NON-NLS-1$

    /** Version information in counter file. */
    private static final String VERSION_DENOM_FILE = "MONEY-TYPE:V3.2";

    /** internal List object to hold the CashCount objects of this class. */
    private List<CashCount> cashCounts = null;

    /**
     * Constructs a new CashCounts object from the given CashCount array.
     *
     * @param countersArray CashCount[] The array of CashCount elements used to initialize the internal List of this class.
     *
     * @throws DalException Thrown if the given countersArray was null.
     */
    public CashCounts(CashCount[] countersArray) throws DalException {
        // A null array is rejected; an empty array gives an empty list.
        if (countersArray == null)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call constructor for CashCounts: cashCount array cannot be null!");

        this.cashCounts = new Vector<CashCount>();
        for (int i = 0; i < countersArray.length; i++)
            this.cashCounts.add(countersArray[i]);

        // Note: the given elements are not cloned but taken as references
        // into the internal list.
    }

    /**
     * Or with a list of CashCount objects.
     *
     * @param countersList List<CashCount> The list of CashCount elements to initialize the internal List of this object.
     *
     * @throws DalException Thrown if the given countersList was null.
     */
    public CashCounts(List<CashCount> countersList) throws DalException {
        if (countersList == null)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call constructor for CashCounts: cashCount list cannot be null!");

        // The list is passed through Utils.cloneList, while the array constructor adds the given
        // references.
        this.cashCounts = Utils.cloneList(countersList);
    }

    /**
     * Returns the size of the internal List of this object.
     *
     * @return int The size of the internal List.
     */
    public int getCashCountsSize() {
        if (this.cashCounts == null)
            return 0;
        return cashCounts.size();
    }

    /**
     * Adds a CashCount object to the internal List of this object.
     *
     * @param cashCountToAdd CashCount The CashCount object to add.
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void addCashCount(CashCount cashCountToAdd) throws DalException {
        // A null entry is ignored.
        if (cashCountToAdd == null)
            return;

        // An entry is merged only when equals() matches and the cassette position is the same. An
        // equal entry in another cassette is appended as a new element.
        int ccIndex = indexOfWithCassetteIndexCheck(cashCountToAdd);
        // Merging changes the stored object's count. For an object built with the array
        // constructor, that stored object is the caller's array element.
        if (ccIndex != -1)
            this.cashCounts.get(ccIndex).addCount(cashCountToAdd.getCount());
        else
            this.cashCounts.add(cashCountToAdd);
    }

    /**
     * Adds an array of CashCount objects to the internal List of this object.
     *
     * @param cashCountsToAdd CashCount[] The CashCount objects to add.
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void addCashCount(CashCount[] cashCountsToAdd) throws DalException {
        if (cashCountsToAdd == null)
            return;

        for (int i = 0; i < cashCountsToAdd.length; i++)
            addCashCount(cashCountsToAdd[i]);
    }

    /**
     * Adds a List of CashCount objects to the internal List of this object.
     *
     * @param cashCountsToAdd List<CashCount> The CashCount objects to add
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void addCashCount(List<CashCount> cashCountsToAdd) throws DalException {
        if (cashCountsToAdd == null)
            return;

        Iterator<CashCount> ccIterator = cashCountsToAdd.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            addCashCount(cc);
        }
    }

    /**
     * Substracts a CashCount count from the internal List of this object.
     * No check is done here whether the count becomes negative,
     * so it's up to the user of this class to check, if the count to substract is available
     * in the internal list of this object.
     *
     * @param cashCountToSubstract CashCount The CashCount count to substract.
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void substractCashCount(CashCount cashCountToSubstract) throws DalException {
        if (cashCountToSubstract == null)
            return;

        // Matching works as in addCashCount: equals() plus the same cassette position. Without a
        // match the method throws instead of adding a negative entry.
        int ccIndex = indexOfWithCassetteIndexCheck(cashCountToSubstract);
        if (ccIndex != -1)
            this.cashCounts.get(ccIndex).substractCount(cashCountToSubstract.getCount());
        else
            throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.substractCashCount(" + cashCountToSubstract
                                    + "): CashCount index could not found!");
    }

    /**
     * Substracts the counts of an array of CashCount objects from the internal List of this object.
     *
     * @param cashCountsToSubstract CashCount[] The CashCount count to substract.
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void substractCashCount(CashCount[] cashCountsToSubstract) throws DalException {
        if (cashCountsToSubstract == null)
            return;

        // Elements before a failing one have already been subtracted, and they are not restored.
        for (int i = 0; i < cashCountsToSubstract.length; i++)
            substractCashCount(cashCountsToSubstract[i]);
    }

    /**
     * Substracts the counts of a List of CashCount objects from the internal List of this object.
     *
     * @param cashCountsToSubstract List<CashCount> The List of CashCount objects whose counts should be substracted from the internal List.
     * 
     * @throws DalException Thrown in case of an internal error.
     */
    public void substractCashCount(List<CashCount> cashCountsToSubstract) throws DalException {
        if (cashCountsToSubstract == null)
            return;

        Iterator<CashCount> ccIterator = cashCountsToSubstract.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            substractCashCount(cc);
        }
    }

    /**
     * Checks if the internal List of this object holds enough counts of a given CashCount object.
     * All CashCounts matching the given cashCountToCheck will be counted,
     * so this method should be used in conjunction with {@link #resetCounts() resetCounts}.
     *
     * @param cashCountToCheck CashCount The CashCount object to check.
     *
     * @return boolean: true if there are enough CashCount counts, false otherwise.
     *
     * @throws DalException Thrown in case of an internal error.
     */
    public boolean hasEnoughCounts(CashCount cashCountToCheck) throws DalException {
        // A null request is treated as satisfiable.
        if (cashCountToCheck == null)
            return true;

        // do an optimization brake: search for the indexes of the cc's to check;
        // this is done by searching for the first and last cc entry for the given cc to check,
        // because in this way, we limit the iterator used below to iterate only trough the sublist
        // of the given cc to check (which is independent of this counter list's size)
        int ccIndex = this.cashCounts.indexOf(cashCountToCheck);
        // An entry missing from the list throws instead of returning false.
        if (ccIndex == -1)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.hasEnoughCounts(" + cashCountToCheck
                                    + "): CashCount not found!");
        // Only entries between the first and last match are scanned. The equals() test inside the
        // loop skips non-matching entries that lie in between.
        int lastCCIndex = this.cashCounts.lastIndexOf(cashCountToCheck);

        // Counts of all equal entries are summed, whatever their cassette position. Example: equal
        // entries holding 3 and 4 with a requested count of 6 give a total of 7, so the result is
        // true.
        int totalCount = 0;

        for (int i = ccIndex; i <= lastCCIndex; i++) {
            CashCount currentCashCount = this.cashCounts.get(i);
            if (currentCashCount.equals(cashCountToCheck))
                totalCount = totalCount + currentCashCount.getCount();
        } // end for
        if (totalCount >= cashCountToCheck.getCount())
            return true;
        return false;
    }

    /**
     * Checks if the internal List of this object holds enough counts of a given array of CashCount objects.
     * All CashCounts matching the given cashCountsToCheck will be counted,
     * so this method should be used in conjunction with {@link #resetCounts() resetCounts}.
     *
     * @param cashCountsToCheck CashCount[] The CashCount objects to check.
     *
     * @return boolean: true if there are enough CashCount counts, false otherwise.
     *
     * @throws DalException Thrown in case of an internal error.
     */
    public boolean hasEnoughCounts(CashCount[] cashCountsToCheck) throws DalException {
        if (cashCountsToCheck == null)
            return true;

        // Each element is checked on its own against the full stock, so two requests for the same
        // denomination are not added together. With a stock of 7, requests of 4 and 4 both pass.
        for (int i = 0; i < cashCountsToCheck.length; i++) {
            if (!hasEnoughCounts(cashCountsToCheck[i]))
                return false;
        }
        return true;
    }

    /**
     * Checks if the internal List of this object holds enough counts of a List of CashCount objects.
     * All CashCounts matching the given cashCountsToCheck will be counted,
     * so this method should be used in conjunction with {@link #resetCounts() resetCounts}.
     *
     * @param cashCountsToCheck List<CashCount> The List of CashCount objects to check.
     *
     * @return boolean: true if there are enough CashCount counts, false otherwise.
     *
     * @throws DalException Thrown in case of an internal error.
     */
    public boolean hasEnoughCounts(List<CashCount> cashCountsToCheck) throws DalException {
        if (cashCountsToCheck == null)
            return true;

        Iterator<CashCount> ccIterator = cashCountsToCheck.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (!hasEnoughCounts(cc))
                return false;
        }
        return true;
    }

    /**
     * Resets all counters in this object.
     * The CashCounts objects in the internal List are not deleted from the List;
     * their values are only set to 0.
     */
    public void resetCounts() {
        if (this.cashCounts == null)
            return;

        // Entries stay in the list with count 0, so equals-based lookups and the cassette-position
        // getters still find them.
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null)
                cc.setCount(0);
        } // end while
    }

    /**
     * Gets the CashString (C53 compatible string) from this object.
     *
     * @return String: the CashString from the internal list as a C53 compatible string.
     */
    public String getCashString() {
        // Builds comma-separated "value:count" pairs and sums the counts of adjacent entries that
        // equals() treats as the same. Example: sorted values 5, 10, 10 with counts 2, 3, 4, where
        // the two 10 entries are equal, give "5:2,10:7". Disabled entries are included, and an
        // empty list yields "".
        StringBuffer sb = new StringBuffer();
        CashCount[] sortedCashCountArray = getSortedCashCountArray(true);

        if (sortedCashCountArray != null && sortedCashCountArray.length > 0) {
            CashCount previousCC = sortedCashCountArray[0];
            int countForDenom = 0;
            
            if (previousCC != null) {
                sb.append(previousCC.getValue()).append(":");
                countForDenom = previousCC.getCount();
                // A single element is complete once its count is appended. With more elements, a
                // count is written only when the next different entry or the last element is
                // reached.
                if (sortedCashCountArray.length == 1) // only element
                    sb.append(countForDenom);
            }
            
            for (int i = 1; i < sortedCashCountArray.length; i++) {
                CashCount currentCC = sortedCashCountArray[i];

                if (currentCC != null) {
                    // The last element must flush the running count, whether it joins the previous
                    // group or starts its own.
                    if (i == sortedCashCountArray.length-1) { // last element
                        if (currentCC.equals(previousCC)) {
                            countForDenom = countForDenom + currentCC.getCount();
                            sb.append(countForDenom);
                        } else {
                            sb.append(countForDenom).append(",").append(currentCC.getValue()).append(":").append(currentCC.getCount());
                        }

                    } else { // not last element

                        if (currentCC.equals(previousCC)) {
                            countForDenom = countForDenom + currentCC.getCount();

                        } else {
                            // The previous group's count is written before the new value, so the
                            // output stays one count behind the loop until the last element.
                            sb.append(countForDenom).append(",").append(currentCC.getValue()).append(":");
                            countForDenom = currentCC.getCount();
                        }
                    }
                } // end if currentCC

                previousCC = currentCC;
            } // end for
        } // end if sortedCashCountArray
        return sb.toString();
    }

    /**
     * Returns the internal List of this object as an array of CashCount objects.
     *
     * @param includeDisabledCashCount boolean If true, disabled CashCounts are included also in the returned array, otherwise not.
     *
     * @return CashCount[] The List of CashCounts as a CashCount array.
     */
    public CashCount[] getCashCountArray(boolean includeDisabledCashCount) {
        int cashCountSize = this.cashCounts.size();

        // Null list entries are not counted as disabled. With false, each null therefore leaves an
        // unfilled null slot at the end of the returned array.
        if (!includeDisabledCashCount)
            cashCountSize = cashCountSize - getNumberOfDisabledCashCounts();
        CashCount[] cashCountArray = new CashCount[cashCountSize];
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();
        int index = 0;

        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            // With true, null list entries are copied into the array as they are.
            if (includeDisabledCashCount)
                cashCountArray[index++] = cc;
            else if (cc != null) {
                if (cc.getEnabled())
                    cashCountArray[index++] = cc;
            }
        } // end while

        return cashCountArray;
    }

    /**
     * Returns the internal List of this object as a sorted array of CashCount objects
     * (sorted by CashCount.Value).
     *
     * @param includeDisabledCashCount boolean If true, disabled CashCounts are included also in the returned array, otherwise not.
     *
     * @return CashCount[] The List of CashCounts as a sorted CashCount array.
     */
    public CashCount[] getSortedCashCountArray(boolean includeDisabledCashCount) {
        CashCount[] cashCountArray = getCashCountArray(includeDisabledCashCount);
        sortCashCountArray(cashCountArray);
        return cashCountArray;
    }

    /**
     * Checks if this object has empty CashCount objects within its internal List,
     * depending on the given flag.
     *
     * @param includeDisabledCashCount boolean If true, disabled CashCounts will be checked also, otherwise not.
     *
     * @return boolean true, if this object has empty CashCounts, false otherwise.
     */
    public boolean hasEmptyCashCounts(boolean includeDisabledCashCount) {
        CashCount[] cashCountArray = getCashCountArray(includeDisabledCashCount);

        if (cashCountArray == null)
            return true;
        for (int i = 0; i < cashCountArray.length; i++) {
            // Null entries are skipped, and the first entry with count 0 returns true. A list with
            // no entries returns false.
            if (cashCountArray[i] != null)
                if (cashCountArray[i].getCount() == 0)
                    return true;
        }
        return false;
    }

    /**
     * Checks if all counts within this object are 0.
     * 
     * @return boolean true if all counts are 0; false otherwise
     */
    public boolean isCompletelyEmpty() {
        // A list with no entries counts as completely empty.
        if (cashCounts == null || cashCounts.size() == 0) {
            return true;
        }
        
        try {
            // The check goes through the cash-string form and CashChangerCashCounts, so only the
            // coin counts it returns are tested. Any exception, including a parse failure, yields
            // false.
            CashChangerCashCounts cc = new CashChangerCashCounts(getCashString(), true);
            int[] counts = cc.getCoinCounts();
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the enabled status of the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the enabled status should be returned.
     *
     * @return boolean The enabled status of the given cassetttePosition.
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public boolean getEnabledStatus(int cassettePosition) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.getEnabledStatus(" + cassettePosition
                                   + "): cashCounts is null or empty!");
        // Returns the value of the first entry with this position. An empty list throws code 106,
        // and an unknown position throws code 100.
        Iterator<CashCount> ccIterator = cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition)
                    return cc.getEnabled();
            }
        }

        throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.getEnabledStatus(" + cassettePosition
                                    + "): invalid cassettePosition given!");
    }

    /**
     * Returns the denomination value of the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the denomination value should be returned.
     *
     * @return int The denomination value of the given cassetttePosition.
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public int getValue(int cassettePosition) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.getValue(" + cassettePosition + "): cashCounts is null or empty!");
        Iterator<CashCount> ccIterator = cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition)
                    return cc.getValue();
            }
        }

        throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.getValue(" + cassettePosition
                                    + "): invalid cassettePosition given!");
    }

    /**
     * Returns the current count of the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the count should be returned.
     *
     * @return int The count of the given cassettePosition.
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public int getCount(int cassettePosition) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.getCount(" + cassettePosition + "): cashCounts is null or empty!");
        Iterator<CashCount> ccIterator = cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition)
                    return cc.getCount();
            }
        }

        throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.getCount(" + cassettePosition
                                    + "): invalid cassettePosition given!");
    }

    /**
     * Returns the hardware denomination value of the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the hardware denomination should be returned.
     *
     * @return int The hardware denomination value of the given cassetttePosition.
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public int getHardwareDenomination(int cassettePosition) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.getHardwareDenomination(" + cassettePosition
                                   + "): cashCounts is null or empty!");
        Iterator<CashCount> ccIterator = cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition)
                    return cc.getHardwareDenomination();
            }
        }

        throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.getHardwareDenomination(" + cassettePosition
                                    + "): invalid cassettePosition given!");
    }

    /**
     * Sets a new hardware denomination value to the given cassette position.
     *
     * @param cassettePosition int The cassette position for that the hardware denomination should be set.
     * @param newHardwareDenominationValue int The new hardware denomination to set.
     *
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public void setHardwareDenomination(int cassettePosition, int newHardwareDenominationValue) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.setHardwareDenomination(" + cassettePosition + ", "
                                   + newHardwareDenominationValue + "): cashCounts is null or empty!");

        // Every entry with this position is updated, not only the first; found records whether any
        // entry matched.
        Iterator<CashCount> ccIterator = cashCounts.iterator();
        boolean found = false;
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition) {
                    cc.setHardwareDenomination(newHardwareDenominationValue);
                    found = true;
                }
            }
        }

        if (!found)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                        "Cannot call CashCounts.setHardwareDenomination(" + cassettePosition + ", "
                                        + newHardwareDenominationValue + "): invalid cassettePosition given!");
    }

    /**
     * Sets a new currency code to the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the new currency code should be set.
     * @param newCurrencyCode String The new currency code.
     *
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public void setCurrencyCode(int cassettePosition, String newCurrencyCode) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.setCurrencyCode(" + cassettePosition + ", " + newCurrencyCode
                                   + "): cashCounts is null or empty!");

        Iterator<CashCount> ccIterator = cashCounts.iterator();
        boolean found = false;
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition) {
                    cc.setCurrencyCode(newCurrencyCode);
                    found = true;
                }
            }
        }

        if (!found)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                        "Cannot call CashCounts.setCurrencyCode(" + cassettePosition + ", "
                                        + newCurrencyCode + "): invalid cassettePosition given!");
    }

    /**
     * Sets a new denomination value to the given cassette position.
     *
     * @param cassettePosition int The cassette position for which the new denomination value should be set.
     * @param newDenominationValue int The new denomination value to set.
     *
     * @throws DalException Thrown if an invalid cassettePosition is given.
     */
    public void setDenominationValue(int cassettePosition, int newDenominationValue) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.setDenominationValue(" + cassettePosition + ", "
                                   + newDenominationValue + "): cashCounts is null or empty!");

        Iterator<CashCount> ccIterator = cashCounts.iterator();
        boolean found = false;
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition) {
                    cc.setDenominationValue(newDenominationValue);
                    found = true;
                }
            }
        }

        if (!found)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                        "Cannot call CashCounts.setDenominationValue(" + cassettePosition + ", "
                                        + newDenominationValue + "): invalid cassettePosition given!");
    }

    /**
     * Utility function: Reads all element indexes of the given CashCount object
     * from the internal List of this object and returns the found indexes in a List.
     * This function can be used in conjunction with getting or setting operations.
     *
     * @param ccToSearch CashCount CashCount object to search indexes for.
     *
     * @return List<Integer> List of all element indexes of the given CashCount object
     *                        found in the internal list or null, if the CashCount
     *                        was not found in the list.
     */
    public List<Integer> getListIndexOf(CashCount ccToSearch) {
        // Returns null rather than an empty list when there is no match.
        int firstIndex = this.cashCounts.indexOf(ccToSearch);
        int lastIndex = this.cashCounts.lastIndexOf(ccToSearch);
        List<Integer> result = new ArrayList<Integer>();
        
        if (firstIndex == -1) {
            return null; // not found
        }
        result.add(new Integer(firstIndex));

        if (firstIndex == lastIndex)
            return result;

        // Between the first and last index, entries are re-tested with equals, so non-matching
        // entries in between are left out. Example: for [A, B, A], searching A gives [0, 2].
        for (int i = firstIndex + 1; i <= lastIndex; i++) {
            if (this.cashCounts.get(i).equals(ccToSearch))
                result.add(new Integer(i));
        }

        return result;
    }

    /**
     * Sets a new count value for the given CashCount object.
     * Because the equals() method of the CashCount class has to be used here,
     * the new count is distributed across all CashCounts matching the same denomination.
     * It is up to the user of this function, to check if a double matching
     * of denominations would occur within this object.
     *
     * @param ccToSearch CashCount The CashCount object whose count should be set.
     * @param newCount int The new count value.
     *
     * @throws DalException Thrown if the given CashCount is not found in the internal List.
     */
    public void setCount(CashCount ccToSearch, int newCount) throws DalException {
        // now try getting the position info for the given CashCount;
        // we have to use the getListIndexOf method because if different CashCounts with the same value
        // are in the internal List, we would distribute the new count value across all CCs
        List<Integer> indexList = getListIndexOf(ccToSearch);

        if (indexList == null || indexList.size() == 0) {
            throw new DalException(DalException.ERROR_ARGUMENT,
                                   "Given cashCount could not be found!");
        }

        // okay, get number of cassettes with the same counter value
        int numberOfCassettes = indexList.size();

        // now compute count to set for each single cassette
        int countToSet = newCount / numberOfCassettes; // integer division -> results only integer part

        // now set the count for each cassette
        Iterator<Integer> itIndex = indexList.iterator();
        // Unlike addCashCount, matching here ignores the cassette position. Example: newCount 10
        // spread over three equal entries sets 3 on each, then the remainder of 1 is added to the
        // last, giving 3, 3, 4.
        while (itIndex.hasNext()) {
            int currentIndex = itIndex.next().intValue();

            this.cashCounts.get(currentIndex).setCount(countToSet);
        }

        // compute count difference between newCount and countToSet * numberOfCassettes
        int diffCount = newCount - (countToSet * numberOfCassettes);

        // if there is a difference, add the diffCount to the last cassette
        if (diffCount > 0) {
            // The remainder goes to the matching entry with the highest list index.
            int lastIndex = indexList.get(numberOfCassettes - 1);
            this.cashCounts.get(lastIndex).addCount(diffCount);
        }
    }

    /**
     * Set the enabled status for one cassette.
     * @param cassettePosition cassette position of the item, which status is to be set.
     * @param enabledState new enabled state.
     * @throws DalException Thrown if cashCounts is null or empty or an invalid cassettePosition is given.
     */
    public void setEnabledStatus(int cassettePosition, boolean enabledState) throws DalException {
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ILLEGAL,
                                   "Cannot call CashCounts.setEnabledStatus(" + cassettePosition + ", " + enabledState
                                   + "): cashCounts is null or empty!");

        Iterator<CashCount> ccIterator = cashCounts.iterator();
        boolean found = false;
        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            if (cc != null) {
                if (cc.getCassettePosition() == cassettePosition) {
                    cc.setEnabled(enabledState);
                    found = true;
                }
            }
        }

        if (!found)
            throw new DalException(DalException.ERROR_ARGUMENT,
                    "Cannot call CashCounts.setEnabledStatus(" + cassettePosition + ", " + enabledState
                    + "): invalid cassettePosition given!");
    }

    /**
     * Returns the cassette position for the given denomination.
     *
     * @param denomToSearch Denomination Denomination which cassette position should be returned.
     *
     * @return int Cassette for the given denomination or -1,
     *             if no cassette with the given denomination
     *             could be found. If the denomination was found, but the related
     *             cassette is disabled, -2 is returned.
     */
    public int getCassettePositionFromDenomination(Denomination denomToSearch) {
        if (cashCounts == null || cashCounts.size() == 0)
            return -1;

        boolean foundDenom = false;

        // Scans in list order and returns the first enabled entry with an equal denomination. A
        // disabled match is remembered so that -2 ("present but disabled") can be told apart from
        // -1 ("absent"). Example: a denomination in disabled position 2 and enabled position 4
        // returns 4.
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount currentCC = ccIterator.next();

            if (currentCC.getDenomination().equals(denomToSearch)) {
                foundDenom = true;
                if(currentCC.getEnabled()){
                    return currentCC.getCassettePosition();
                } // end if currentCC.getEnabled
            } // end if getDenomination.equals
        } // end while

        // if we are here, we processed all, but no good cassette position was found;
        // now check if the denomination was found but disabled
        if(foundDenom)
            return -2;

        // if we are here, the denomination was not found, return -1 as cassette position
        return -1;
    }

    /**
     * Returns the cassette position for the given denomination, even if it's disabled.
     *
     * @param denomToSearch Denomination Denomination which cassette position should be returned.
     *
     * @return int Cassette for the given denomination or -1,
     *             if no cassette with the given denomination
     *             could be found.
     */
    public int getCassettePositionEvenIfDisabledFromDenomination(Denomination denomToSearch) {
        if (cashCounts == null || cashCounts.size() == 0)
            return -1;

        // Returns the first entry with an equal denomination in list order, whether it is enabled
        // or not.
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();
        while (ccIterator.hasNext()) {
            CashCount currentCC = ccIterator.next();

            if (currentCC.getDenomination().equals(denomToSearch)) {
                return currentCC.getCassettePosition();
            } // end if getDenomination.equals
        } // end while

        return -1;
    }

    /**
     * Returns a CashCount object reference from the internal list
     * with the given cassette position.
     *
     * @param cassettePosition int The cassette position to search for.
     *
     * @return CashCount The matching CashCount object reference.
     *
     * @throws DalException Thrown if cashCounts is null or empty or no CashCount with the given cassettePosition exists.
     */
    public CashCount getCashCount(int cassettePosition) throws DalException {
        // Unlike the other position lookups, an empty list throws code 100 here, not 106. The
        // stored object itself is returned, so changes to it change this object.
        if (cashCounts == null || cashCounts.size() == 0)
            throw new DalException(DalException.ERROR_ARGUMENT,
                                   "Cannot call CashCounts.getCashCount(" + cassettePosition + "): cashCounts is null or empty!");

        Iterator<CashCount> itCC = this.cashCounts.iterator();
        
        while (itCC.hasNext()) {
            CashCount currentCC = itCC.next();

            if (currentCC.getCassettePosition() == cassettePosition)
                return currentCC;
        }

        throw new DalException(DalException.ERROR_ARGUMENT,
                                    "Cannot call CashCounts.getCashCount(" + cassettePosition + "): invalid cassettePosition given!");
    }

    /**
     * This object as a string representation.
     *
     * @return String This object as a string representation.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("CashCounts: ");
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();

        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();

            if (cc != null)
                sb.append(cc.toString()).append(", ");
        }
        if (sb.length() > "CashCounts: ".length())
            sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    /**
     * Utility function:
     * Takes the given List of CashCount objects (as ShouldRejectData)
     * and converts their CashCountType value to TYPE_REJECTBOX;
     * cassette position and hardware denomination are set to -1.
     *
     * @param listCCToChange List<CashCount> List of CashCount objects to convert.
     *
     * @return List<CashCount> List of the converted CashCount objects.
     */
    public static List<CashCount> getAsRejectTypeCashCount(List<CashCount> listCCToChange) {
        // A null result from cloneList is returned unchanged, without iteration.
        List<CashCount> resultCashCount = Utils.cloneList(listCCToChange);

        if (resultCashCount != null) {
            Iterator<CashCount> iterator = resultCashCount.iterator();
            while (iterator.hasNext()) {
                CashCount cc = iterator.next();
                cc.setType(CashCount.CashCountType.TYPE_REJECTBOX);
                // -1 is the same cassette position that loadCashCounts gives to entries read from
                // a file.
                cc.setCassettePosition(-1);
                cc.setHardwareDenomination(-1);
            } // end while
        } // end if resultCashCount...

        return resultCashCount;
    }

    /**
     * Loads the serial number from the given cash counter file.
     *
     * @param filename String The filename of the cash counter file to read the serial number from.
     *
     * @return String The serial number as string.
     *
     * @throws DalException Thrown in case of an internal error.
     */
    public static String loadCashCountsSerialNumber(String filename) throws DalException {
        LineNumberReader lineNumberReader = null;

        try {
            File cashcountsFile = new File(filename);
            if (!cashcountsFile.exists()) {
                throw new DalException(DalException.ERROR_ARGUMENT, "File does not exist");
            }
            int numberOfLines = Utils.getNumberOfLinesInFile(filename);

            if (numberOfLines <= 2) {
                throw new DalException(DalException.ERROR_FAILURE,
                                       "Format error: file seems to be empty or does not contain any counters!");
            }

            lineNumberReader = new LineNumberReader(new FileReader(cashcountsFile));

            // first line: version information
            String line = lineNumberReader.readLine();
            if (!line.trim().equals(VERSION_DENOM_FILE))
                throw new DalException(DalException.ERROR_FAILURE, "Version mismatch: file has '" + line + "', java class has'" + VERSION_DENOM_FILE + "'");

            line = lineNumberReader.readLine();
            if (!line.trim().startsWith("serialno="))
                throw new DalException(DalException.ERROR_FAILURE, "Format error in line " + lineNumberReader.getLineNumber() + ": 'serialno' expected; aborted");

            // 9 is the length of "serialno=", so the trimmed line "serialno=ABC" returns "ABC".
            return line.trim().substring(9);

        } catch (IOException ioe) {
            throw new DalException(DalException.ERROR_IO,
                                        "Cannot call CashCounts.loadCashCountsSerialNumber('" + filename + "'): IOException: "
                                        + ioe.getMessage(), ioe);
        } catch (DalException dal) {
            // Re-wrapping keeps the original error code, so callers can still tell a missing file
            // (100), a format error (105) and an IO error (104) apart.
            throw new DalException(dal.getErrorCode(),
                                        "Cannot call CashCounts.loadCashCountsSerialNumber('" + filename + "'): " + dal.toString(),
                                        dal);
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException ioe) {
                    // An exception thrown here replaces any exception already leaving the try
                    // block.
                    throw new DalException(DalException.ERROR_IO,
                                           "Cannot call CashCounts.loadCashCountsSerialNumber('"
                                           + filename + "'): IOException: " + ioe.getMessage() + " when trying to close line reader", ioe);
                }
            }
        } // end finally
    }

    /**
     * Loads the current CashCount configuration from a file
     * and decodes the read data to the returned array of CashCount objects.
     *
     * @param filename String The filename of the cash counter file to read.
     *
     * @return CashCount[] A CashCount array filled with the read data from the given counters file.
     *
     * @throws DalException Thrown in case of an internal error.
     */
    public static CashCount[] loadCashCounts(String filename) throws DalException {

        LineNumberReader lineNumberReader = null;

        try {
            File cashcountsFile = new File(filename);
            if (!cashcountsFile.exists()) {
                throw new DalException(DalException.ERROR_ARGUMENT, "File does not exist");
            }
            int numberOfLines = Utils.getNumberOfLinesInFile(filename);

            // Two lines or fewer means the file holds at most the version and serial headers and
            // no counter line.
            if (numberOfLines <= 2) {
                throw new DalException(DalException.ERROR_FAILURE,
                                       "Format error: file seems to be empty or does not contain any counters!");
            }

            // numberOfLines - 2: reduce the number of read lines by the amount of header
            // (two: version and serial number)
            CashCount[] data = new CashCount[numberOfLines - 2];

            lineNumberReader = new LineNumberReader(new FileReader(cashcountsFile));

            // first line: version information
            String line = lineNumberReader.readLine();
            if (!line.trim().equals(VERSION_DENOM_FILE))
                throw new DalException(DalException.ERROR_FAILURE, "Version mismatch: file has '" + line + "', java class has'" + VERSION_DENOM_FILE + "'");

            line = lineNumberReader.readLine();
            if (!line.trim().startsWith("serialno="))
                throw new DalException(DalException.ERROR_FAILURE,
                                       "Format error in line " + lineNumberReader.getLineNumber() + ": 'serialno' expected; aborted");

            int i = 0;
            // If the file ends before data is filled, the remaining array slots stay null.
            while (i < data.length) {
                line = lineNumberReader.readLine();

                if (line == null) // end of file
                    break;

                // Fields are split on ':', so no field, including the currency code, may contain a
                // colon. Only the whole line is trimmed, so a space inside a numeric field makes
                // Integer.parseInt fail and the method reports error code 105.
                String[] cashCountLineArray = line.trim().split(":");

                // Exactly five fields are required; a four-field line like the one named in the
                // message is rejected as well.
                if (cashCountLineArray.length != 5) { // must be: CURRENCY:count:value:type:hardwareIndex
                    throw new DalException(DalException.ERROR_FAILURE,
                                           "Format error in line '" + lineNumberReader.getLineNumber()
                                           + "': awaiting format 'CURRENCY:count:value:type' but got '" + line + "'");
                }

                String currency = cashCountLineArray[0];
                String sCount = cashCountLineArray[1];
                String sValue = cashCountLineArray[2];
                String sType = cashCountLineArray[3];
                String sHardwareIndex = cashCountLineArray[4];

                // The CashCount constructor takes value before count, while the file stores count
                // before value, so fields 2 and 1 are passed in that order. Every loaded entry
                // gets cassette position -1 and enabled true, because the file line carries
                // neither.
                data[i++] =
                        new CashCount(currency, Integer.parseInt(sValue), Integer.parseInt(sCount),
                                        translateIntToCashCountType(Integer.parseInt(sType)), true, -1,
                                        Integer.parseInt(sHardwareIndex));

            } // end while

            return data;

        } catch (NumberFormatException nfe) {
            throw new DalException(DalException.ERROR_FAILURE,
                                        "Cannot call CashCounts.loadCashCounts('" + filename + "'): NumberFormatException: "
                                        + nfe.getMessage()
                                        + ": awaiting format 'CURRENCY:count:value:type' where count, value and type should be parsable int values!",
                                        nfe);
        } catch (IOException ioe) {
            throw new DalException(DalException.ERROR_IO,
                                        "Cannot call CashCounts.loadCashCounts('" + filename + "'): IOException: "
                                        + ioe.getMessage(), ioe);
        } catch (DalException dal) {
            throw new DalException(dal.getErrorCode(),
                                        "Cannot call CashCounts.loadCashCounts('" + filename + "'): " + dal.toString(), dal);
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException ioe) {
                    throw new DalException(DalException.ERROR_IO,
                                           "Cannot call CashCounts.loadCashCounts('"
                                           + filename + "'): IOException: " + ioe.getMessage() + " when trying to close line reader", ioe);
                }
            }
        } // end finally
    }

    /**
     * Reads the current CashCount configuration from a file
     * and checks the read data against the given CashCount array and the
     * given device serial number. If the read data does not match the given
     * configuration data, an exception is thrown.
     *
     * @param filename String The filename of the cash counter file to read.
     * @param data CashCount[] The cash counter array to check the read data with.
     * @param deviceSerialNumber String The cash device's serial number to compare with the read counter data.
     *
     * @throws DalException Thrown in case of an internal error or if the read data and the given data does not match.
     */
    public static void loadAndCheckCashCounts(String filename, CashCount[] data, String deviceSerialNumber) throws DalException {

        LineNumberReader lineNumberReader = null;
        ArrayList<CashCount> givenCashCounts = new ArrayList<CashCount>();

        try {
            if (data == null)
                throw new DalException(DalException.ERROR_ARGUMENT, "Given cashCount array is null!");
            if (data.length == 0)
                throw new DalException(DalException.ERROR_ARGUMENT, "Given cashCount array has a 0 size!");

            File cashcountsFile = new File(filename);
            if (!cashcountsFile.exists()) {
                throw new DalException(DalException.ERROR_ARGUMENT, "File does not exist");
            }
            int numberOfLines = Utils.getNumberOfLinesInFile(filename);

            if (numberOfLines <= 2) {
                throw new DalException(DalException.ERROR_ARGUMENT, "File seems to be empty or does not contain any counters!");
            }

            // copy the given array elements to the list in order to remove all
            // checked (ok) elements and check later on of there are elements left
            // (which would be an exception)
            for (int i = 0; i < data.length; i++) {
                if (data[i] == null)
                    throw new DalException(DalException.ERROR_ARGUMENT, "Given cashCount array element " + i + " is null!");
                givenCashCounts.add(data[i]);
            }

            lineNumberReader = new LineNumberReader(new FileReader(cashcountsFile));

            // first line: version information
            String line = lineNumberReader.readLine();
            if (!line.trim().equals(VERSION_DENOM_FILE))
                throw new DalException(DalException.ERROR_ARGUMENT, "Version mismatch: file has '" + line + "', java class has'" + VERSION_DENOM_FILE + "'");

            // serial number after that
            line = lineNumberReader.readLine();
            // The serial line must match exactly after trimming; a null deviceSerialNumber is
            // compared as "serialno=null".
            if (!line.trim().equals("serialno=" + deviceSerialNumber)) {
                throw new DalException(DalException.ERROR_FAILURE,
                                       "Serial number mismatch: file has '" + line + "', but device has '" + deviceSerialNumber + "'");

            }

            int i = 0;
            // At most data.length counter lines are read here, and any further lines are handled
            // below. If the file ends first, the loop stops and the unmatched elements stay in
            // givenCashCounts.
            while (i < data.length) {
                line = lineNumberReader.readLine();

                if (line == null) {
                    // end of file: the check if all given elements where found in the file
                    // is done after this loop
                    break;
                }

                String[] cashCountLineArray = line.trim().split(":");

                if (cashCountLineArray.length != 5) { // must be: CURRENCY:count:value:type:hardwareIndex
                    throw new DalException(DalException.ERROR_ARGUMENT, "Format error in line '" + lineNumberReader.getLineNumber() + "': awaiting format 'CURRENCY:count:value:type' but got '" + line + "'");
                }

                String currency = cashCountLineArray[0];
                int count = Integer.parseInt(cashCountLineArray[1]);
                int value = Integer.parseInt(cashCountLineArray[2]);
                int type = Integer.parseInt(cashCountLineArray[3]);
                int hardwareDenom = Integer.parseInt(cashCountLineArray[4]);

                // now create a new temporary CashCount object of the current line
                // and check if it is in the given list
                CashCount fileCashCountElement =
                        new CashCount(currency, value, count, translateIntToCashCountType(type), true, -1, hardwareDenom);

                // contains() and remove() compare with CashCount.equals, so a file line matches
                // any given element that equals it, not the element at the same index. Each match
                // removes one element, so two identical file lines need two matching given
                // elements.
                if (!givenCashCounts.contains(fileCashCountElement))
                    throw new DalException(DalException.ERROR_FAILURE, "Data mismatch: CashCount '" + fileCashCountElement.toString()
                                                                            + "' from file is not in the given CashCount data array!");

                // ok, the read line is in the given data; copy the read data to the given
                // given data and delete the given element from the clone
                // (in order to determine if there are elements left in the end)
                data[i++] = fileCashCountElement;
                // By now data[i-1] has been replaced by the object built from the file line, with
                // the file's count and hardware denomination. This replacement has already
                // happened for earlier lines when a later line throws.
                givenCashCounts.remove(fileCashCountElement);
            } // end while

            // if there are elements left in the given list after all elements from the
            // file have been compared and copied to the given data, the given data
            // did not match the file data
            if (givenCashCounts.size() > 0)
                throw new DalException(DalException.ERROR_FAILURE, "Data mismatch: file does not contain " + givenCashCounts.size()
                                                                        + " element(s): " + givenCashCounts.toString());

            // next test: check if file element number in the file is less
            // than the element number of the given data element number;
            // this would happen if some counters are left, which are in the file,
            // but which are not given in the data array
            if (data.length < (numberOfLines - 2)) {
                // collect the unprocessed counter file entries in a sb
                // and throw them to the user
                line = lineNumberReader.readLine();
                // Example: three given elements and a six-line file give four counter lines, so
                // one line is left over and reported as not contained in the given data.
                StringBuffer sbMissingCounters = new StringBuffer();
                while (line != null) {
                    sbMissingCounters.append(line.trim()).append(", ");
                    line = lineNumberReader.readLine();
                } // end while

                throw new DalException(DalException.ERROR_FAILURE, "Data mismatch: given data not contain "
                                                                        + ((numberOfLines - 2) - data.length) + " element(s): "
                                                                        + sbMissingCounters.substring(0, sbMissingCounters.length() - 2)); // without the last ", "
            }

        } catch (NumberFormatException nfe) {
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call CashCounts.loadAndCheckCashCounts('" + filename
                                                                      + "',...," + deviceSerialNumber + "): NumberFormatException: " + nfe.getMessage()
                                                                      + ": awaiting format 'CURRENCY:count:value:type' "
                                                                      + "where count, value and type should be parsable int values!", nfe);
        } catch (IOException ioe) {
            throw new DalException(DalException.ERROR_IO,
                                        "Cannot call CashCounts.loadAndCheckCashCounts('" + filename + "',...,"
                                        + deviceSerialNumber + ")" + ": IOException: " + ioe.getMessage(), ioe);
        } catch (DalException dal) {
            throw new DalException(dal.getErrorCode(),
                                        "Cannot call CashCounts.loadAndCheckCashCounts('" + filename + "',...,"
                                        + deviceSerialNumber + ")" + ": " + dal.toString(), dal);
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException ioe) {
                    throw new DalException(DalException.ERROR_IO,
                                           "Cannot call CashCounts.loadAndCheckCashCounts('"
                                           + filename + "',...," + deviceSerialNumber + ")" + ": IOException: "
                                           + ioe.getMessage() + " when trying to close line reader", ioe);
                }
            }
        } // end finally
    }

    /**
     * Writes the given CashCounts to a file, without a second array.
     *
     * @param filename Name of the file to write
     * @param data Array of CashCounts
     * @param serialNumber Serial number as string; for writing information only.
     * @throws DalException Thrown if an exception occured in the {@link #saveCashCounts(String, CashCount[], CashCount[], String)} method.
     */
    public static void saveCashCounts(String filename, CashCount[] data, String serialNumber) throws DalException {
        // A null data2 writes only the data1 entries.
        saveCashCounts(filename, data, null, serialNumber);
    }

    /**
     * Writes the current CashCount configuration to a file (normally the
     * MCB7/F53 cash counter file).
     * In the data2 array, all CashCounts which are temporarily disabled
     * should be given.
     * Normally, CashCounts of rejected notes will not be included in data2!
     *
     * @param filename Name of the file to write
     * @param data1 Array of CashCounts
     * @param data2 Array of temporary disabled CashCount or null
     * @param serialNumber Serial number as string; for writing information only.
     * @throws DalException Thrown if the file is not writable or an IO error occurred.
     */
    public static void saveCashCounts(String filename, CashCount[] data1, CashCount[] data2, String serialNumber) throws DalException {
        File cashcountsFile = new File(filename);

        // Only an existing file that is not writable is rejected here. A missing file is created
        // by FileOutputStream, and a path that cannot be opened surfaces as an IOException.
        if (cashcountsFile.exists() && !cashcountsFile.canWrite())
            throw new DalException(DalException.ERROR_IO,
                                        "Cannot call CashCounts.saveCashCounts('" + filename + "',...): CashCounters file is not writable");

        try {
            // FileOutputStream truncates an existing file, so after this call the file holds only
            // what this call writes.
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(cashcountsFile));

            // first header (incl. version id) ...
            printWriter.println(VERSION_DENOM_FILE);
            printWriter.println("serialno=" + serialNumber);

            // Entries are written in array order, data1 before data2, and null elements are
            // skipped. Cassette position and the enabled flag are not written, so loadCashCounts
            // returns every saved entry with position -1 and enabled true.
            if (data1 != null) {
                for (int i = 0; i < data1.length; i++) {
                    if (data1[i] != null)
                        // write CURRENCY:count:value:type:hardwareIndex
                        // e.g.: EUR:28:500:1:2
                        printWriter.println(data1[i].getCurrencyCode() + ":" + data1[i].getCount() + ":" + data1[i].getValue() + ":"
                                            + data1[i].getType().getValue() + ":" + data1[i].getHardwareDenomination());
                }
            }

            if (data2 != null) {
                for (int i = 0; i < data2.length; i++) {
                    if (data2[i] != null)
                        // write CURRENCY:count:value:type:hardwareIndex
                        // e.g.: EUR:28:500:1:2
                        printWriter.println(data2[i].getCurrencyCode() + ":" + data2[i].getCount() + ":" + data2[i].getValue() + ":"
                                            + data2[i].getType().getValue() + ":" + data2[i].getHardwareDenomination());
                }
            }

            printWriter.close();
            // PrintWriter keeps write errors (e.g. a full disk) to itself; they are reported here.
            if (printWriter.checkError())
                throw new IOException("write error");
        } catch (IOException ioe) {
            throw new DalException(DalException.ERROR_IO, "Cannot call CashCounts.saveCashCounts('" + filename + "',...): IOException: " + ioe.getMessage(), ioe);
        }
    }

    /**
     * Utility function: Uses the equals() method (which ignores the cassette position),
     * checks the cassette position and returns the index of the matching CashCount (if is found).
     *
     * @param cashCountToSearch CashCount
     * @return int index of the matching CashCount or -1
     */
    private int indexOfWithCassetteIndexCheck(CashCount cashCountToSearch) {
        // Null entries are skipped, and the first match in list order is returned.
        if (this.cashCounts == null)
            return -1;

        for (int i = 0; i < this.cashCounts.size(); i++) {
            CashCount currentCC = this.cashCounts.get(i);

            if (currentCC != null) {
                if (currentCC.equals(cashCountToSearch)) {
                    if (currentCC.getCassettePosition() == cashCountToSearch.getCassettePosition())
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Converts an int CashCount Type value to a {@link CashCount.CashCountType CashCountType} object.
     *
     * @param typeValue int
     * @return CashCountType the CashCountType object or {@link CashCount.CashCountType#TYPE_UNKNOWN TYPE_UNKNOWN} if the given typeValue could not be converted.
     */
    private static CashCount.CashCountType translateIntToCashCountType(int typeValue) {
        // Any number other than 1 or 2 maps to TYPE_UNKNOWN. A later save then writes back
        // whatever TYPE_UNKNOWN.getValue() returns, not the number that was read.
        switch (typeValue) {
            case CashCount.T_UNKNOWN:
                return CashCount.CashCountType.TYPE_UNKNOWN;
            case CashCount.T_DISPENSABLE:
                return CashCount.CashCountType.TYPE_DISPENSABLE;
            case CashCount.T_REJECTBOX:
                return CashCount.CashCountType.TYPE_REJECTBOX;
            default:
                return CashCount.CashCountType.TYPE_UNKNOWN;
        } // end switch
    }

    /**
     * Sorts the given CashCount array (bubble sort),
     * so that the lowest value is at a[0]; null elements are moved to the end.
     *
     * @param data CashCount[]
     */
    private static void sortCashCountArray(CashCount[] data) {
        if (data == null)
            return;

        CashCount tmpCashCount = null;
        boolean changed = true;

        // Full passes repeat until a pass makes no change.
        while (changed) {
            changed = false;

            for (int i = 0; i < data.length - 1; i++) {

                // A null moves one step right per pass, so all nulls end up after the non-null
                // entries. Example: [null, 10, 5] becomes [10, null, 5], then [10, 5, null], then
                // [5, 10, null].
                if (data[i] == null && data[i + 1] != null) {
                    data[i] = data[i + 1];
                    data[i + 1] = null;
                    changed = true;
                } else if (data[i] != null && data[i + 1] != null) {
                    // Entries are swapped only when the value is strictly greater, so entries with
                    // equal value keep their relative order. getCashString relies on equal entries
                    // ending up next to each other.
                    if (data[i].getValue() > data[i + 1].getValue()) {
                        tmpCashCount = data[i + 1];
                        data[i + 1] = data[i];
                        data[i] = tmpCashCount;
                        changed = true;
                    } // end if
                }
            } // end for
        } // end while changed
    }

    /**
     * Utility method: Counts the number of items in the internal List which are disabled / not enabled.
     * @return Number of disabled items.
     */
    private int getNumberOfDisabledCashCounts() {

        int numberOfDisabledCashCounts = 0;
        Iterator<CashCount> ccIterator = this.cashCounts.iterator();

        while (ccIterator.hasNext()) {
            CashCount cc = ccIterator.next();
            // Null entries are counted as neither enabled nor disabled.
            if (cc != null) {
                if (!cc.getEnabled())
                    numberOfDisabledCashCounts++;
            }
        }
        return numberOfDisabledCashCounts;
    }
}
