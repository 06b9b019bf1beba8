/*
 * Sends one of two wrapped commands, chosen by the Wise path flag that CheckCardTask leaves
 * behind; it runs under the session lock and only when the session is ready. The chosen inner
 * command's bytes are hex-encoded and wrapped in a DF59 item whose length is their byte count.
 */
package com.bbpos.bbdevice;

class ConditionalCommandTask extends CommandTask {
    ConditionalCommandTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void execute() {
        synchronized (session.lock) {
            if (!session.isReady()) return;

            String tlv;
            // With a serial WisePOS_SEVEN and wisePath set, the flag is consumed here, so the next
            // call takes the DEFAULT_COMMAND branch.
            if (listener.getConnectionType() == DeviceController.ConnectionType.SERIAL && BBDeviceController.getDeviceModel() == BBDeviceController.DeviceModel.WisePOS_SEVEN && DeviceState.wisePath) {
                DeviceState.wisePath = false;
                String hexCmd = DeviceDataUtil.bytesToHex(CommandCodes.SERIAL_WISE_COMMAND);
                // Each byte is two hex characters, so a 5-byte command gives a 10-character string
                // and a length of 5.
                tlv = "DF59" + HexUtil.encodeBerLength(hexCmd.length() / 2) + hexCmd;
                DeviceState.retryCount = 0;
                DeviceState.lastCommand = new ApduCommand(
                        CommandCodes.WRAPPER_COMMAND,
                        (byte) 0x00,
                        (byte) 0x00,
                        HexUtil.hexToBytes(tlv)
                );
                channel.send(DeviceState.lastCommand);
            } else {
                String hexCmd = DeviceDataUtil.bytesToHex(CommandCodes.DEFAULT_COMMAND);
                tlv = "DF59" + HexUtil.encodeBerLength(hexCmd.length() / 2) + hexCmd;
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
}
