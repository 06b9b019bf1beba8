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

	private static String bytesToHex(byte[] bArr) {
		if (bArr == null) {
			return null;		// the cipher failed: encryptHex / decryptHex give null as cbcEncrypt / cbcDecrypt do
		}
		String s = "";
		int i = 0;
		while (i < bArr.length) {
			s = s + Integer.toString((bArr[i] >> 4) & 15, 16);
			s = s + Integer.toString(bArr[i] & 15 & 15, 16);
			i++;
		}
		return s;
	}

	private static byte[] expandKey(byte[] bArr) {
		byte[] bArr2 = new byte[24];
		if (bArr.length == 8) {
			for (int i = 0; i < 8; i++) {
				bArr2[i] = bArr[i];
				bArr2[i + 8] = bArr[i];
				bArr2[i + 16] = bArr[i];
			}
		} else if (bArr.length == 16) {
			for (int i2 = 0; i2 < 8; i2++) {
				bArr2[i2] = bArr[i2];
				bArr2[i2 + 8] = bArr[i2 + 8];
				bArr2[i2 + 16] = bArr[i2];
			}
		} else if (bArr.length == 24) {
			for (int i3 = 0; i3 < 24; i3++) {
				bArr2[i3] = bArr[i3];
			}
		}
		return bArr2;
	}

	static String encryptHex(String str, String str2) {
		return bytesToHex(cbcEncrypt(hexToBytes(str), hexToBytes(str2)));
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
		System.arraycopy(bArr4, 0, bArr7, 0, 6);
		SecretKeySpec secretKeySpec = new SecretKeySpec(expandKey(bArr2), new String(bArr7));
		try {
			Cipher instance = Cipher.getInstance(new String(bArr3));
			instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			byte[] bArr8 = new byte[bArr.length];
			byte[] bArr9 = new byte[8];
			byte[] bArr10 = new byte[8];
			// CBC chaining done by hand with a zero IV, one 8-byte block at a time.
			while (i < bArr.length) {
				for (int i2 = 0; i2 < 8; i2++) {
					bArr9[i2] = (byte) (bArr[i + i2] ^ bArr10[i2]);
				}
				bArr10 = instance.doFinal(bArr9);
				for (int i3 = 0; i3 < 8; i3++) {
					bArr8[i + i3] = bArr10[i3];
				}
				i += 8;
			}
			return bArr8;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] hexToBytes(String str) {
		byte[] bArr = new byte[(str.length() / 2)];
		int i = 0;
		int i2 = 0;
		while (i < str.length()) {
			int i3 = i + 2;
			bArr[i2 / 2] = (byte) Integer.parseInt(str.substring(i2, i3), 16);
			i2 = i3;
			i = i3;
		}
		return bArr;
	}

	static String decryptHex(String str, String str2) {
		return bytesToHex(cbcDecrypt(hexToBytes(str), hexToBytes(str2)));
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
			byte[] doFinal = instance.doFinal(bArr);
			// Undo the CBC chaining: each block after the first is XORed with the previous ciphertext block.
			while (true) {
				int i2 = i + 8;
				if (i2 >= doFinal.length) {
					return doFinal;
				}
				doFinal[i2] = (byte) (doFinal[i2] ^ bArr[i]);
				i++;
			}
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			return null;
		}
	}
}
