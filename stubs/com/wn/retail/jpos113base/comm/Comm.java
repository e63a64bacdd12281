package com.wn.retail.jpos113base.comm;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Replacement for the base library's serial port class (the library cannot be had), handing on to
 * jSerialComm. The constructor opens the port; parity codes NONE=1, ODD=2, EVEN=3, MARK=4,
 * SPACE=5; flow control bits CTSIN=1, CTSOUT=2, XONIN=4, XONOUT=8.
 */
public class Comm {

    private static final int[] PARITY = { SerialPort.NO_PARITY, SerialPort.ODD_PARITY, SerialPort.EVEN_PARITY, SerialPort.MARK_PARITY,
            SerialPort.SPACE_PARITY };

    private final SerialPort port;
    private final String name;
    private int readTimeout;
    private int writeTimeout;

    /**
     * Opens the port.
     * 
     * @param portName
     *            the port, e.g. /dev/ttyS0 or COM1
     * @param timeout
     *            the initial read and write timeout in milliseconds
     * @param owner
     *            who opens the port (for messages)
     */
    public Comm(String portName, int timeout, String owner) throws CommException {
        name = portName + " (" + owner + ")";
        try {
            port = SerialPort.getCommPort(portName);
        } catch (RuntimeException e) {
            throw new CommException(CommException.IO_ERROR, 0, "no such port " + name + ": " + e.getMessage());
        }
        port.disableExclusiveLock();
        if (!port.openPort()) {
            throw new CommException(CommException.IO_ERROR, port.getLastErrorCode(), "cannot open " + name);
        }
        setTimeouts(timeout, timeout);
    }

    /** Sets baud rate, data bits, stop bits, parity (1..5) and flow control bits on the open port. */
    public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity, int flowControl) throws CommException {
        int flow = SerialPort.FLOW_CONTROL_DISABLED;
        if ((flowControl & 1) != 0) {
            flow |= SerialPort.FLOW_CONTROL_CTS_ENABLED;
        }
        if ((flowControl & 2) != 0) {
            flow |= SerialPort.FLOW_CONTROL_RTS_ENABLED;
        }
        if ((flowControl & 4) != 0) {
            flow |= SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
        }
        if ((flowControl & 8) != 0) {
            flow |= SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
        }
        if (parity < 1 || parity > PARITY.length || !port.setComPortParameters(baudrate, dataBits, stopBits, PARITY[parity - 1])
                || (flow != SerialPort.FLOW_CONTROL_DISABLED && !port.setFlowControl(flow))) {
            throw new CommException(CommException.IO_ERROR, port.getLastErrorCode(), "cannot set parameters of " + name);
        }
    }

    /** Sets or clears DTR; a pseudo-terminal has no modem lines, so there it changes nothing. */
    public void setDTR(boolean on) throws CommException {
        if (on) {
            port.setDTR();
        } else {
            port.clearDTR();
        }
    }

    /**
     * Reads what arrives within the timeout, at most len bytes.
     * 
     * @return the number of bytes read (at least 1)
     * @throws CommException
     *             code 12 when nothing arrived in time
     */
    public int read(byte[] b, int off, int len, int timeout) throws CommException {
        setTimeouts(timeout, writeTimeout);
        int n = port.readBytes(b, len, off);
        if (n < 0) {
            throw new CommException(CommException.IO_ERROR, port.getLastErrorCode(), "cannot read from " + name);
        }
        if (n == 0) {
            throw new CommException(CommException.TIMEOUT, 0, "no data from " + name + " within " + timeout + " ms");
        }
        return n;
    }

    /**
     * Writes len bytes.
     * 
     * @return the number of bytes written
     * @throws CommException
     *             code 12 when nothing could be written in time
     */
    public int write(byte[] b, int off, int len, int timeout) throws CommException {
        setTimeouts(readTimeout, timeout);
        int n = port.writeBytes(b, len, off);
        if (n < 0) {
            throw new CommException(CommException.IO_ERROR, port.getLastErrorCode(), "cannot write to " + name);
        }
        if (n == 0 && len > 0) {
            throw new CommException(CommException.TIMEOUT, 0, "cannot write to " + name + " within " + timeout + " ms");
        }
        return n;
    }

    /** Nothing is left to clear: jSerialComm reports each error with the call that failed. */
    public void clearError() throws CommException {
    }

    public void close() throws CommException {
        if (!port.closePort()) {
            throw new CommException(CommException.IO_ERROR, port.getLastErrorCode(), "cannot close " + name);
        }
    }

    /** Changes the port's timeouts only when they differ, so a reader blocked on one thread keeps its own. */
    private synchronized void setTimeouts(int read, int write) {
        if (read != readTimeout || write != writeTimeout) {
            readTimeout = read;
            writeTimeout = write;
            port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, read, write);
        }
    }
}
