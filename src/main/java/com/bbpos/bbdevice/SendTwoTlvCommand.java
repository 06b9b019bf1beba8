package com.bbpos.bbdevice;

class SendTwoTlvCommand extends CommandTask {
    SendTwoTlvCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    /**
     * Sends two tags, DF74 then DF6F, each with a BER length in bytes; neither string is checked
     * for hex or null.
     */
    void execute(String hexString1, String hexString2) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String tlv = (("" + "DF74") + DeviceDataUtil.encodeBerLength(hexString1.length() / 2)) + hexString1;
            // Order matters: DF74 always comes first, followed by DF6F.
            String tlv2 = ((tlv + "DF6F") + DeviceDataUtil.encodeBerLength(hexString2.length() / 2)) + hexString2;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_TWO_TLV, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(tlv2));
            channel.send(DeviceState.currentCommand);
        }
    }
}
