package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;

/**
 * One command for the device: the two-byte command code from CommandCodes, two parameter bytes
 * and an optional TLV payload.
 */
final class ApduCommand {
    private final byte[] code;
    private final byte p1;
    private final byte p2;
    private final byte[] data;

    /**
     * The arrays are kept as passed, not copied, so changing one afterwards changes this command.
     */
    ApduCommand(byte[] code, byte p1, byte p2, byte[] data) {
        this.code = code;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
    }

    byte[] getCode() {
        return code;
    }

    byte[] getData() {
        return data;
    }

    /**
     * The command's body as sent inside a frame: the two parameter bytes followed by the
     * payload. The code itself goes in the frame header.
     */
    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(p1);
        out.write(p2);
        // With null data the body is just the two parameter bytes.
        if (data != null) {
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        // Code, then body: code 01 02 with p1 00, p2 00 and no data gives the hex of four bytes,
        // 01020000.
        return DeviceDataUtil.bytesToHex(code) + DeviceDataUtil.bytesToHex(toBytes());
    }
}
