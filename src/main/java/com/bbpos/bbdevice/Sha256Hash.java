/*
 * Decodes a hex string to bytes, hashes them with SHA-256 and returns the digest as hex, or an
 * empty string if SHA-256 is unavailable.
 */
package com.bbpos.bbdevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Sha256Hash {
	
	static String sha256Hex(String hexData) {
		
		String str = "";
		try {
			byte[] data = DeviceDataUtil.hexToBytes(hexData);
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(data);
			str = DeviceDataUtil.bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {	
		}
		
		return str;
	}
	
}
