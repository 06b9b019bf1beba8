/*
 * Sends a key-check command wrapped in a DF59 item, under the session lock and only when the
 * session is ready. The previous command decides which payload goes out.
 */
package com.bbpos.bbdevice;

import java.util.Arrays;

class KeyCheckTask extends CommandTask {
    KeyCheckTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void execute() {
        synchronized (session.lock) {
            if (!session.isReady()) return;

            String cmdData;
            // If the previous command carried exactly KEY_CHECK_VALUE, that value is sent again; a
            // null previous command or any other data selects KEY_CHECK_DEFAULT.
            if (DeviceState.previousCommand != null && Arrays.equals(DeviceState.previousCommand.getData(), CommandCodes.KEY_CHECK_VALUE)) {
                cmdData = DeviceDataUtil.bytesToHex(CommandCodes.KEY_CHECK_VALUE);
            } else {
                cmdData = DeviceDataUtil.bytesToHex(CommandCodes.KEY_CHECK_DEFAULT);
            }
            String tlv = "DF59" + HexUtil.encodeBerLength(cmdData.length() / 2) + cmdData;

            DeviceState.retryCount = 0;
            DeviceState.lastCommand = new ApduCommand(
                    CommandCodes.APDU_COMMAND,
                    (byte) 0x00,
                    (byte) 0x00,
                    HexUtil.hexToBytes(tlv)
            );
            channel.send(DeviceState.lastCommand);
        }
    }
}
