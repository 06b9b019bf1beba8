/*
 * Wraps the given hex string as the value of a DF74 TLV and sends it under the shared lock. The
 * string is used as given, with no check.
 */
package com.bbpos.bbdevice;

class SendTlvCommand extends CommandTask {
    SendTlvCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(String hexString) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // hexString must be non-null. Its byte length is its character count divided by two,
            // so "0102" gives 2.
            String tlv = (("" + "DF74") + DeviceDataUtil.encodeBerLength(hexString.length() / 2)) + hexString;
            DeviceState.retryCount = 0;
            DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_TLV, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(tlv));
            channel.send(DeviceState.currentCommand);
        }
    }
}
