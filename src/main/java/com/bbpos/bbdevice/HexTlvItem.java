package com.bbpos.bbdevice;

/**
 * One TLV entry as hex strings. value is null when the tag was not found.
 */
final class HexTlvItem {
	String tag;
	String length;
	String value;
	/**
	 * Whether the tag is constructed (bit 6 of its first byte), so its value holds TLVs.
	 */
	boolean constructed;

	HexTlvItem(String tag, String length, String value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
		// A tag under two characters or not hex counts as primitive. E.g. E1: 0xE1 & 0x20 = 0x20,
		// constructed.
		this.constructed = tag != null && tag.length() >= 2 && DeviceDataUtil.isHexString(tag.substring(0, 2))
				&& (Integer.parseInt(tag.substring(0, 2), 16) & 0x20) != 0;
	}
}
