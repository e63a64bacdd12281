package com.wn.retail.dal.f53;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.DeviceStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

class F53DeviceTest {

    @Test
    void readsResetsAndDispensesOverTheSerialLine() throws Exception {
        try (StandIn standIn = new StandIn("cassettes=12:100,10:100,9:100,6:1", "serial=SN-4711")) {
            IF53 f53 = F53HandleFactory.getInstance(new Configuration().set("port", standIn.port), "F53");
            f53.open(false);
            try {
                DeviceStatus status = f53.getDeviceStatus();
                assertEquals(12, status.getCassetteDenomination(1));
                assertEquals(6, status.getCassetteDenomination(4));
                assertEquals(0, status.getCassetteDenomination(5));
                assertTrue(f53.getSerialNumber().endsWith("SN-4711"));
                assertEquals("F53", f53.getDeviceInformation().getModelName().trim());

                int[] codes = { 12, 10, 9, 6 };
                Bill[] bills = new Bill[codes.length];
                for (int i = 0; i < codes.length; i++) {
                    bills[i] = new Bill(i + 1, codes[i], "EUR", "denominations.xml");
                }
                f53.setBillInformationSettings(bills);
                f53.resetDevice();
                assertEquals((byte) 153, f53.getDeviceStatus().getBillLengthInformation()[0]);

                List<int[]> paid = f53.dispense(new int[] { 2, 1, 0, 0 });
                assertArrayEquals(new int[] { 2, 1, 0, 0, 0, 0, 0, 0 }, paid.get(0));
                assertArrayEquals(new int[8], paid.get(2));

                List<int[]> empty = f53.dispense(new int[] { 0, 0, 0, 3 });
                assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 0, 0, 0 }, empty.get(0));
                assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 0, 0, 0 }, empty.get(2));
                assertTrue(standIn.said().contains("cassette 1 (code 12): 2 cassette 2 (code 10): 1"));
            } finally {
                f53.close();
            }
        }
    }
}
