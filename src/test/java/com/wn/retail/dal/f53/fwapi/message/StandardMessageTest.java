/*
 * Checks the framing of StandardMessage and one counter of BillCountSpecificResponse. A frame
 * built from data must parse back to the same data, also at the maximum data length. Flipping one
 * bit must make parsing throw.
 */
package com.wn.retail.dal.f53.fwapi.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wn.retail.dal.f53.exception.DalException;

import org.junit.jupiter.api.Test;

class StandardMessageTest {

    @Test
    void frameIsReadBackAndACorruptedOneRefused() throws DalException {
        byte[] data = { 0x60, 0x01, (byte) 0xFF, 0x00, 0x00, 0x01, 0x00, 0x1C };
        StandardMessage built = new StandardMessage(StandardMessage.STX, data, false);
        byte[] frame = built.getSequence();

        assertTrue(built.isText());
        assertArrayEquals(data, new StandardMessage(frame).getData());
        byte[] longest = new byte[StandardMessage.MAX_DATA_LENGTH];
        assertArrayEquals(longest, new StandardMessage(new StandardMessage(StandardMessage.STX, longest, false).getSequence()).getData());

        // One bit is flipped at index 6 and one in the last byte, and each corrupted copy must be
        // refused.
        for (int i : new int[] { 6, frame.length - 1 }) {
            byte[] corrupted = frame.clone();
            corrupted[i] ^= 0x01;
            assertThrows(DalException.class, () -> new StandardMessage(corrupted));
        }
    }

    @Test
    void billCountCountersReadUpTo255() throws DalException {
        byte[] specific = new byte[222];
        // 200 is above 127, so reading the byte as signed would give -56. The expected 200 shows
        // the counter is read unsigned.
        specific[16] = (byte) 200;
        assertEquals(200, new BillCountSpecificResponse(specific).getCassetteStatisticalInformation()[0].getNumberOfLengthLongErrors());
    }
}
