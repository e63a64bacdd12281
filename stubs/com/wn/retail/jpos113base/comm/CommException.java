package com.wn.retail.jpos113base.comm;

/**
 * Replacement for the base library's serial port exception (the library cannot be had). Error
 * codes: {@link #TIMEOUT} (12) when a transfer did not finish in time, {@link #IO_ERROR} for every
 * other port failure; the native code is the serial library's last error code.
 */
public class CommException extends Exception {

    private static final long serialVersionUID = 1L;

    /** A read or write did not finish in time. */
    public static final int TIMEOUT = 12;

    /** The port could not be opened, configured, read, written or closed. */
    public static final int IO_ERROR = 5;

    private final int errorCode;
    private final int nativeErrorCode;

    public CommException(int errorCode, int nativeErrorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.nativeErrorCode = nativeErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getNativeErrorCode() {
        return nativeErrorCode;
    }
}
