/*
 * Acts as a timeout watchdog for one sent command. It waits out the command's timeout, plus any
 * extra delay, in tenths. Then, under the transceiver lock, it decides whether to resend the same
 * bytes, wake a waiting thread, or give up and report a communication error. Retries go back
 * through the transceiver's send and startWatch. The retry count lives on the transceiver, so it
 * carries across watchers. cancel() and run() share the cancelled flag, and setExtraDelay only
 * matters if called before the main wait ends.
 */
package com.bbpos.bbdevice;

import android.os.Process;

class ResponseWatcher implements Runnable {
    /**
     * Milliseconds to wait. It is slept in tenths and also passed unchanged to send on every
     * resend.
     */
    int timeout;
    /**
     * Exact command bytes, resent unchanged on each retry and logged as hex on the final timeout.
     */
    byte[] data;
    /**
     * Thread running run(), recorded once the wait starts and set back to null on exit.
     */
    Thread thread;
    private CommandCallback transceiver;
    /**
     * Written under transceiver.lock by cancel(), but the sleep loops read it without the lock, so
     * a cancel ends the wait at the next slice boundary.
     */
    private boolean cancelled = false;
    /**
     * Extra milliseconds waited after the main timeout, also in tenths; zero skips this wait.
     */
    private int extraDelay = 0;

    /**
     * The test flags replace any given timeout: a 3000 ms command becomes 9000 ms, or 90000 ms
     * when long test timeouts are also on.
     */
    ResponseWatcher(byte[] commandData, int commandTimeout, CommandCallback callback) {
        if (CommandCallback.testTimeouts) {
            commandTimeout = 9000;
            if (CommandCallback.longTestTimeouts)
                commandTimeout = 90000;
        }

        data = commandData;
        timeout = commandTimeout;
        transceiver = callback;
    }

    /**
     * Only sets the flag and neither interrupts nor notifies, so a sleeping watcher sees it after
     * its current slice.
     */
    void cancel() {
        synchronized (transceiver.lock) {
            cancelled = true;
        }
    }

    @Override
    public void run() {
        // A zero timeout reports UNKNOWN at once and returns before the cleanup at the end, so
        // thread stays unset and the transceiver's watcher reference is not cleared.
        if (timeout == 0) {
            transceiver.callback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
            return;
        }

        thread = Thread.currentThread();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // Thread.interrupted() also clears the flag; an interrupt lands in the empty catch,
            // ending the watch with no retry or error while still running the cleanup.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // The wait is split into ten steps so that a cancel ends it early.
            int i;
            for (i = 0; !cancelled && i < 10; i++) {
                // Integer slices: a 5005 ms timeout sleeps ten times 500 ms, 5000 ms in all.
                Thread.sleep(timeout / 10);
            }

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (extraDelay > 0) {
                for (i = 0; !cancelled && i < 10; i++) {
                    Thread.sleep(extraDelay / 10);
                }
            }

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Holding the transceiver lock here pairs with cancel(), so a cancel either lands
            // before this check and suppresses every retry and error, or after the whole decision
            // has run (or in the power-up wait below).
            synchronized (transceiver.lock) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (!cancelled) {
                    // With audio active, only the first timeout and only when the device version
                    // equals one of these two strings leads to a single resend.
                    if (AudioConstants.audioActive && transceiver.retryCount < 1 && (transceiver.callback.device.getInfo().getVersion().equalsIgnoreCase(
                            "9.00.13.21") || transceiver.callback.device.getInfo().getVersion().equalsIgnoreCase("9.00.12.20"))) {
                        transceiver.retryCount++;
                        transceiver.send(data, timeout, false);
                        transceiver.startWatch(data);
                    }
                    else if (AudioConstants.audioActive) {
                        if (!transceiver.closed) {
                            synchronized (transceiver.responseLock) {
                                transceiver.responseLock.notify();
                            }
                        }
                        AudioConstants.setAudioActive(false);
                    }
                    else if (DeviceState.awaitingResponse && transceiver.retryCount < 1) {
                        if (transceiver.connectionType == DeviceCallback.ConnectionType.AUDIO)
                            transceiver.audioHandler.stopPlayback();
                        transceiver.retryCount++;
                        transceiver.send(data, timeout, false);
                        transceiver.startWatch(data);
                    }
                    else if (DeviceState.awaitingResponse) {
                        transceiver.callback.setResponsePending(false);
                        if (!transceiver.closed) {
                            synchronized (transceiver.responseLock) {
                                transceiver.responseLock.notify();
                            }
                        }
                    }
                    else if (!DeviceState.awaitingResponse && transceiver.retryCount < 4) {
                        if (transceiver.connectionType == DeviceCallback.ConnectionType.AUDIO)
                            transceiver.audioHandler.stopPlayback();
                        // Only on the second resend, and only while the connection is open, is the
                        // device given ten seconds to power up before sending again; the lock is let
                        // go meanwhile, and a cancel in that time ends the watch without the resend.
                        if (!transceiver.closed && transceiver.retryCount == 1 && BBDeviceController.isDeviceModel(BBDeviceController.DeviceModel.WisePOSPlus)) {
                            transceiver.callback.setWaitingForPowerUp(true);
                            transceiver.lock.wait(10000);
                            if (cancelled) {
                                throw new InterruptedException();
                            }
                        }
                        transceiver.retryCount++;
                        transceiver.send(data, timeout, false);
                        transceiver.startWatch(data);
                    }
                    else {
                        // Giving up: the bytes are logged, every commandLock waiter is woken, and
                        // the transceiver is cancelled before any error is chosen.
                        transceiver.callback.logMessage("timeout data: " + DeviceDataUtil.bytesToHex(data));
                        synchronized (transceiver.commandLock) {
                            transceiver.commandLock.notifyAll();
                        }
                        transceiver.cancel();
                        if (transceiver.connectionType == DeviceCallback.ConnectionType.AUDIO)
                            transceiver.resetAudioConnection();

                        if (transceiver.closed) {
                            // A closed, non-audio link whose device supports retry resets the
                            // session. If the session state is then 1, it sends retry data with a
                            // 7000 ms timeout and watches it; any other state gives error 0056.
                            if (transceiver.callback.device.getInfo().supportsRetry() && transceiver.connectionType != DeviceCallback.ConnectionType.AUDIO) {
                                transceiver.callback.device.resetSession();
                                if (transceiver.callback.device.getSessionState() == 1) {
                                    byte[] bytes = transceiver.buildRetryData(transceiver.connectionType);
                                    transceiver.send(bytes, 7000, false);
                                    transceiver.startWatch(bytes);
                                }
                                else
                                    transceiver.callback.onError(DeviceCallback.ErrorCode.COMM_ERROR, "Device no response (error code - 0056)");
                            }
                            else if (transceiver.connectionType == DeviceCallback.ConnectionType.AUDIO)
                                transceiver.callback.onError(DeviceCallback.ErrorCode.COMM_ERROR, "Device no response (error code - 0055)");
                            else
                                transceiver.callback.onError(DeviceCallback.ErrorCode.COMM_ERROR, "Device no response (error code - 0055)");
                        }
                        else {
                            // On an open link, error 0054 is reported only for connection types
                            // other than serial, both Bluetooth kinds and USB.
                            if (transceiver.connectionType != DeviceCallback.ConnectionType.SERIAL && transceiver.connectionType != DeviceCallback.ConnectionType.BLUETOOTH_2 &&
                                    transceiver.connectionType != DeviceCallback.ConnectionType.BLUETOOTH_4 && transceiver.connectionType != DeviceCallback.ConnectionType.USB)
                                transceiver.callback.onError(DeviceCallback.ErrorCode.COMM_ERROR, "Device no response (error code - 0054)");
                        }
                        // Waking responseLock and sendLock lets threads blocked on them move on
                        // after the give-up.
                        if (!transceiver.closed) {
                            synchronized (transceiver.responseLock) {
                                transceiver.responseLock.notify();
                            }
                        }
                        synchronized (transceiver.sendLock) {
                            transceiver.sendLock.notify();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
        } catch (Throwable t) {
            thread = null;
            // The reference is cleared only if it still points at this watcher, so one registered
            // since is left in place.
            if (transceiver.watcher == this) {
                transceiver.watcher = null;
            }
            // This cleanup matches the normal exit before the throwable is rethrown.
            Thread.interrupted();
            throw t;
        }
        thread = null;
        if (transceiver.watcher == this) {
            transceiver.watcher = null;
        }
        // Clears any interrupt still pending so it does not carry over to the thread's next work.
        Thread.interrupted();
    }

    /**
     * Read only after the main wait, with no locking.
     */
    void setExtraDelay(int delay) {
        extraDelay = delay;
    }

}
