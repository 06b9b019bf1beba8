package com.bbpos.bbdevice;

class SendTwoTlvWithTagCommand extends CommandTask {
    SendTwoTlvWithTagCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    /**
     * Like the two-tag send, but the second value goes under DF864A and uses the
     * SEND_TWO_TLV_WITH_TAG command.
     */
    void execute(String hexString1, String hexString2) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String tlv = (("" + "DF74") + DeviceDataUtil.encodeBerLength(hexString1.length() / 2)) + hexString1;
            // Each length counts bytes, half the hex characters of its own string.
            String tlv2 = tlv + "DF864A" + DeviceDataUtil.encodeBerLength(hexString2.length() / 2) + hexString2;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_TWO_TLV_WITH_TAG, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(tlv2));
            channel.send(DeviceState.currentCommand);
        }
    }
}
