/*
 * Sends the next queued command after a delay. schedule posts this task on the controller's shared
 * handler for 10000 ms, and run then either reposts it while the state machine is busy or polls
 * one command and sends it directly. The pending flag, guarded by one lock, decides whether a
 * posted, fired or cancelled run still does anything.
 */
package com.bbpos.bbdevice;

class ResponseTimeoutTask implements Runnable {
    BBDeviceController controller;
    final Object lock = new Object();
    boolean pending;

    ResponseTimeoutTask(BBDeviceController controller) {
        this.controller = controller;
        this.pending = false;
    }

    boolean schedule() {
        synchronized (lock) {
            pending = true;
            return BBDeviceController.handler.postDelayed(this, 10000L);
        }
    }

    void fireNow() {
        synchronized (lock) {
            if (pending) {
                BBDeviceController.handler.removeCallbacks(this);
                // run is entered while this thread still holds the lock; Java monitors are
                // reentrant, so run's own synchronized block proceeds.
                run();
            }
        }
    }

    void cancel() {
        synchronized (lock) {
            BBDeviceController.handler.removeCallbacks(this);
            pending = false;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            if (!pending) {
                return;
            }

            // Cleared before acting, so a later fireNow does nothing until schedule sets the flag
            // again, as the busy branch does.
            pending = false;
            String command;
            // While the device is busy, try again after another delay
            if (controller.stateMachine.isBusy()) {
                schedule();
            } else if ((command = controller.commandQueue.poll()) != null) {
                controller.stateMachine.setAidMode(DeviceCommandType.AidReadMode.SEND_COMMAND_SPOC_DIRECTLY);
                BBDeviceController.commandSender.sendCommand(command);
            }
        }
    }
}
