package com.wn.retail.firmwarehandling;

/**
 * Replacement for the firmware-update program's exception (the program cannot be had): an error
 * code and a message.
 */
public class FWUException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public FWUException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
