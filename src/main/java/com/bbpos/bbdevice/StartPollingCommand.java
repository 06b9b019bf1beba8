/*
 * Turns on the shared polling flag and sends a polling command whose payload is only the
 * listener's trailer hex. It returns silently when not ready.
 */
package com.bbpos.bbdevice;

class StartPollingCommand extends CommandTask {
    StartPollingCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute() {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String appendix = this.listener.getTrailer();
            // The flag is set inside the lock before the send, so it changes together with the
            // current command.
            DeviceState.pollingEnabled = true;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.POLLING, (byte) 0, (byte) 0, HexUtil.hexToBytes(appendix));
            channel.send(DeviceState.currentCommand);
        }
    }
}
