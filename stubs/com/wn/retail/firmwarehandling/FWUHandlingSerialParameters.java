package com.wn.retail.firmwarehandling;

/**
 * Replacement for the firmware-update program's serial parameter set (the program cannot be had).
 */
public class FWUHandlingSerialParameters {

    private final String port;
    private final int baudrate;
    private final int parity;
    private final int stopbits;
    private final int databits;
    private final int flowcontrol;

    public FWUHandlingSerialParameters(String port, int baudrate, int parity, int stopbits, int databits, int flowcontrol) {
        this.port = port;
        this.baudrate = baudrate;
        this.parity = parity;
        this.stopbits = stopbits;
        this.databits = databits;
        this.flowcontrol = flowcontrol;
    }
}
