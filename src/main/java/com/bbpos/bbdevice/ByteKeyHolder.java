package com.bbpos.bbdevice;

abstract class ByteKeyHolder {
	protected static final byte[] defaultData = {-59, -9, 42, 108};
	private byte firstByte;
	private byte secondByte;

	protected ByteKeyHolder(byte b, byte b2) {
		this.firstByte = b;
		this.secondByte = b2;
	}

	protected void setSecondByte(byte b) {
		this.secondByte = b;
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
