/*
 * Abstract two-byte holder that subclasses copy through clone and turn into check bytes through
 * computeCheckBytes. The first byte is fixed once constructed, while setSecondByte can replace the
 * second.
 */
package com.bbpos.bbdevice;

abstract class ByteKeyHolder {
	protected static final byte[] defaultData = {-59, -9, 42, 108};
	private byte firstByte;
	private byte secondByte;

	protected ByteKeyHolder(byte firstByte, byte secondByte) {
		this.firstByte = firstByte;
		this.secondByte = secondByte;
	}

	protected void setSecondByte(byte secondByte) {
		this.secondByte = secondByte;
	}

	protected byte getFirstByte() {
		return this.firstByte;
	}

	protected byte getSecondByte() {
		return this.secondByte;
	}

	@Override
	protected abstract ByteKeyHolder clone();

	protected abstract byte[] computeCheckBytes();
}
