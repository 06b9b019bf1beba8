package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in reader's firmware store (part of StandInReader): its model, the firmware version
 * it reports, and the image an over-the-air update sends it block by block (FIRMWARE_BLOCK,
 * DF24). An image starts with the line "STANDIN-FW model version bodyLength" (as stubs/ota serves
 * it); once the whole image is in, a matching model installs it and the reader reports its
 * version from then on.
 */
public final class StandInFirmware {
    static final String MAGIC = "STANDIN-FW ";

    public final String model;
    public volatile String version;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    StandInFirmware(String model, String version) {
        this.model = model;
        this.version = version;
    }

    /** Takes one block (hex); returns the DE result: "00" taken (or installed), "01" refused. */
    synchronized String receive(String hexBlock) {
        byte[] block = hexBlock == null ? new byte[0] : DeviceDataUtil.hexToBytes(hexBlock);
        if (startsWithMagic(block)) {
            image.reset();
        }
        image.write(block, 0, block.length);
        byte[] all = image.toByteArray();
        if (!startsWithMagic(all)) {
            image.reset();
            return "01";
        }
        int eol = indexOf(all, (byte) '\n');
        if (eol < 0) {
            return "00";
        }
        String[] header = new String(all, 0, eol, StandardCharsets.US_ASCII).split(" ");
        if (header.length != 4 || !header[1].equals(model)) {
            image.reset();
            return "01";
        }
        int whole = eol + 1 + Integer.parseInt(header[3]);
        if (all.length == whole) {
            version = header[2];
            image.reset();
        } else if (all.length > whole) {
            image.reset();
            return "01";
        }
        return "00";
    }

    private static boolean startsWithMagic(byte[] b) {
        byte[] m = MAGIC.getBytes(StandardCharsets.US_ASCII);
        if (b.length < m.length) {
            return false;
        }
        for (int i = 0; i < m.length; i++) {
            if (b[i] != m[i]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] b, byte x) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] == x) {
                return i;
            }
        }
        return -1;
    }
}
