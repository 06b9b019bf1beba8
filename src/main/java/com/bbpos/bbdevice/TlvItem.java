package com.bbpos.bbdevice;

/**
 * One parsed TLV entry; tag, length and value are all Logger objects, and any may be null after
 * release.
 */
final class TlvItem implements Comparable<TlvItem> {
	private Logger tag;
	private Logger length;
	private Logger value;
	private final static Logger EMPTY_VALUE = new Logger(0);
	
	void setLength(Logger length) {
		this.length = length;
	}
	
	void setTag(Logger tag) {
		this.tag = tag;
	}

	void setValue(Logger value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return "(Tag : " + tag + ", Length : " + length + ", Value : " + value + ")";
	}
	
	Logger getTag() {
		return tag;
	}

	Logger getLength() {
		return length;
	}

	Logger getValue() {
		// A missing value reads as a shared zero-sized Logger, so callers need no null check.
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
