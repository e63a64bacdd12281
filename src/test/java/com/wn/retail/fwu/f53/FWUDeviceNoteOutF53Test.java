/*
 * Drives FWUDeviceNoteOutF53 against one StandIn, first through calls that must fail with given
 * error codes and then through a real load. Loading before open fails with 3. After open, a
 * missing file fails with 5, a file carrying another name at offset 0x20 fails with 6, and index 5
 * fails with 1. The valid load then reports progress and the device reports the file's version.
 */
package com.wn.retail.fwu.f53;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.wn.retail.dal.f53.StandIn;
import com.wn.retail.firmwarehandling.FWUException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** The firmware module is bound to the first port it opens in a JVM, so all its cases share one stand-in. */
class FWUDeviceNoteOutF53Test {

    private static final String FILE = "firmware/RF56MAIN-001.23.prg";

    @Test
    void loadsAFirmwareFileAndRefusesBadCalls() throws Exception {
        try (StandIn standIn = new StandIn()) {
            FWUDeviceNoteOutF53 module = new FWUDeviceNoteOutF53();
            List<Integer> progress = new CopyOnWriteArrayList<Integer>();
            module.addProgressUpdateListener(event -> progress.add(event.getOverallProgress()));
            module.setSerialParams(standIn.port);
            // open has not been called yet, and loadFirmware refuses with code 3.
            assertEquals(3, assertThrows(FWUException.class, () -> module.loadFirmware(0, FILE)).getErrorCode());

            module.open();
            try {
                assertEquals("001.00", module.getCurrentFWVersion(0));
                // Comparing the file's 001.23 with the device's 001.00 gives 2.
                assertEquals(2, module.compareFWVersion(module.getFirmwareFileVersion(0, FILE), "001.00"));
                assertEquals(5, assertThrows(FWUException.class, () -> module.loadFirmware(0, "firmware/missing.prg")).getErrorCode());
                // For a missing file, the version query returns null instead of throwing as
                // loadFirmware does.
                assertNull(module.getFirmwareFileVersion(0, "firmware/missing.prg"));
                byte[] otherDevice = Files.readAllBytes(Path.of(FILE));
                // This copy differs from the valid file only in the 12 bytes at 0x20.
                System.arraycopy("OTHERDEV.PRG".getBytes(), 0, otherDevice, 0x20, 12);
                Path otherFile = Files.write(standIn.dir.resolve("OTHERDEV.prg"), otherDevice);
                assertEquals(6, assertThrows(FWUException.class, () -> module.loadFirmware(0, otherFile.toString())).getErrorCode());
                assertEquals(1, assertThrows(FWUException.class, () -> module.loadFirmware(5, FILE)).getErrorCode());

                module.loadFirmware(0, FILE);
                // The list is exactly these two values, so none of the refused loads above
                // reported any progress.
                assertEquals(List.of(6666, 10000), progress);
                assertEquals("001.23", module.getCurrentFWVersion(0));
            } finally {
                module.close();
            }
        }
    }
}
