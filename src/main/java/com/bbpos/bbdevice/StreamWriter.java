/*
 * Writes each byte array in full to an OutputStream and flushes it. An IOException is handed to
 * the controller's handleIoError instead of being thrown.
 */
package com.bbpos.bbdevice;

import java.io.IOException;
import java.io.OutputStream;

final class StreamWriter extends OutputWorker {
    private ReaderLink device;
    private OutputStream output;

    StreamWriter(ReaderLink link, OutputStream output) {
        this.device = link;
        this.output = output;
    }

    @Override
    void write(byte[] data) {
        try {
            this.output.write(data, 0, data.length);
            this.output.flush();
            // On the Payfun platform, when skipGcAfterWrite is false, forces finalization and garbage
            // collection after each write.
            if (DeviceController.platform == DeviceController.Vendor.Payfun && !ReaderLink.skipGcAfterWrite) {
                Runtime.getRuntime().runFinalization();
                Runtime.getRuntime().gc();
            }
        } catch (IOException e) {
            // If handleIoError itself throws, the original write exception is printed and the
            // second one is dropped.
            try {
                this.device.controller.handleIoError();
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void start() {
    }
}
