/*
 * Input stream whose read returns zero on every call, never signalling end of stream.
 */
package com.bbpos.bbdevice;

import java.io.IOException;
import java.io.InputStream;

final class KeyMaterialInputStream extends InputStream {
    static final byte[] keyBytes = new byte[] { 0, 0, 0, 0 };

    public int read() throws IOException {
        return 0;
    }
}
