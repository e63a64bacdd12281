package com.wn.retail.jpos113.f53;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class splits the CashCount String into coins and bills.
 * 
 * The cash count string can contain 0..n coin values, separated by commas (,), followed by a semicolon (;) and 0..m
 * bill values, also separated by commas.<br>
 * &nbsp;&nbsp;for example: "1,2,5,10;13,5,100"<br>
 * &nbsp;&nbsp;for example: ";"<br>
 * Alternatively the counts of each value can be also included. In that case for each value the counter must be
 * written in the string, separated by a colon (:).<br>
 * &nbsp;&nbsp;for example: "1:2,2:3,5:2,10:3;13:1,5:3,100:1"<br>
 * 
 * @see IWNCashChangerF53Const
 */
public final class CashChangerCashCounts {

    /**
     * A null array means that part is absent: no coins, no bills or no counts. The parsing
     * constructor leaves a part null when its section is empty. The empty constructor uses
     * zero-length arrays instead.
     */
    private int[] coinValues = null;
    private int[] billValues = null;
    /**
     * When counts are present, coinCounts[i] belongs to coinValues[i]. Every insert keeps both
     * arrays the same length and order.
     */
    private int[] coinCounts = null;
    private int[] billCounts = null;

    /**
     * The Constructor that creates an empty CashChangerCashCounts.
     */
    public CashChangerCashCounts(boolean countsIncluded) {
        this.coinValues = new int[0];
        this.billValues = new int[0];
        // Null count arrays mark an instance without counts, so addCoin works and addCoins does
        // nothing. With counts (in either part) it is the other way round.
        if (countsIncluded) {
            this.coinCounts = new int[0];
            this.billCounts = new int[0];
        }
    }

    /**
     * The Constructor.
     * 
     * @param cashCountString the string to be used to split into coins and bills
     * @param countsExpected for strict checking if counts must be included in the string
     * 
     * @exception Exception if cashCountString has an wrong format
     */
    public CashChangerCashCounts(String cashCountString, boolean countsExpected) throws Exception {
        String coins;
        String bills;
        if (cashCountString == null) {
            throw new Exception("invalid string==null");
        }
        // Splits at the first semicolon, so a second one lands in the bill part and is rejected
        // below. Without a semicolon the whole string is coins.
        int index = cashCountString.indexOf(";");
        if (index >= 0) {
            coins = cashCountString.substring(0, index);
            bills = cashCountString.substring(index + 1);
        }
        else {
            coins = cashCountString;
            bills = "";
        }
        if (coins.indexOf(";") < 0 && bills.indexOf(";") < 0) {
            try {
                this.coinValues = getValues(coins);
                this.coinCounts = getCounts(coins);
            }
            catch (Exception e) {
                Exception newE = new Exception("invalid coin string: " + e.getMessage() + ": (" + cashCountString + ")");
                newE.setStackTrace(e.getStackTrace());// keep the original stack trace
                throw newE;
            }

            try {
                this.billValues = getValues(bills);
                this.billCounts = getCounts(bills);
            }
            catch (Exception e) {
                // keep the original stack trace
                Exception newE = new Exception("invalid bill string: " + e.getMessage() + ": (" + cashCountString + ")");
                newE.setStackTrace(e.getStackTrace());
                throw newE;
            }

            // search for duplicate values
            ArrayList<Integer> valuesList = new ArrayList<Integer>();
            // Duplicates are checked within each part only, so the same value may appear as both a
            // coin and a bill.
            if (this.coinValues != null) {
                for (int i = 0; i < this.coinValues.length; i++) {
                    Integer coinValueInteger = new Integer(this.coinValues[i]);
                    if (valuesList.contains(coinValueInteger)) {
                        throw new Exception("Duplicate coin value(=" + this.coinValues[i] + ") detected!");
                    }
                    else {
                        valuesList.add(coinValueInteger);
                    }
                }
            }
            valuesList = new ArrayList<Integer>();
            if (this.billValues != null) {
                for (int i = 0; i < this.billValues.length; i++) {
                    Integer billValueInteger = new Integer(this.billValues[i]);
                    if (valuesList.contains(billValueInteger)) {
                        throw new Exception("Duplicate bill value(=" + this.billValues[i] + ") detected!");
                    }
                    else {
                        valuesList.add(billValueInteger);
                    }
                }
            }

            // if coins and bills are given, counts must be given for both or for none
            if (this.coinValues != null && this.billValues != null) {
                // getValues already rejects a part that mixes items with and without colons. This
                // check makes both parts agree: "1:2;5" fails, "1:2;5:1" passes.
                if ((this.coinCounts == null && this.billCounts != null) || (this.coinCounts != null && this.billCounts == null)) {
                    throw new Exception("invalid string missing counts: (" + cashCountString + ")");
                }
            }

            // check expectation
            if (countsExpected && !includesCounts()) {
                throw new Exception("no counts includes");
            }

        }
        else {
            throw new Exception("invalid string (several semicolon included): (" + cashCountString + ")");
        }
    }

    /**
     * Adds a coin value to the CashChangerCashCounts if it is a CashChangerCashCounts without counts.
     * 
     * @param value the coin value to be added
     * 
     * If you want to use it with cash counts including counts, use {@link #addCoins(int, int)}.
     */
    public void addCoin(int value) {
        if (includesCounts()) {
            return;
        }
        // a parsed string without coins has no coin list yet
        if (this.coinValues == null) {
            this.coinValues = new int[0];
        }
        // check if this coin value is already inside the internal list
        for (int i = 0; i < this.coinValues.length; i++) {
            if (this.coinValues[i] == value) {
                return;
            }
        }
        // compute new insert position
        int myIndex = 0;
        // The insert position is the number of existing values less than or equal to the new one.
        // For [1,5,10] and value 2 it is 1, giving [1,2,5,10]. Parsed arrays keep input order, so
        // the result is only sorted if the input was.
        for (int i = 0; i < this.coinValues.length; i++) {
            if (this.coinValues[i] <= value) {
                myIndex++;
            }
        }
        // Create the new coinValues array including the new coin value
        int[] newCoinValues = new int[this.coinValues.length + 1];
        System.arraycopy(this.coinValues, 0, newCoinValues, 0, myIndex);
        newCoinValues[myIndex] = value;
        System.arraycopy(this.coinValues, myIndex, newCoinValues, myIndex + 1, this.coinValues.length - myIndex);
        // Copy new coin value list to original list
        this.coinValues = newCoinValues;
    }

    /**
     * Adds a coin value with a given number to the CashChangerCashCounts.
     * 
     * @param value the coin value to be added
     * @param number the count associated to value (must be >= 0)
     * 
     * Does nothing if the cash counts include no counts.
     */
    public void addCoins(int value, int number) {
        if (!includesCounts()) {
            return;
        }
        // a parsed string with counts but without coins has no coin lists yet
        if (this.coinCounts == null) {
            this.coinValues = new int[0];
            this.coinCounts = new int[0];
        }
        // check if this coin value is already inside the internal list
        for (int i = 0; i < this.coinValues.length; i++) {
            // An existing value only has number added to its count, so values stay unique and no
            // arrays are rebuilt.
            if (this.coinValues[i] == value) {
                // Only add the new amount of coins to the value, if it is already available, then return
                coinCounts[i] += number;
                return;
            }
        }
        // compute new insert position
        int myIndex = 0;
        for (int i = 0; i < this.coinValues.length; i++) {
            if (this.coinValues[i] <= value) {
                myIndex++;
            }
        }
        // Create the new coinValues array including the new coin value
        int[] newCoinValues = new int[this.coinValues.length + 1];
        System.arraycopy(this.coinValues, 0, newCoinValues, 0, myIndex);
        newCoinValues[myIndex] = value;
        System.arraycopy(this.coinValues, myIndex, newCoinValues, myIndex + 1, this.coinValues.length - myIndex);

        // Create the new coinCounts array including the new amount of coins
        int[] newCoinCounts = new int[this.coinCounts.length + 1];
        // The count goes in at the same index as the value, so both arrays stay parallel.
        System.arraycopy(this.coinCounts, 0, newCoinCounts, 0, myIndex);
        newCoinCounts[myIndex] = number;
        System.arraycopy(this.coinCounts, myIndex, newCoinCounts, myIndex + 1, this.coinCounts.length - myIndex);

        // Copy the new lists
        this.coinValues = newCoinValues;
        this.coinCounts = newCoinCounts;

    }

    /**
     * Fetches the values out of the string.<br>
     * &nbsp;&nbsp;for example: "1,2,5,10" or "1:2,2:3,5:2,10:3"
     * 
     * @param countString the string to be used to fetch values.
     * 
     * @return returns the values as int array
     * @exception Exception if countString has an incompatible format
     */
    private int[] getValues(String countString) throws Exception {
        String[] items = getStringArrayFromCommaSeparatedString(countString);
        // An empty part splits into one empty item and is reported as null, meaning absent rather
        // than empty.
        if (items == null || items.length < 1 || (items.length == 1 && items[0].length() < 1)) {
            return null;
        }

        // Once any colon appears in the part, every item must have one, so "1:2,5" is rejected
        // instead of mixing formats.
        if (countString.indexOf(":") >= 0) {// remove counts (after colon if included!)
            for (int i = 0; i < items.length; i++) {// see if ":" is included
                int index = items[i].indexOf(":");
                if (index >= 0) {
                    items[i] = items[i].substring(0, index);
                }
                else {
                    throw new Exception("invalid string ':' missing");
                }
            }
        }
        int[] ret = new int[items.length];
        try {
            for (int i = 0; i < ret.length; i++) {
                // Items are already trimmed. An empty item, as in "1,,2", fails here with a
                // NumberFormatException.
                ret[i] = Integer.parseInt(items[i], 10);
                if (ret[i] < 0) {
                    // This is not a NumberFormatException, so it passes the catch below unchanged.
                    throw new Exception("negative number found");
                }
            }
        }
        catch (NumberFormatException nfe) {
            throw new Exception("cannot cast from String to int: NumberFormatException: " + nfe.getMessage());
        }
        return ret;
    }

    /**
     * Fetches the counts out of the string.<br>
     * 
     * &nbsp;&nbsp;for example: "1,2,5,10" makes ---> null<br>
     * &nbsp;&nbsp;for example: "1:2,2:3,5:2,10:3" makes ---> 2,3,2,3
     * 
     * @param countString the string to be used to fetch counts.
     * 
     * @return returns the counts as int array
     * @exception Exception if countString is null or has an incompatible format
     */
    private int[] getCounts(String countString) throws Exception {
        // Without a colon the part has no counts and null is returned.
        if (countString.indexOf(":") >= 0) {// remove values (in front of colon if included!)
            String[] items = getStringArrayFromCommaSeparatedString(countString);
            if (items == null || items.length < 1 || (items.length == 1 && items[0].length() < 1)) {
                return null;
            }

            for (int i = 0; i < items.length; i++) {// see if ":" is included
                int index = items[i].indexOf(":");
                if (index >= 0) {
                    // The count is everything after the first colon, so "5:2:1" leaves "2:1",
                    // which fails to parse.
                    items[i] = items[i].substring(index + 1);
                }
                else {
                    throw new Exception("invalid string ':' missing");
                }
            }
            // extract numbers (which start after ":")
            int[] ret = new int[items.length];
            try {
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = Integer.parseInt(items[i], 10);
                    if (ret[i] < 0) {
                        throw new Exception("negative number found");
                    }
                }
            }
            catch (NumberFormatException nfe) {
                throw new Exception("cannot cast from String to int: NumberFormatException: " + nfe.getMessage());
            }
            return ret;
        }
        return null;
    }

    /**
     * @return returns true if counts are included
     */
    public boolean includesCounts() {
        return (this.coinCounts != null) || (this.billCounts != null);
    }

    /**
     * @return returns true if there are coins
     */
    public boolean includesCoins() {
        return this.coinValues != null;
    }

    /**
     * @return returns true if there are bancknotes
     */
    public boolean includesBills() {
        return this.billValues != null;
    }

    /**
     * @return returns the coin values.
     */
    public int[] getCoinValues() {
        return getArray(this.coinValues);
    }

    /**
     * @return returns the values of bank notes.
     */
    public int[] getBillValues() {
        return getArray(this.billValues);
    }

    /**
     * @return returns the counts of coins
     */
    public int[] getCoinCounts() {
        return getArray(this.coinCounts);
    }

    /**
     * @return returns the counts of bank notes.
     */
    public int[] getBillCounts() {
        return getArray(this.billCounts);
    }

    /**
     * Auxiliary method to get copies
     * 
     * @return allows to return the possible copies
     */
    private int[] getArray(int[] array) {
        // Callers get a copy, so changing the returned array does not alter this object.
        if (array != null) {
            int[] ret = new int[array.length];
            System.arraycopy(array, 0, ret, 0, array.length);
            return ret;
        }
        else {
            return null;
        }
    }

    /**
     * @return returns the CashChange as String in the proper format.<br>
     * representation containing coins and bills, followed by a semicolon (;):<br>
     * &nbsp;&nbsp;if counts included, the format must looks like this:<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;"1:2,2:3,5:2,10:3;13:3,5:1,100:1"<br>
     * &nbsp;&nbsp;if counts NOT included, the format must looks like this:<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;"1,2,5,10;13,5,100"<br>
     * or<br>
     * &nbsp;&nbsp;if CashChange without coins, only the bills are listed:<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;";13:3,5:1,100:1" or ";13,5,100"
     * 
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        // With no coins the coin part is empty, so the bills then start with ";", as in ";13,5".
        // With no bills nothing follows the coins, which still parses back as coins only.
        if (this.coinValues != null && this.coinValues.length > 0) {// there are coins!
            for (int i = 0; i < this.coinValues.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(this.coinValues[i]);
                if (this.coinCounts != null) {
                    sb.append(":");
                    // Relies on coinCounts being as long as coinValues.
                    sb.append(this.coinCounts[i]);
                }
            }
        }
        if (this.billValues != null && this.billValues.length > 0) {// there are bills!
            sb.append(";");
            for (int i = 0; i < this.billValues.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(this.billValues[i]);
                if (this.billCounts != null) {
                    sb.append(":");
                    sb.append(this.billCounts[i]);
                }
            }
        }
        return sb.toString();
    }

    /**
     * a auxiliary method to split a comma seperated String into the substring in a StringArray.
     */
    public static final String[] getStringArrayFromCommaSeparatedString(String commaSeparatedString) {

        if (commaSeparatedString == null) {
            return null;
        }

        // StringTokenizer skips empty tokens between adjacent delimiters. Padding each comma with
        // spaces and appending one space keeps empty items. For example "1,,2" becomes "1 ,  , 2 "
        // and gives "1", "", "2", and "1," gives "1", "".
        StringTokenizer st = new StringTokenizer((commaSeparatedString + " ").replaceAll(",", " , "), ",");
        String[] ret = new String[st.countTokens()];
        for (int i = 0; i < ret.length && st.hasMoreTokens(); i++) {
            ret[i] = st.nextToken().trim();
        }
        return ret;
    }

}
