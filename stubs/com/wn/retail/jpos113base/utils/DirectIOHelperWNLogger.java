package com.wn.retail.jpos113base.utils;

import com.wn.log.WNLogger;

import jpos.JposConst;
import jpos.JposException;

/**
 * Replacement for the base library's directIO argument checks (the library cannot be had).
 */
public final class DirectIOHelperWNLogger {

    private DirectIOHelperWNLogger() {
    }

    /**
     * Checks that obj is an Object[] with room for each part of the expected result.
     * 
     * @param expected
     *            the result parts, separated by ", " (e.g. "int[12], String[12]")
     */
    public static void checkDirectIOObjectParameter(int command, Object obj, String expected, WNLogger logger) throws JposException {
        int parts = expected.split(",").length;
        if (!(obj instanceof Object[]) || ((Object[]) obj).length < parts) {
            logger.debug("directIO(%d): object must be Object[%d] for %s", command, parts, expected);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): object must be an Object[" + parts + "] for " + expected);
        }
    }

    /** Checks that data holds at least minLength values. */
    public static void checkDirectIODataParameter(int command, int[] data, int minLength, WNLogger logger) throws JposException {
        if (data == null || data.length < minLength) {
            logger.debug("directIO(%d): data must hold at least %d values", command, minLength);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): data must hold at least " + minLength + " values");
        }
    }
}
