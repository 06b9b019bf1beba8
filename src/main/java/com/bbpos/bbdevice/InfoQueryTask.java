/*
 * Sends INFO_QUERY_COMMAND wrapped in a DF59 item with the APDU_COMMAND header, under the session
 * lock and only when the session is ready.
 */
package com.bbpos.bbdevice;

class InfoQueryTask extends CommandTask {
    InfoQueryTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void execute() {
        synchronized (session.lock) {
            if (!session.isReady()) return;

            String hexCmd = DeviceDataUtil.bytesToHex(CommandCodes.INFO_QUERY_COMMAND);
            String tlv = "DF59" + HexUtil.encodeBerLength(hexCmd.length() / 2) + hexCmd;

            // The shared retry count is reset, and the new command replaces
            // DeviceState.lastCommand before it is sent.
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
