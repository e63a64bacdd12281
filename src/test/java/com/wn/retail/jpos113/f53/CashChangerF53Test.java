/*
 * Checks through JavaPOS that the service comes up idle, enabled, OK and online with currency list
 * 20,50,100,200. It also checks that dispenseChange pays an amount from several cassettes and
 * leaves the counts untouched when it cannot pay.
 */
package com.wn.retail.jpos113.f53;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jpos.CashChangerConst;
import jpos.JposConst;
import jpos.JposException;

import org.junit.jupiter.api.Test;

class CashChangerF53Test {

    private static final String COUNTS = ";200:10,100:10,50:10,20:10-;200:0,100:0,50:0,20:0";

    @Test
    void opensClaimsAndEnablesThroughJavaPos() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            assertEquals(JposConst.JPOS_S_IDLE, service.cashChanger.getState());
            assertTrue(service.cashChanger.getDeviceEnabled());
            assertEquals(CashChangerConst.CHAN_STATUS_OK, service.cashChanger.getDeviceStatus());
            assertEquals(JposConst.JPOS_PS_ONLINE, service.cashChanger.getPowerState());
            assertEquals("20,50,100,200", service.cashChanger.getCurrencyCashList());
        }
    }

    @Test
    void dispensesChangeAndKeepsTheCountsOfAnUnpayableAmount() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            service.cashChanger.adjustCashCounts(COUNTS);
            service.cashChanger.dispenseChange(180);
            // 180 = 100 + 4 × 20: 100 goes from 10 to 9 and 20 from 10 to 6.
            assertEquals(";20:6,50:10,100:9,200:10-;20:0,50:0,100:0,200:0", service.cashCounts());
            // The 100 comes from cassette 2 and the four 20s from cassette 4.
            assertTrue(service.standIn.said().contains("cassette 2 (code 10): 1 cassette 4 (code 6): 4"));

            // 35 is not a multiple of 10, so no mix of 20, 50, 100 and 200 can form it.
            JposException e = assertThrows(JposException.class, () -> service.cashChanger.dispenseChange(35));
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
            assertEquals(CashChangerConst.JPOS_ECHAN_OVERDISPENSE, e.getErrorCodeExtended());
            // The counts match those after the first dispense, so the refused amount booked
            // nothing.
            assertEquals(";20:6,50:10,100:9,200:10-;20:0,50:0,100:0,200:0", service.cashCounts());
        }
    }
}
