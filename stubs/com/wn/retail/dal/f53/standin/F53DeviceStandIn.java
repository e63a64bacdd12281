package com.wn.retail.dal.f53.standin;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.message.StandardMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the F53 note dispenser (the device cannot be had). It speaks the device's side of
 * the serial protocol on standard input and output, so that socat can put it behind a
 * pseudo-terminal (stubs/f53-standin.sh), and computes every answer from the command and its state:
 * six cassette positions with a hardware denomination code and a note stock each, a near-empty
 * threshold, the bill settings of the last reset, the user setting data, the notes lying in the
 * exit tray, pick counters, the error code of a cassette that ran empty (reported until the next
 * reset), a log of the commands received, a serial number and a firmware version that a firmware
 * download replaces. What it pays out is said on standard error.
 * <p>
 * Arguments (all optional): {@code cassettes=12:100,10:100,9:100,6:100} (code:stock per position,
 * 0 for an empty position), {@code nearEmpty=10}, {@code serial=F53SIM0001}, {@code firmware=001.00},
 * {@code control=FILE}: a file read before each answer, with one command a line: {@code take} (the
 * notes are taken from the exit tray), {@code pull N} or {@code insert N} (cassette position N),
 * {@code refuse N} (the N-th bill count from now is refused with NAK); it is emptied once read.
 */
public final class F53DeviceStandIn {

    private static final byte DLE = 0x10, STX = 0x02, ENQ = 0x05, ACK = 0x06, NAK = 0x15, FS = 0x1C;
    private static final int POSITIONS = 6;

    private final int[] code = new int[POSITIONS];
    private final int[] stock = new int[POSITIONS];
    private final boolean[] present = new boolean[POSITIONS];
    private final long[] picks = new long[POSITIONS];
    private final byte[] settings = new byte[24];
    private final byte[] userData = new byte[40];
    private final ByteArrayOutputStream commandLog = new ByteArrayOutputStream();
    private final ByteArrayOutputStream firmwareFile = new ByteArrayOutputStream();
    private int nearEmpty = 10;
    private String serial = "F53SIM0001";
    private String firmware = "001.00";
    private Path control;
    private boolean billsInTray;
    /** The error code of the last failed command; the device reports it until the next reset. */
    private int error;
    /** Bill counts left until the one that is refused; 0 refuses none. */
    private int refuse;

    public static void main(String[] args) throws IOException {
        F53DeviceStandIn device = new F53DeviceStandIn(args);
        device.run(new DataInputStream(System.in), new FileOutputStream(FileDescriptor.out));
    }

    F53DeviceStandIn(String[] args) {
        String cassettes = "12:100,10:100,9:100,6:100";
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
            case "cassettes": cassettes = kv[1]; break;
            case "nearEmpty": nearEmpty = Integer.parseInt(kv[1]); break;
            case "serial": serial = kv[1]; break;
            case "firmware": firmware = kv[1]; break;
            case "control": control = Paths.get(kv[1]); break;
            default: throw new IllegalArgumentException("unknown argument " + arg);
            }
        }
        String[] items = cassettes.split(",");
        for (int k = 0; k < items.length && k < POSITIONS; k++) {
            String[] codeStock = items[k].split(":");
            code[k] = Integer.parseInt(codeStock[0]);
            stock[k] = codeStock.length > 1 ? Integer.parseInt(codeStock[1]) : 0;
            present[k] = code[k] != 0;
        }
    }

    /** Answers the host until its side closes. */
    void run(DataInputStream in, OutputStream out) throws IOException {
        byte[] pending = null;
        try {
            while (true) {
                if (in.readByte() != DLE) {
                    continue;
                }
                byte header = in.readByte();
                if (header == ENQ) {
                    pending = null;
                    send(out, DLE, ACK);
                } else if (header == ACK && pending != null) {
                    send(out, pending);
                    pending = null;
                } else if (header == STX) {
                    int length = in.readUnsignedShort();
                    byte[] frame = new byte[length + 8];
                    frame[0] = DLE;
                    frame[1] = STX;
                    frame[2] = (byte) (length >> 8);
                    frame[3] = (byte) length;
                    in.readFully(frame, 4, length + 4);
                    try {
                        byte[] data = new StandardMessage(frame).getData();
                        readControlFile();
                        if ((data[1] == 0x03 || data[1] == 0x11) && refuse > 0 && --refuse == 0) {
                            System.err.println("F53 stand-in: bill count refused");
                            send(out, DLE, NAK);
                            continue;
                        }
                        send(out, DLE, ACK);
                        pending = answer(data);
                        send(out, DLE, ENQ);
                    } catch (DalException e) {
                        System.err.println("F53 stand-in: bad frame refused: " + e.getMessage());
                        send(out, DLE, NAK);
                    }
                }
            }
        } catch (EOFException e) {
            // the host closed the line
        }
    }

    private static void send(OutputStream out, byte... bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** @return the response frame to a command's data */
    byte[] answer(byte[] data) throws IOException, DalException {
        int command = data[1] & 0xFF;
        if (commandLog.size() < 64 * 1024) {
            commandLog.write(data);
        }
        byte[] specific = new byte[0];
        boolean negative = false;
        switch (command) {
        case 0x0E: // device information, or set user setting data
            if (data[6] == 1) {
                System.arraycopy(data, 7, userData, 0, userData.length);
            } else {
                specific = deviceInformation();
            }
            break;
        case 0x02: // reset with the bill settings
            System.arraycopy(data, 8, settings, 0, settings.length);
            error = 0;
            specific = new byte[16];
            Arrays.fill(specific, 0, 15, (byte) 2);
            break;
        case 0x03: // bill count to exit 1
        case 0x11: // automatic rejected bill count (exit 2)
            specific = new byte[222];
            negative = dispense(data, specific, command == 0x03);
            break;
        case 0x12: // log data read, or reset of its counters
            if (data[6] == 2 || data[6] == 3) {
                Arrays.fill(picks, 0);
            }
            specific = new byte[297];
            for (int k = 0; k < POSITIONS; k++) {
                for (int i = 0; i < 4; i++) {
                    specific[41 + 32 * k + i] = (byte) (picks[k] >> (24 - 8 * i));
                }
            }
            break;
        case 0x0F: // bill diagnosis
            specific = new byte[33];
            specific[0] = data[6];
            for (int k = 0; k < POSITIONS; k++) {
                if (present[k]) {
                    specific[1 + 4 * k] = (byte) code[k];
                    specific[2 + 4 * k] = settings[k < 4 ? 2 * k : 12 + 2 * (k - 4)];
                    specific[3 + 4 * k] = settings[k < 4 ? 8 + k : 20 + (k - 4)];
                }
            }
            break;
        case 0x13: // operation log block, or clearing the logs
            if (data[6] == (byte) 0xFF && data[7] == (byte) 0xFF) {
                commandLog.reset();
            }
            specific = new byte[1024];
            byte[] log = commandLog.toByteArray();
            int from = (data[7] & 0xFF) * 1024;
            if (from < log.length) {
                System.arraycopy(log, from, specific, 0, Math.min(1024, log.length - from));
            }
            break;
        case 0xD1: // firmware program block: its file bytes follow the 28 bytes of block header
            if (new String(data, 18, 4, StandardCharsets.US_ASCII).equals("0001")) {
                firmwareFile.reset();
            }
            firmwareFile.write(data, 34, ((data[4] & 0xFF) << 8 | (data[5] & 0xFF)) - 28);
            break;
        case 0xD4: // program reset: the loaded firmware runs
            byte[] file = firmwareFile.toByteArray();
            int end = 6;
            while (end < Math.min(12, file.length) && file[end] != 0) {
                end++;
            }
            firmware = new String(file, 6, end - 6, StandardCharsets.US_ASCII);
            System.err.println("F53 stand-in: firmware " + firmware + " loaded (" + file.length + " bytes)");
            break;
        default: // status (0x01), load end (0xD2): the common part only
        }
        return response(command, negative, specific);
    }

    /** Takes the counted notes from stock; @return true when a cassette ran empty (its error code is kept) */
    private boolean dispense(byte[] data, byte[] specific, boolean toExitTray) {
        boolean empty = false;
        StringBuilder paid = new StringBuilder();
        for (int k = 0; k < POSITIONS; k++) {
            int at = k < 4 ? 10 + 2 * k : 30 + 2 * (k - 4);
            int requested = (data[at] & 0x0F) * 10 + (data[at + 1] & 0x0F);
            int counted = present[k] ? Math.min(requested, stock[k]) : 0;
            stock[k] -= counted;
            picks[k] += counted;
            if (counted < requested && !empty) {
                error = (k % 4 + 1) << 12 | (k < 4 ? 0x100 : 0x500);
                empty = true;
            }
            System.arraycopy(StandardMessage.translateIntToIso(counted), 0, specific, k < 4 ? 2 * k : 117 + 2 * (k - 4), 2);
            System.arraycopy(StandardMessage.translateIntToIso(0), 0, specific, k < 4 ? 8 + 2 * k : 125 + 2 * (k - 4), 2);
            if (counted > 0) {
                paid.append(" cassette ").append(k + 1).append(" (code ").append(code[k]).append("): ").append(counted);
                billsInTray |= toExitTray;
            }
        }
        System.err.println("F53 stand-in: paid out to exit " + (toExitTray ? 1 : 2) + ":" + (paid.length() == 0 ? " nothing" : paid)
                + (empty ? String.format(", cassette empty (error %04X)", error) : ""));
        return empty;
    }

    private byte[] deviceInformation() {
        byte[] specific = new byte[93];
        System.arraycopy(userData, 0, specific, 1, userData.length);
        ascii(specific, 41, "F53     0001    1000101100");
        ascii(specific, 67, "100");
        ascii(specific, 73, String.format("%20.20s", serial).replace(' ', '0'));
        return specific;
    }

    /** @return the frame of a response: data headers, the 84 bytes of common part, the specific part, FS */
    private byte[] response(int command, boolean negative, byte[] specific) throws DalException {
        byte[] d = new byte[91 + specific.length];
        d[0] = (byte) (negative ? 0xF0 : 0xE0);
        d[1] = (byte) command;
        d[2] = (byte) 0xFF;
        d[4] = (byte) ((d.length - 7) >> 8);
        d[5] = (byte) (d.length - 7);
        d[6] = (byte) (error >> 8);
        d[7] = (byte) error;
        ascii(d, 8, String.format("%-4.4s", firmware));
        d[17] = (byte) (billsInTray ? 0x10 : 0);
        for (int k = 0; k < POSITIONS; k++) {
            d[k < 4 ? 21 + k : 69 + k - 4] = (byte) (present[k] ? code[k] & 0x0F | (stock[k] <= nearEmpty ? 0x80 : 0) : 0x20);
        }
        System.arraycopy(settings, 0, d, 26, 12);
        System.arraycopy(settings, 12, d, 74, 12);
        ascii(d, 42, "250101");
        ascii(d, 48, String.format("%-6.6s", firmware));
        System.arraycopy(specific, 0, d, 90, specific.length);
        d[d.length - 1] = FS;
        return new StandardMessage(STX, d, false).getSequence();
    }

    private static void ascii(byte[] target, int offset, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    private void readControlFile() throws IOException {
        if (control == null || !Files.exists(control)) {
            return;
        }
        for (String line : Files.readAllLines(control)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("take")) {
                billsInTray = false;
            } else if (words[0].equals("refuse")) {
                refuse = Integer.parseInt(words[1]);
            } else if (words[0].equals("pull") || words[0].equals("insert")) {
                present[Integer.parseInt(words[1]) - 1] = words[0].equals("insert") && code[Integer.parseInt(words[1]) - 1] != 0;
            }
        }
        Files.write(control, new byte[0]);
    }
}
