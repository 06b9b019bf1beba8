/*
 * Sends the configuration query under the session lock and only when the session is ready. The
 * CONFIG_QUERY_COMMAND bytes are wrapped in a DF59 item and sent with the APDU_COMMAND header,
 * replacing lastCommand and zeroing the retry count.
 */
package com.bbpos.bbdevice;

class ConfigQueryTask extends CommandTask {
    ConfigQueryTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void execute() {
        synchronized (session.lock) {
            if (!session.isReady()) return;

            String hexCmd = DeviceDataUtil.bytesToHex(CommandCodes.CONFIG_QUERY_COMMAND);
            String tlv = "DF59" + HexUtil.encodeBerLength(hexCmd.length() / 2) + hexCmd;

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
