/*
 * Waits about half a second on a background-priority thread and then, unless stop() was called or
 * the thread was interrupted first, resets the reader's output buffer. On exit it clears its own
 * thread field and empties the reader's pollThread slot if that slot still holds it.
 */
package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;

class PollThread implements Runnable {
    private volatile boolean stopped = false;
    private ReaderLink reader = null;
    Thread thread;

    PollThread(ReaderLink reader) {
        this.reader = reader;
    }

    void stop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        this.thread = Thread.currentThread();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            int i = 0;

            while (true) {
                if (!this.stopped) {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        this.stopped = true;
                        break;
                    }

                    // Ten 50 ms sleeps, about 500 ms in total, end the wait.
                    if (++i < 10) {
                        continue;
                    }
                }
                break;
            }
        } finally {
            ByteArrayOutputStream outputBuffer = this.reader.outputBuffer;
            if (!this.stopped && outputBuffer != null) {
                outputBuffer.reset();
            }
            this.thread = null;
            if (this.reader.pollThread == this) {
                this.reader.pollThread = null;
            }

            // Clears any interrupt flag still set on this thread.
            Thread.interrupted();
        }

    }
}
