/*
 * Clears the shared polling flag and sends the same POLLING code and trailer payload as the start
 * command. The only difference is the value stored in pollingEnabled.
 */
package com.bbpos.bbdevice;

class StopPollingCommand extends CommandTask {
    StopPollingCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute() {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String appendix = this.listener.getTrailer();
            // The flag is cleared inside the lock before the send, so it changes together with the
            // current command.
            DeviceState.pollingEnabled = false;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.POLLING, (byte) 0, (byte) 0, HexUtil.hexToBytes(appendix));
            channel.send(DeviceState.currentCommand);
        }
    }
}
