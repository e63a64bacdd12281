package com.wn.retail.jpos113base.utils;

import java.util.Arrays;

/**
 * Replacement for the base library's byte array helper (the library cannot be had): the two
 * members the F53 device layer calls.
 */
public final class ByteHelper {

    private ByteHelper() {
    }

    /** @return true if both arrays are null or hold the same bytes */
    public static boolean isEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /** @return the bytes of a followed by those of b */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
