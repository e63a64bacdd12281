package com.wn.retail.dal.f53.fwapi.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.wn.retail.dal.f53.exception.DalException;

import org.junit.jupiter.api.Test;

class StandardMessageTest {

    @Test
    void frameIsReadBackAndACorruptedOneRefused() throws DalException {
        byte[] data = { 0x60, 0x01, (byte) 0xFF, 0x00, 0x00, 0x01, 0x00, 0x1C };
        byte[] frame = new StandardMessage(StandardMessage.STX, data, false).getSequence();

        assertArrayEquals(data, new StandardMessage(frame).getData());

        for (int i : new int[] { 6, frame.length - 1 }) {
            byte[] corrupted = frame.clone();
            corrupted[i] ^= 0x01;
            assertThrows(DalException.class, () -> new StandardMessage(corrupted));
        }
    }
}
