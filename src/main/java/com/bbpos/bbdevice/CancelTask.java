/*
 * Sends a cancel command with no data, under the session lock, and records it as the latest
 * command with the shared retry count reset.
 */
package com.bbpos.bbdevice;

class CancelTask extends CommandTask {
    CancelTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void execute() {
        synchronized (session.lock) {
            // When the session is not ready, nothing is sent and no error is reported.
            if (!session.isReady()) return;

            DeviceState.retryCount = 0;
            DeviceState.lastCommand = new ApduCommand(
                    CommandCodes.CANCEL_COMMAND,
                    (byte) 0x00,
                    (byte) 0x00,
                    null
            );
            channel.send(DeviceState.lastCommand);
        }
    }
}
