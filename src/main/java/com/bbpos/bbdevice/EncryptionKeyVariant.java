/*
 * Two-byte holder whose clone copies both bytes into a new instance and whose check bytes come
 * from FrameEncoder.buildShortFrame on the first and second byte.
 */
package com.bbpos.bbdevice;

final class EncryptionKeyVariant extends ByteKeyHolder {
	static final byte[] dataA = {-30, 43, 84, -32};
	static final byte[] dataB = {-31, 65, -90, 27, -18, -4, 29, 23};

	EncryptionKeyVariant(byte firstByte, byte secondByte) {
		super(firstByte, secondByte);
	}

	@Override
	protected ByteKeyHolder clone() {
		return new EncryptionKeyVariant(getFirstByte(), getSecondByte());
	}

	@Override
	protected byte[] computeCheckBytes() {
		return FrameEncoder.buildShortFrame(getFirstByte(), getSecondByte());
	}
}
