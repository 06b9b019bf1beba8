package com.bbpos.bbdevice;

/**
 * One parsed TLV entry; tag, length and value are all ByteField objects, and any may be null after
 * release.
 */
final class TlvItem implements Comparable<TlvItem> {
	private ByteField tag;
	private ByteField length;
	private ByteField value;
	private final static ByteField EMPTY_VALUE = new ByteField(0);
	
	void setLength(ByteField length) {
		this.length = length;
	}
	
	void setTag(ByteField tag) {
		this.tag = tag;
	}

	void setValue(ByteField value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return "(Tag : " + tag + ", Length : " + length + ", Value : " + value + ")";
	}
	
	ByteField getTag() {
		return tag;
	}

	ByteField getLength() {
		return length;
	}

	ByteField getValue() {
		// A missing value reads as a shared zero-sized ByteField, so callers need no null check.
		return value == null ? EMPTY_VALUE : value;
	}

	void release() {
		if (tag != null) {  
			tag.release();
			tag = null; 
		}
		if (length != null) {
			length.release();   
			length = null;
		}
		if (value != null) {
			value.release();
			value = null; 
		}
	}
	
	@Override
	public int compareTo(TlvItem item) {
		// Orders by tag length first, then by unsigned tag bytes
		int l1 = tag.length();
		int l2 = item.tag.length();
		// If one tag is a prefix of the other, the shorter tag sorts first.
		int result = l1 - l2;
		int len = Math.min(l1, l2);
		for (int i = 0; i < len; i++) {
			int b1 = tag.toBytes()[i] & 0xff;
			int b2 = item.tag.toBytes()[i] & 0xff;
			if (b1 != b2) {
				result = b1 - b2;
				break;
			}
		}
		return result;
	}
	
}
