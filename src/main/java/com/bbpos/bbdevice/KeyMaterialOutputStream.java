/*
 * Output stream whose write ignores every byte given, storing nothing.
 */
package com.bbpos.bbdevice;

import java.io.IOException;
import java.io.OutputStream;

final class KeyMaterialOutputStream extends OutputStream {
    static final byte[] keyBytes = new byte[] { 0, 0, 0, 0 };

    public void write(int b) throws IOException {
    }
}
