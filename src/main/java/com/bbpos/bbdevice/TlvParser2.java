package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The hex-string face of TlvParser: parses a TLV hex string into TlvItem2 entries and finds a tag
 * in them. A tag that is absent gives an item whose value is null, so callers can read .value
 * directly.
 */
final class TlvParser2 {
	static List<TlvItem2> parseTags(String hex) {
		List<TlvItem2> result = new ArrayList<TlvItem2>();
		if (hex == null || hex.length() == 0 || !DeviceDataUtil.isHexString(hex)) {
			return result;
		}
		List<TlvItem> items = TlvParser.parse(DeviceDataUtil.hexToBytes(hex));
		if (items != null) {
			for (TlvItem item : items) {
				result.add(new TlvItem2(item.getTag().toString(), item.getLength().toString(), item.getValue().toString()));
			}
		}
		return result;
	}

	/**
	 * Tag to value, tags in upper case.
	 */
	static Hashtable<String, String> parse(String hex) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (TlvItem2 item : parseTags(hex)) {
			table.put(item.tag, item.value);
		}
		return table;
	}

	static TlvItem2 find(List<TlvItem2> items, String tag) {
		if (items != null && tag != null) {
			for (TlvItem2 item : items) {
				if (item.tag.equalsIgnoreCase(tag)) {
					return item;
				}
			}
		}
		return new TlvItem2(tag, null, null);
	}
}
