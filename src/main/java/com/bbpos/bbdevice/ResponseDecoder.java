package com.bbpos.bbdevice;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Decodes the magnetic-stripe block of a card reply (DF41): TLVs followed by their XOR
 * checksum. hasError is set when the checksum does not match; decode gives each tag's value,
 * with the format (D4) also under formatID.
 */
final class ResponseDecoder {
    final boolean hasError;
    private final byte[] data;

    ResponseDecoder(byte[] block) {
        // The last byte is the XOR of all bytes before it. A null block, or one of a single byte
        // or less, counts as an error.
        boolean valid = block != null && block.length > 1
                && XorChecksum.computeChecksum(Arrays.copyOf(block, block.length - 1)) == block[block.length - 1];
        this.hasError = !valid;
        // The checksum byte is dropped, so the TLV parser sees only the TLVs. On error nothing is
        // kept.
        this.data = valid ? Arrays.copyOf(block, block.length - 1) : new byte[0];
    }

    Hashtable<String, String> decode() {
        Hashtable<String, String> result = TlvParser.parse(DeviceDataUtil.bytesToHex(data));
        // formatID is always present: the D4 value, or "" when the block has no D4.
        result.put("formatID", result.containsKey("D4") ? result.get("D4") : "");
        return result;
    }
}
