package com.bbpos.bbdevice;

/**
 * Checksum of an audio frame (FrameEncoder): the sum of all bytes, modulo 256.
 */
final class SumChecksum {
	static byte compute(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			// The mask reads each byte as unsigned, so 0xFF adds 255, not -1.
			sum += b & 0xff;
		}
		// The cast keeps the low eight bits: 0xFF plus 0x02 gives 0x01.
		return (byte) sum;
	}
}
