/*
 * Encrypts and decrypts byte arrays with a block cipher, doing the 8-byte block chaining here
 * rather than in the provider. expandKey widens keys of 8, 16 or 24 bytes to 24 bytes. encryptHex
 * and decryptHex parse hex with hexToBytes, run cbcEncrypt or cbcDecrypt, and format the result
 * with bytesToHex, so a cipher failure reaches their caller as null.
 */
package com.bbpos.bbdevice;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class TripleDesUtil {
	static final byte[] defaultData = {80, -38, 71, -7, 9, 9, 16, -123};

	private static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;		// the cipher failed: encryptHex / decryptHex give null as cbcEncrypt / cbcDecrypt do
		}
		String s = "";
		int i = 0;
		while (i < bytes.length) {
			// The first digit is the high nibble and the second the low nibble, and masking with
			// 15 drops sign-extended bits. Byte -1 gives "ff" and byte 10 gives "0a", so every
			// byte becomes exactly two lowercase digits.
			s = s + Integer.toString((bytes[i] >> 4) & 15, 16);
			s = s + Integer.toString(bytes[i] & 15 & 15, 16);
			i++;
		}
		return s;
	}

	private static byte[] expandKey(byte[] key) {
		byte[] expanded = new byte[24];
		// An 8-byte key is repeated three times, and a 16-byte key becomes first half, second
		// half, first half. A 24-byte key is copied as is, and any other length copies nothing.
		if (key.length == 8) {
			for (int i = 0; i < 8; i++) {
				expanded[i] = key[i];
				expanded[i + 8] = key[i];
				expanded[i + 16] = key[i];
			}
		} else if (key.length == 16) {
			for (int i = 0; i < 8; i++) {
				expanded[i] = key[i];
				expanded[i + 8] = key[i + 8];
				expanded[i + 16] = key[i];
			}
		} else if (key.length == 24) {
			for (int i = 0; i < 24; i++) {
				expanded[i] = key[i];
			}
		}
		return expanded;
	}

	static String encryptHex(String dataHex, String keyHex) {
		return bytesToHex(cbcEncrypt(hexToBytes(dataHex), hexToBytes(keyHex)));
	}

	static byte[] cbcEncrypt(byte[] bArr, byte[] bArr2) {
		int i = 0;
		// The cipher transformation name is assembled from byte fragments held in other classes.
		byte[] bArr3 = new byte[21];
		byte[] bArr4 = CipherConstants.ALGORITHM_NAME;
		System.arraycopy(bArr4, 0, bArr3, 0, bArr4.length);
		byte[] bArr5 = DeviceSession.ALGORITHM_MODE;
		System.arraycopy(bArr5, 0, bArr3, bArr4.length, bArr5.length);
		byte[] bArr6 = CipherSuffixConstants.ALGORITHM_PADDING;
		System.arraycopy(bArr6, 0, bArr3, bArr4.length + DeviceSession.ALGORITHM_MODE.length, bArr6.length);
		byte[] bArr7 = new byte[7];
		// The key's algorithm name is taken from the first six bytes of the name fragment.
		System.arraycopy(bArr4, 0, bArr7, 0, 6);
		SecretKeySpec secretKeySpec = new SecretKeySpec(expandKey(bArr2), new String(bArr7));
		try {
			Cipher instance = Cipher.getInstance(new String(bArr3));
			instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			// Input length must be a multiple of 8: a partial last block makes bArr[i + j] throw,
			// and the catch turns that into null. Empty input gives an empty array.
			byte[] output = new byte[bArr.length];
			byte[] block = new byte[8];
			byte[] chain = new byte[8];
			// CBC chaining done by hand with a zero IV, one 8-byte block at a time.
			while (i < bArr.length) {
				for (int j = 0; j < 8; j++) {
					block[j] = (byte) (bArr[i + j] ^ chain[j]);
				}
				// Each block is encrypted on its own, and its ciphertext becomes the XOR mask for
				// the next block.
				chain = instance.doFinal(block);
				for (int j = 0; j < 8; j++) {
					output[i + j] = chain[j];
				}
				i += 8;
			}
			return output;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] hexToBytes(String hex) {
		// The string must have even length, because an odd length makes the last substring run
		// past the end and throw, and nothing here catches it. For example, "0a" gives byte 10.
		byte[] bytes = new byte[(hex.length() / 2)];
		int i = 0;
		int start = 0;
		while (i < hex.length()) {
			int end = i + 2;
			bytes[start / 2] = (byte) Integer.parseInt(hex.substring(start, end), 16);
			start = end;
			i = end;
		}
		return bytes;
	}

	static String decryptHex(String dataHex, String keyHex) {
		return bytesToHex(cbcDecrypt(hexToBytes(dataHex), hexToBytes(keyHex)));
	}

	static byte[] cbcDecrypt(byte[] bArr, byte[] bArr2) {
		int i = 0;
		byte[] bArr3 = new byte[21];
		byte[] bArr4 = CipherConstants.ALGORITHM_NAME;
		System.arraycopy(bArr4, 0, bArr3, 0, bArr4.length);
		byte[] bArr5 = DeviceSession.ALGORITHM_MODE;
		System.arraycopy(bArr5, 0, bArr3, bArr4.length, bArr5.length);
		byte[] bArr6 = CipherSuffixConstants.ALGORITHM_PADDING;
		System.arraycopy(bArr6, 0, bArr3, bArr4.length + DeviceSession.ALGORITHM_MODE.length, bArr6.length);
		byte[] bArr7 = new byte[7];
		System.arraycopy(bArr4, 0, bArr7, 0, 6);
		SecretKeySpec secretKeySpec = new SecretKeySpec(expandKey(bArr2), new String(bArr7));
		try {
			Cipher instance = Cipher.getInstance(new String(bArr3));
			instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
			// All blocks are decrypted in one call, and bArr stays unchanged as ciphertext for the
			// unchaining below. Any of the listed cipher exceptions returns null.
			byte[] doFinal = instance.doFinal(bArr);
			// Undo the CBC chaining: each block after the first is XORed with the previous ciphertext block.
			while (true) {
				int j = i + 8;
				if (j >= doFinal.length) {
					return doFinal;
				}
				// With 16 bytes, i runs from 0 to 7, so plaintext bytes 8 to 15 are XORed with
				// ciphertext bytes 0 to 7. The first block is left as decrypted.
				doFinal[j] = (byte) (doFinal[j] ^ bArr[i]);
				i++;
			}
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			return null;
		}
	}
}
