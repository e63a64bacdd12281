/*
 * Updates the firmware through the JavaPOS CashChanger and then checks that dispensing still books
 * the cash counts.
 */
package com.wn.retail.jpos113.f53;

import static com.wn.retail.jpos113.f53.ServiceOverStandIn.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jpos.JposConst;

import org.junit.jupiter.api.Test;

class CashChangerF53FirmwareTest {

    @Test
    void updatesTheFirmwareAndDispensesAfterwards() throws Exception {
        try (ServiceOverStandIn service = new ServiceOverStandIn()) {
            assertTrue(service.cashChanger.getCapUpdateFirmware());
            service.cashChanger.updateFirmware("firmware/RF56MAIN-001.23.prg");
            assertTrue(service.standIn.said().contains("firmware 001.23 loaded"));
            // The completion status event may arrive after updateFirmware returns, so it is
            // awaited.
            await(() -> service.statusEventNumbers().contains(JposConst.JPOS_SUE_UF_COMPLETE));

            service.cashChanger.adjustCashCounts(";200:1,100:1,50:1,20:1-;200:0,100:0,50:0,20:0");
            // 70 = 50 + 20, so one 50 and one 20 go from 1 to 0. The counts are read back sorted
            // by ascending value.
            service.cashChanger.dispenseChange(70);
            assertEquals(";20:0,50:0,100:1,200:1-;20:0,50:0,100:0,200:0", service.cashCounts());
        }
    }
}
