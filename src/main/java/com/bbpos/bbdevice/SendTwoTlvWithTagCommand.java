/*
 * Sends two TLVs back to back, DF74 and then DF864A, in one command. Each value's length is its
 * hex character count divided by two.
 */
package com.bbpos.bbdevice;

class SendTwoTlvWithTagCommand extends CommandTask {
    SendTwoTlvWithTagCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(String df74Value, String df864aValue) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // Both strings must be non-null because length() is called on each. "AABB" gives a
            // length argument of 2.
            String tlv = (("" + "DF74") + DeviceDataUtil.encodeBerLength(df74Value.length() / 2)) + df74Value;
            String tlvData = tlv + "DF864A" + DeviceDataUtil.encodeBerLength(df864aValue.length() / 2) + df864aValue;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_TWO_TLV_WITH_TAG, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(tlvData));
            channel.send(DeviceState.currentCommand);
        }
    }
}
