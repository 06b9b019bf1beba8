package com.bbpos.bbdevice;

final class EncryptionKeyVariant extends ByteKeyVariantBase {
	static final byte[] dataA = {-30, 43, 84, -32};
	static final byte[] dataB = {-31, 65, -90, 27, -18, -4, 29, 23};

	EncryptionKeyVariant(byte bArr, byte b2) {
		super(bArr, b2);
	}

	@Override
	protected ByteKeyVariantBase clone() {
		return new EncryptionKeyVariant(getFirstByte(), getSecondByte());
	}

	@Override
	byte[] computeMac() {
		return FrameEncoder.buildShortFrame(getFirstByte(), getSecondByte());
	}
}
