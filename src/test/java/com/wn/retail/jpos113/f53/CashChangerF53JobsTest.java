/*
 * Drives the service's cash jobs through the JavaPOS CashChanger that ServiceOverStandIn opens,
 * claims and enables. The tests cover dispensing by counts, refused requests, counts after a
 * partly refused dispense, counts across a reopen, exit 2, empty and near-empty status, health
 * checks, statistics and directIO commands. Each test starts its own StandIn and memory file and
 * sets the counts with adjustCashCounts before it dispenses. Counts strings are set in descending
 * order of value but read back in ascending order.
 */
package com.wn.retail.jpos113.f53;

import static com.wn.retail.jpos113.f53.ServiceOverStandIn.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import jpos.CashChangerConst;
import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.Test;

class CashChangerF53JobsTest {

    /**
     * Ten notes each of 200, 100, 50 and 20 before the "-", and zero for each after it.
     */
    private static final String COUNTS = ";200:10,100:10,50:10,20:10-;200:0,100:0,50:0,20:0";

    /**
     * Runs the action and fails the test unless it throws a JposException; returns that
     * exception's error code.
     */
    private static int errorOf(ThrowingAction action) {
        return assertThrows(JposException.class, action::run).getErrorCode();
    }

    /**
     * Lets the lambdas below throw checked exceptions and be passed on to assertThrows as
     * action::run.
     */
    private interface ThrowingAction {
        void run() throws Exception;
    }

    @Test
    void dispensesCashAndRefusesCoinsAndMissingNotes() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            service.cashChanger.adjustCashCounts(COUNTS);
            // The 200 is paid from cassette 1 and the two 20s from cassette 4, leaving 200:9 and
            // 20:8.
            service.cashChanger.dispenseCash(";200:1,20:2");
            assertEquals(";20:8,50:10,100:10,200:9-;20:0,50:0,100:0,200:0", service.cashCounts());
            assertTrue(service.standIn.said().contains("cassette 1 (code 12): 1 cassette 4 (code 6): 2"));

            // A request with a coin part before the semicolon is refused.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.dispenseCash("50:2;")));
            // 5 is not in the currency list 20, 50, 100, 200.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.dispenseCash(";5:1")));
            // Eleven 50s are asked while ten are counted.
            JposException e = assertThrows(JposException.class, () -> service.cashChanger.dispenseCash(";50:11"));
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
            assertEquals(CashChangerConst.JPOS_ECHAN_OVERDISPENSE, e.getErrorCodeExtended());
            int[] remaining = new int[1];
            service.cashChanger.directIO(13, remaining, null);
            // 550 is the whole refused amount, 11 × 50.
            assertEquals(550, remaining[0]);

            // the second 20-bill chunk is refused: the first is booked once, the counts are in doubt
            service.cashChanger.adjustCashCounts(";200:10,100:10,50:10,20:30-;200:0,100:0,50:0,20:0");
            // The control line is written after the counts are set to 30 twenties, so the refusal
            // applies to this dispense.
            service.standIn.control("refuse 2");
            assertThrows(JposException.class, () -> service.cashChanger.dispenseCash(";20:25"));
            String[] counts = new String[1];
            boolean[] discrepancy = new boolean[1];
            service.cashChanger.readCashCounts(counts, discrepancy);
            // 30 − 10 = 20 notes are booked for the first chunk, and the other 5 of the 25 asked
            // are not.
            assertEquals(";20:10,50:10,100:10,200:10-;20:0,50:0,100:0,200:0", counts[0]);
            assertTrue(discrepancy[0]);
        }
    }

    @Test
    void adjustedCountsSurviveAReopenAndTheCurrencyStays() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            assertEquals("EUR", service.cashChanger.getCurrencyCode());
            assertEquals("EUR", service.cashChanger.getCurrencyCodeList());
            // The exit cash list must match the currency cash list.
            assertEquals(service.cashChanger.getCurrencyCashList(), service.cashChanger.getExitCashList());
            // EUR is the only code in the list, so USD is refused.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.setCurrencyCode("USD")));

            service.cashChanger.adjustCashCounts(";200:1,100:2,50:3,20:4-;200:0,100:1,50:0,20:0");
            // The same entry is reopened with the same memoryFile, and the adjusted counts must
            // come back.
            service.reopen();
            assertEquals(";20:4,50:3,100:2,200:1-;20:0,50:0,100:1,200:0", service.cashCounts());
            // A string with only 200 and no part after "-" is refused.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.adjustCashCounts(";200:1")));
        }
    }

    @Test
    void exitTwoUsesTheAutomaticRejectAndBooksTheRejectBox() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            service.cashChanger.adjustCashCounts(COUNTS);
            assertEquals(2, service.cashChanger.getDeviceExits());
            // The finally block sets exit 1 back even if the dispense throws, so later jobs do not
            // go to exit 2.
            service.cashChanger.setCurrentExit(2);
            try {
                service.cashChanger.dispenseCash(";50:2");
            } finally {
                service.cashChanger.setCurrentExit(1);
            }
            assertTrue(service.standIn.said().contains("paid out to exit 2: cassette 3 (code 9): 2"));
            // The two 50s leave the first part (10 → 8) and show up after the "-" (0 → 2).
            assertEquals(";20:10,50:8,100:10,200:10-;20:0,50:2,100:0,200:0", service.cashCounts());
            // Only exits 1 and 2 exist, as getDeviceExits reports.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.setCurrentExit(3)));
        }
    }

    @Test
    void aCassetteRunningEmptyGivesTheEmptyStatus() throws Exception {
        // Cassette 4, which pays the 20s, holds only 2 notes here.
        try (ServiceOverStandIn service = new ServiceOverStandIn("cassettes=12:100,10:100,9:100,6:2")) {
            service.cashChanger.adjustCashCounts(COUNTS);
            JposException e = assertThrows(JposException.class, () -> service.cashChanger.dispenseCash(";20:3"));
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
            // The status is polled, so it and the matching event are awaited.
            await(() -> service.cashChanger.getDeviceStatus() == CashChangerConst.CHAN_STATUS_EMPTY);
            await(() -> service.statusEventNumbers().contains(CashChangerConst.CHAN_STATUS_EMPTY));
            // 10 − 2 = 8: the two notes paid out are booked even though the request for 3 failed.
            assertEquals(";20:8,50:10,100:10,200:10-;20:0,50:0,100:0,200:0", service.cashCounts());
        }
    }

    @Test
    void nearEmptyAndDeviceEventsReachTheApplication() throws Exception {
        // Cassette 4 holds 12 notes with a near-empty level of 10. Paying two 20s leaves 10 and
        // gives the near-empty status.
        try (ServiceOverStandIn service = new ServiceOverStandIn("cassettes=12:100,10:100,9:100,6:12", "nearEmpty=10")) {
            await(() -> service.directIOEventNumbers().containsAll(java.util.List.of(101, 103, 105)));
            service.cashChanger.adjustCashCounts(COUNTS);
            service.cashChanger.dispenseCash(";20:2");
            await(() -> service.cashChanger.getDeviceStatus() == CashChangerConst.CHAN_STATUS_NEAREMPTY);
            await(() -> service.statusEventNumbers().contains(CashChangerConst.CHAN_STATUS_NEAREMPTY));
            await(() -> service.directIOEventNumbers().contains(104));

            // The list is cleared so that the awaits below can only match events caused by the
            // control lines.
            service.directIOEvents.clear();
            service.standIn.control("take");
            await(() -> service.directIOEventNumbers().contains(103));
            service.standIn.control("pull 3");
            // The event data 3 matches the cassette number in the control line.
            await(() -> service.directIOEvents.stream().anyMatch(ev -> ev.getEventNumber() == 102 && ev.getData() == 3));
            service.standIn.control("insert 3");
            await(() -> service.directIOEvents.stream().anyMatch(ev -> ev.getEventNumber() == 101 && ev.getData() == 3));
            String[] counts = new String[1];
            boolean[] discrepancy = new boolean[1];
            service.cashChanger.readCashCounts(counts, discrepancy);
            // After a cassette was pulled and inserted again, the counts are marked as in doubt.
            assertTrue(discrepancy[0]);
        }
    }

    @Test
    void checksHealthAndKeepsStatistics() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            service.cashChanger.checkHealth(JposConst.JPOS_CH_INTERNAL);
            assertTrue(service.cashChanger.getCheckHealthText().contains("Model name: F53"));
            // Only the internal check is accepted; the external and interactive checks are
            // refused.
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.checkHealth(JposConst.JPOS_CH_EXTERNAL)));
            assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.checkHealth(JposConst.JPOS_CH_INTERACTIVE)));

            service.cashChanger.adjustCashCounts(COUNTS);
            // Three 100s are picked, and the 100 sits in cassette 2 (EUR:2:100 below).
            service.cashChanger.dispenseCash(";100:3");
            String[] statistics = { "STAT_C_PICK_OPERATIONS_2" };
            // Statistics may lag behind the dispense, so the value is awaited.
            await(() -> retrieve(service, statistics).contains("<Value>3</Value>"));
            // An empty string resets the statistics, so the single pick that follows reads as 1.
            service.cashChanger.resetStatistics("");
            service.cashChanger.dispenseCash(";100:1");
            await(() -> retrieve(service, statistics).contains("<Value>1</Value>"));
            service.cashChanger.updateStatistics("STAT_C_PICK_OPERATIONS_2=7");
            // A value set through updateStatistics is read back right away, without waiting.
            assertTrue(retrieve(service, statistics).contains("<Value>7</Value>"));
        }
    }

    /**
     * The array is both input and output: element 0 names the statistic going in and holds the XML
     * result coming out.
     */
    private static String retrieve(ServiceOverStandIn service, String[] names) throws JposException {
        String[] buffer = { names[0] };
        service.cashChanger.retrieveStatistics(buffer);
        return buffer[0];
    }

    @Test
    void directIOForDispensingAndCassettes() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            Object[] obj = new Object[2];
            service.cashChanger.directIO(999, null, obj);
            // Command 999 puts an int array into obj[0] that starts with 999 itself.
            assertArrayEquals(new int[] { 999, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14 }, (int[]) obj[0]);

            service.cashChanger.adjustCashCounts(";200:10,100:10,50:10,20:10-;200:1,100:0,50:0,20:0");
            // Command 2 zeroes the part after "-", which was 200:1.
            service.cashChanger.directIO(2, null, null);
            assertTrue(service.cashCounts().endsWith("-;20:0,50:0,100:0,200:0"));

            service.cashChanger.directIO(4, null, new Object[] { "EVEN_DEPLETION" });
            service.cashChanger.directIO(3, null, obj);
            assertEquals("EVEN_DEPLETION", obj[0]);
            service.cashChanger.directIO(5, null, obj);
            assertEquals("EUR:1:200,EUR:2:100,EUR:3:50,EUR:4:20", obj[0]);
            // 175 is passed in and 170 comes back.
            service.cashChanger.directIO(6, new int[] { 175 }, obj);
            assertEquals(170, obj[0]);

            // Command 8 sets FALSE for cassette 3, which holds the 50s, so the dispense of one 50
            // below fails.
            service.cashChanger.directIO(8, new int[] { 3 }, new Object[] { Boolean.FALSE });
            service.cashChanger.directIO(7, new int[] { 3 }, obj);
            assertEquals(Boolean.FALSE, obj[0]);
            JposException e = assertThrows(JposException.class, () -> service.cashChanger.dispenseCash(";50:1"));
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());

            service.cashChanger.directIO(10, null, new Object[] { ";200:5,100:6,50:7,20:8" });
            service.cashChanger.directIO(9, null, obj);
            assertEquals(";200:5,100:6,50:7,20:8", obj[0]);
            // Commands 15 and 16 are only checked not to throw.
            service.cashChanger.directIO(15, new int[] { 5 }, null);
            service.cashChanger.directIO(16, new int[] { 3 }, null);

            for (int unsupported : new int[] { 17, 18, 19, 22, 24 }) {
                assertEquals(JposConst.JPOS_E_ILLEGAL, errorOf(() -> service.cashChanger.directIO(unsupported, new int[1], new Object[1])));
            }
            service.cashChanger.setDeviceEnabled(false);
            // Once the device is disabled, a command that worked above is refused with
            // JPOS_E_DISABLED.
            assertEquals(JposConst.JPOS_E_DISABLED, errorOf(() -> service.cashChanger.directIO(5, null, new Object[1])));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void directIOForDeviceMaintenance() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn("serial=SN-4711")) {
            Object[] obj = new Object[1];
            service.cashChanger.directIO(14, null, obj);
            assertEquals("0x02", ((Map<String, String>) obj[0]).get("FDLS1"));
            service.cashChanger.directIO(26, null, obj);
            // The configured serial appears in command 26's map.
            assertTrue(((Map<String, String>) obj[0]).toString().contains("SN-4711"));
            service.cashChanger.directIO(27, null, obj);
            assertFalse(((Map<String, String>) obj[0]).isEmpty());
            service.cashChanger.directIO(28, null, obj);
            assertEquals("off", ((Map<String, String>) obj[0]).get("FDLS1"));
            service.cashChanger.directIO(29, null, new Object[] { "USER-SETTINGS".getBytes() });
            service.cashChanger.directIO(26, null, obj);
            // The bytes written with command 29 appear in command 26's map afterwards.
            assertTrue(((Map<String, String>) obj[0]).toString().contains("USER-SETTINGS"));
            service.cashChanger.directIO(25, new int[] { 1 }, obj);
            // Command 25 with 1 gives 12, the code of cassette 1 in the other tests.
            assertEquals(12, ((int[]) obj[0])[0]);

            for (int log = 201; log <= 204; log++) {
                Path file = service.standIn.dir.resolve("log" + log + ".txt");
                service.cashChanger.directIO(23, new int[] { log }, file.toString());
                // Commands 201 to 204 each must write a non-empty file to the path given as obj.
                assertTrue(Files.size(file) > 0);
            }
            service.cashChanger.directIO(23, new int[] { 205 }, "unused");
            service.cashChanger.directIO(30, new int[] { 3 }, null);
            // None of the maintenance commands above may have made the StandIn report a bad frame.
            assertFalse(service.standIn.said().contains("bad frame"));
        }
    }
}
