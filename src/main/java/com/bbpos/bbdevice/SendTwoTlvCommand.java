/*
 * Sends two TLVs back to back, DF74 and then DF6F, in one command. Each value's length is its hex
 * character count divided by two.
 */
package com.bbpos.bbdevice;

class SendTwoTlvCommand extends CommandTask {
    SendTwoTlvCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(String df74Value, String df6fValue) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // Both strings must be non-null because length() is called on each. An empty value
            // gives a length argument of 0.
            String tlv = (("" + "DF74") + DeviceDataUtil.encodeBerLength(df74Value.length() / 2)) + df74Value;
            String tlvData = ((tlv + "DF6F") + DeviceDataUtil.encodeBerLength(df6fValue.length() / 2)) + df6fValue;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_TWO_TLV, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(tlvData));
            channel.send(DeviceState.currentCommand);
        }
    }
}
