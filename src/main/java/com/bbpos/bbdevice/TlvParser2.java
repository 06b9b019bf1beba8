package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The hex-string face of TlvParser: parses a TLV hex string into HexTlvItem entries and finds a tag
 * in them. A tag that is absent gives an item whose value is null, so callers can read .value
 * directly.
 */
final class TlvParser2 {
	static List<HexTlvItem> parseTags(String hex) {
		List<HexTlvItem> result = new ArrayList<HexTlvItem>();
		if (hex == null || hex.length() == 0 || !DeviceDataUtil.isHexString(hex)) {
			return result;
		}
		List<TlvItem> items = TlvParser.parse(DeviceDataUtil.hexToBytes(hex));
		if (items != null) {
			for (TlvItem item : items) {
				result.add(new HexTlvItem(item.getTag().toString(), item.getLength().toString(), item.getValue().toString()));
			}
		}
		return result;
	}

	/**
	 * Tag to value, tags in upper case.
	 */
	static Hashtable<String, String> parse(String hex) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (HexTlvItem item : parseTags(hex)) {
			table.put(item.tag, item.value);
		}
		return table;
	}

	static HexTlvItem find(List<HexTlvItem> items, String tag) {
		if (items != null && tag != null) {
			for (HexTlvItem item : items) {
				if (item.tag.equalsIgnoreCase(tag)) {
					return item;
				}
			}
		}
		return new HexTlvItem(tag, null, null);
	}
}
