package com.wn.retail.dal.f53.fwapi.message;

/**
 * 16 bit CRC-CCITT (polynomial x^16 + x^12 + x^5 + 1) as used by the standard transmission code:
 * the bits of each byte are fed low bit first (reflected polynomial 0x8408), the start value is 0
 * and the result is not inverted. {@link StandardMessage} sends the low byte of the value first.
 */
public final class CRC16CCITT {

	/** The current CRC value. */
	private int crc = 0;

	/**
	 * Feeds a range of bytes into the checksum.
	 * 
	 * @param b
	 *            the bytes
	 * @param off
	 *            index of the first byte to feed
	 * @param len
	 *            number of bytes to feed
	 */
	public void update(final byte[] b, final int off, final int len) {
		for (int i = off; i < off + len; i++) {
			crc ^= b[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = ((crc & 1) != 0) ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
			}
		}
	}

	/**
	 * @return the checksum of all bytes fed so far (16 bit)
	 */
	public long getValue() {
		return crc;
	}
}
