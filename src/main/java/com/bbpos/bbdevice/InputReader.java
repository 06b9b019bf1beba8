/*
 * Polls an InputStream on a thread of its own, begun by start, and passes each chunk of available
 * bytes to listener.onData until stop sets the flag. After data arrives, or when the device state
 * reports pending, the loop polls every 1 or 2 ms for 120 idle rounds, then slows to every 10 ms.
 * An IOException only pauses the loop for 100 ms before it polls again.
 */
package com.bbpos.bbdevice;

import java.io.IOException;
import java.io.InputStream;

final class InputReader extends IoWorker {
    private ReaderLink listener;
    private InputStream input;
    /**
     * True once stop was requested; readLoop runs while it is false.
     */
    private volatile boolean stopRequested = false;
    private int idleCount = 120;

    InputReader(ReaderLink listener, InputStream input) {
        this.listener = listener;
        this.input = input;
    }

    private void readLoop() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        while (!this.stopRequested) {
            try {
                int available = this.input.available();
                if (available > 0) {
                    byte[] buf = new byte[available];
                    // a read may bring fewer bytes than available() told; only those are data
                    buf = java.util.Arrays.copyOf(buf, Math.max(this.input.read(buf), 0));
                    idleCount = 120;
                    listener.onData(buf);
                    if (this.listener.controller.deviceState.getMode() == EmvStateMachine.Mode.NO) {
                        ByteField.dump(buf);
                    }
                } else {
                    // poll faster for a while after data arrived, then back off
                    if (this.idleCount > 0) {
                        this.idleCount--;
                        // The wait is 2 ms in mode NO and 1 ms otherwise, so the 120 fast rounds
                        // span roughly 120 to 240 ms of waiting.
                        if (this.listener.controller.deviceState.getMode() == EmvStateMachine.Mode.NO) {
                            DeviceDataUtil.sleepMillis(2);
                        } else {
                            DeviceDataUtil.sleepMillis(1);
                        }
                    } else {
                        DeviceDataUtil.sleepMillis(10);
                    }
                }
                if (this.listener.controller.deviceState.isPending()) {
                    // Clearing the flag means each pending signal restarts the fast window once.
                    this.listener.controller.deviceState.setPending(false);
                    this.idleCount = 120;
                }
            } catch (IOException e) {
                DeviceDataUtil.sleepMillis(100);
            }
        }
    }

    void setInput(InputStream is) {
        this.input = is;
    }

    @Override
    void stop() {
        this.stopRequested = true;
    }

    @Override
    void start() {
        new Thread(this::readLoop).start();
    }
}
