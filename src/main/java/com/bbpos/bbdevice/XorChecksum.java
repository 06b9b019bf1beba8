package com.bbpos.bbdevice;

/**
 * Checksum of a stream frame: the XOR of every byte of the unescaped header and data.
 */
final class XorChecksum {
	static byte computeChecksum(byte[] data) {
		// Empty input gives 0. The XOR of 0x12 and 0x34 is 0x26.
		byte sum = 0;
		for (byte b : data) {
			sum ^= b;
		}
		return sum;
	}
}
