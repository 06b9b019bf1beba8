package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

final class TlvParser {
	private static List<TlvItem> parseTlvList(byte[] data, boolean keepRawData) {
		ArrayList<TlvItem> list = new ArrayList<TlvItem>();

		try {
			int offset = 0;
			while (offset < data.length) {
				byte[] tagBytes = null;
				// Low five bits all set means a multi-byte tag; following bytes continue while bit
				// 0x80 is set, and the first byte without it ends the tag.
				if ((data[offset] & 0x1f) == 0x1f) {
					int i;
					for (i = offset + 1; (data[i] & 0x80) == 0x80; i++) {
						// NOP
					}
					int tagLen = i - offset + 1;
					tagBytes = new byte[tagLen];
					System.arraycopy(data, offset, tagBytes, 0, tagLen);
					offset += tagLen;
				} else {
					tagBytes = new byte[1];
					tagBytes[0] = data[offset];
					offset += 1;
					// A single zero tag byte ends parsing, so anything after padding is ignored.
					if (tagBytes[0] == 0) {
						// NOTE - Treat 0x00 as padding byte.
						break;
					}
				}
				byte[] lenBytes = null;
				// Long-form length: the low seven bits count the length bytes that follow, e.g.
				// 0x82 0x01 0x00 gives 256.
				if ((data[offset] & 0x80) == 0x80) {
					int lenLen = (data[offset] & 0x7f) + 1;
					lenBytes = new byte[lenLen];
					System.arraycopy(data, offset, lenBytes, 0, lenLen);
					offset += lenLen;
				} else {
					lenBytes = new byte[1];
					lenBytes[0] = data[offset];
					offset += 1;
				}
				int valLen = parseLength(lenBytes);
				// A negative result can come from shifting four length bytes into an int.
				if (valLen < 0 || valLen > 0xffffff || valLen > data.length - offset) {
					// Stop at an implausibly large length, or one that runs past the end of the data,
					// and return what was parsed so far.
					break;
				}
				byte[] valBytes = new byte[valLen];
				System.arraycopy(data, offset, valBytes, 0, valLen);
				offset += valLen;

				TlvItem item = new TlvItem();
				item.setTag(new ByteField(tagBytes));
				item.setLength(new ByteField(lenBytes));
				item.setValue(new ByteField(valBytes));

				list.add(item);
			}
			// Sorting is required for the binary searches in findByTagName and findByTagBytes.
			if (keepRawData) {
				Collections.sort(list);
			}
			return list;
		} catch (Exception e) {
			// Data ending inside a tag or before a length byte: what was parsed so far, sorted.
			if (keepRawData) {
				Collections.sort(list);
			}
		}
		return list;
	}

	/**
	 * Parses TLV data into a list of items sorted by tag, or returns null on failure.
	 */
	static List<TlvItem> parse(byte[] data) {
		try {
			return parseTlvList(data, true);
		} catch (Exception e) {
			return null;
		}
	}

	private static int parseLength(byte[] lengthBytes) {
		if ((lengthBytes[0] & 0x80) == 0x80) {
			int result = 0;
			int lenLen = lengthBytes[0] & 0x7f;
			for (int i = 1; i < lenLen + 1; i++) {
				result = result << 8 | lengthBytes[i] & 0xff;
			}
			return result;
		} else {
			return lengthBytes[0] & 0xff;
		}
	}

	/**
	 * Expects items sorted as parse returns them; when no tag matches, returns the released key,
	 * whose value is empty, never null.
	 */
	static TlvItem findByTagName(List<TlvItem> items, String tagName) {
		TlvItem key = new TlvItem();
		key.setTag(new ByteField(tagName));
		TlvItem result = key;
		int i = Collections.binarySearch(items, key);
		if (i >= 0)
			result = items.get(i);
		else
			key.release();
		return result;
	}

	static TlvItem findByTagBytes(List<TlvItem> items, byte[] tagBytes) {
		TlvItem key = new TlvItem();
		key.setTag(new ByteField(tagBytes, true));
		TlvItem result = key;
		int i = Collections.binarySearch(items, key);
		if (i >= 0)
			result = items.get(i);
		else
			key.release();
		return result;
	}

	/**
	 * The hex-string face of the parser: parses a TLV hex string into HexTlvItem entries, which
	 * find searches. A tag that is absent gives an item whose value is null, so callers can read
	 * .value directly.
	 */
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
