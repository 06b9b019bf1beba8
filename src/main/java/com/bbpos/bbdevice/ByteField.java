package com.bbpos.bbdevice;

import android.util.Log;

/**
 * A byte buffer as TlvParser keeps the parts of one TLV entry (tag, length, value), printed as
 * hex; dump writes raw link bytes to the debug log.
 */
final class ByteField {
	private byte[] bytes;

	ByteField(int size) {
		bytes = new byte[size];
	}

	ByteField(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * copy true keeps a private copy of the array instead of sharing the caller's.
	 */
	ByteField(byte[] bytes, boolean copy) {
		this.bytes = copy ? bytes.clone() : bytes;
	}

	/**
	 * A hex string such as a tag name "DF0E".
	 */
	ByteField(String hex) {
		this.bytes = DeviceDataUtil.hexToBytes(hex);
	}

	int length() {
		return bytes == null ? 0 : bytes.length;
	}

	/**
	 * Returns the held array itself, not a copy, so writing into it changes this field. After
	 * release it returns null.
	 */
	byte[] toBytes() {
		return bytes;
	}

	/**
	 * After release, length reports 0 and toString gives an empty string.
	 */
	void release() {
		bytes = null;
	}

	@Override
	public String toString() {
		return bytes == null ? "" : DeviceDataUtil.bytesToHex(bytes);
	}

	/**
	 * Logs only while debug logging is on, so the hex string is built only then.
	 */
	static void dump(byte[] data) {
		if (DebugLog.debugEnabled) {
			Log.d("BBDevice", "in: " + DeviceDataUtil.bytesToHex(data));
		}
	}
}
