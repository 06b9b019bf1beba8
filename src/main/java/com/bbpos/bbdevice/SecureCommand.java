package com.bbpos.bbdevice;

/**
 * Command whose payload may be checksummed and encrypted under the shared MAC key; construction
 * also updates the static session flag.
 */
final class SecureCommand extends ByteKeyHolder {

	/**
	 * Fixed four bytes, kept as is.
	 */
	final static byte[] defaultData2 = {0x35, 0x13, (byte) 0x83, (byte) 0xaf};
	
	private byte[] payload;
	
	/**
	 * Static and shared by every instance, so the last command built decides the state for all of
	 * them; these fields are not synchronized.
	 */
	static boolean sessionActive = false;
	static boolean macEnabled = false;
	static byte[] macKey;
	
	SecureCommand(final byte command, final byte[] data) {
		super (command, (byte)0);
		
		// command 80 is sent with second byte 0x80 and never encrypted
		if (command == 80) {
			setSecondByte((byte)0x80);
		}
		this.payload = data;

		if (macEnabled && (command != 80)) {
			// Bit 0x40 marks the second byte as carrying an encrypted payload.
			setSecondByte((byte) (getSecondByte() | 0x40));
			if (data != null) {
				// The checksum byte is appended before encryption, so the encrypted plaintext is
				// one byte longer than the data passed in.
				byte[] newPayload = new byte[data.length+1];
				byte checksum = XorChecksum.computeChecksum(data);
				System.arraycopy(data, 0, newPayload, 0, data.length);
				newPayload[data.length] = checksum;
				// Needs macKey to be set whenever macEnabled is true.
				this.payload = DataCipher.encrypt(newPayload, macKey);

			}
		}
		
		// -112 opens a session, -111 keeps it, anything else ends it
		if (command == -112) {
			sessionActive = true;
		}
		else if (command != -111) {
			sessionActive = false;					
		}
	}
	
	/**
	 * Stores secondByte and the payload as given, with no MAC, flag or encryption step, so clone()
	 * keeps the payload exactly as it already is.
	 */
	SecureCommand(final byte command, final byte secondByte, final byte[] data) {
		super (command, secondByte);
		this.payload = data;
		
		if (command == -112) {
			sessionActive = true;
		}
		else if (command != -111) {
			sessionActive = false;					
		}
	}
	
	@Override
	protected ByteKeyHolder clone() {
		// Creating the copy also reruns the session update for its first byte.
		return new SecureCommand(getFirstByte(), getSecondByte(), this.payload);
	}
	
	@Override
	protected byte[] computeCheckBytes() {
		return CommandFactory.createBluetoothCommand(getFirstByte(), getSecondByte(),this.payload);
	}
	
	byte[] getPayload() {
		return this.payload;
	}
	
	@Override
	public boolean equals(Object that) {
		if (that instanceof SecureCommand) {
			if (((SecureCommand)that).getFirstByte() == this.getFirstByte()) {

				// two null payloads count as equal
				if (((SecureCommand)that).payload == null && this.payload == null) {
					return true;
				}
				// When only one payload is null the length check throws, the exception is caught
				// and the result is false.
				try {
					if (((SecureCommand)that).payload.length == this.payload.length) {
						for (int i = 0; i < this.payload.length; i++) {
							if (((SecureCommand)that).payload[i] != this.payload[i]) {
								return false;
							}
						}
						return true;
					}
				} catch (Exception e) {}
			}
		}
		return false;
	}
	
}
