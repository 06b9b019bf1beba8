/*
 * Sends a cancel command with no payload when the shared state reports ready. Under the shared
 * lock it resets the retry count, records the command as current and sends it.
 */
package com.bbpos.bbdevice;

class CancelCommand extends CommandTask {
    CancelCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute() {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                // When not ready it returns without any error callback.
                return;
            }
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.CANCEL, (byte) 0, (byte) 0, null);
            channel.send(DeviceState.currentCommand);
        }
    }
}
