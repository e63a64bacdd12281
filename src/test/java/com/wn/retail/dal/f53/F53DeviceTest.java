/*
 * Runs the device layer IF53 over a serial line served by a StandIn process on a pseudo-terminal,
 * and checks a few of its data classes. The first test opens the handle, reads status, serial
 * number and model, then sets the bill information, resets the device and dispenses. The second
 * collects cassette status events while the handle opens. The third checks SystemError,
 * Denomination equality and the write failure of CashCounts. Each device test closes the handle in
 * a finally block, so the handle is closed before try-with-resources stops the StandIn.
 */
package com.wn.retail.dal.f53;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.CashCount;
import com.wn.retail.dal.f53.data.CashCounts;
import com.wn.retail.dal.f53.data.Denomination;
import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.data.SystemError;
import com.wn.retail.dal.f53.exception.DalException;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class F53DeviceTest {

    @Test
    void readsResetsAndDispensesOverTheSerialLine() throws Exception {
        // Each pair configures one cassette. The first number is the code that
        // getCassetteDenomination reports. Cassette 4 holds a single note, and the second dispense
        // below depends on that.
        try (StandIn standIn = new StandIn("cassettes=12:100,10:100,9:100,6:1", "serial=SN-4711")) {
            IF53 f53 = F53HandleFactory.getInstance(new Configuration().set("port", standIn.port), "F53");
            // This test opens with false and then queries the device itself. The second test opens
            // with true and waits for the cassette events that arrive on their own.
            f53.open(false);
            try {
                DeviceStatus status = f53.getDeviceStatus();
                assertEquals(12, status.getCassetteDenomination(1));
                assertEquals(6, status.getCassetteDenomination(4));
                // Only four cassettes were configured, so position 5 reports code 0.
                assertEquals(0, status.getCassetteDenomination(5));
                // Only the end of the serial number is compared, so anything the handle puts in
                // front of the configured serial still passes.
                assertTrue(f53.getSerialNumber().endsWith("SN-4711"));
                assertEquals("F53", f53.getDeviceInformation().getModelName().trim());

                // There is one Bill per configured cassette, numbered from 1, and each uses the
                // same code the StandIn was started with.
                int[] codes = { 12, 10, 9, 6 };
                Bill[] bills = new Bill[codes.length];
                for (int i = 0; i < codes.length; i++) {
                    bills[i] = new Bill(i + 1, codes[i], "EUR", "denominations.xml");
                }
                // The bill settings are handed over before resetDevice, and the bill length
                // information is checked only after the reset.
                f53.setBillInformationSettings(bills);
                f53.resetDevice();
                assertEquals((byte) 153, f53.getDeviceStatus().getBillLengthInformation()[0]);

                // The result holds arrays of eight entries, one per cassette position, so the
                // four-entry request comes back padded with zeros. Element 0 repeats the request,
                // and element 2 is all zero.
                List<int[]> paid = f53.dispense(new int[] { 2, 1, 0, 0 });
                assertArrayEquals(new int[] { 2, 1, 0, 0, 0, 0, 0, 0 }, paid.get(0));
                assertArrayEquals(new int[8], paid.get(2));

                // Three notes are asked from cassette 4, which holds one. Elements 0 and 2 both
                // show that single note.
                List<int[]> empty = f53.dispense(new int[] { 0, 0, 0, 3 });
                assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 0, 0, 0 }, empty.get(0));
                assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 0, 0, 0 }, empty.get(2));
                // This is the StandIn's log of the first dispense: two notes from cassette 1 and
                // one from cassette 2.
                assertTrue(standIn.said().contains("cassette 1 (code 12): 2 cassette 2 (code 10): 1"));
            } finally {
                f53.close();
            }
        }
    }

    @Test
    void theFirstStatusReportsAllEightCassettePositions() throws Exception {
        try (StandIn standIn = new StandIn()) {
            IF53 f53 = F53HandleFactory.getInstance(new Configuration().set("port", standIn.port), "F53");
            // The listener runs on whatever thread delivers the events while the test thread reads
            // the list, so a thread-safe list is used.
            List<Integer> positions = new CopyOnWriteArrayList<Integer>();
            // The dynamic proxy answers every listener method and records only the first argument
            // of cassetteStatusChanged. It is registered before open so that the first events are
            // not missed.
            f53.addListener((IF53EventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IF53EventListener.class },
                    (proxy, method, args) -> {
                        if (method.getName().equals("cassetteStatusChanged")) {
                            positions.add((Integer) args[0]);
                        }
                        return null;
                    }));
            f53.setBillInformationSettings(new Bill[] { new Bill(1, 12, "EUR", "denominations.xml") });
            f53.open(true);
            try {
                // This waits at most 100 × 100 ms = 10 s and stops early once eight positions have
                // arrived.
                for (int i = 0; i < 100 && positions.size() < 8; i++) {
                    Thread.sleep(100);
                }
                // The list must match exactly: one event per position, 1 to 8 in order, with no
                // repeats.
                assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), positions);
            } finally {
                f53.close();
            }
        }
    }

    @Test
    void dataKeepsWhatWasReportedAndRefusesAFullDisk() throws Exception {
        SystemError poolNoBill = SystemError.getInstance(0x52A3, new byte[6], new byte[4]);
        assertEquals(0x52A3, poolNoBill.getErrorCode());
        // The description must end with the low byte of the code, A3 from 0x52A3.
        assertTrue(poolNoBill.getDescription().endsWith("xx=A3"));

        // Equal Denominations must also hash equally, or the HashSet lookup would miss.
        assertTrue(new HashSet<Denomination>(List.of(new Denomination("EUR", 20))).contains(new Denomination("EUR", 20)));
        // Writing to /dev/full fails for lack of space, and saveCashCounts must report that as a
        // DalException.
        assertThrows(DalException.class, () -> CashCounts.saveCashCounts("/dev/full", new CashCount[0], "SN-4711"));
    }
}
