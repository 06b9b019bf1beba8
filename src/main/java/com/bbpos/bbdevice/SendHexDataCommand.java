/*
 * Wraps a caller's hex string as the value of a DF24 TLV and sends it. A string that fails the hex
 * check is reported as INPUT_INVALID, and a not-ready state returns silently.
 */
package com.bbpos.bbdevice;

class SendHexDataCommand extends CommandTask {
    SendHexDataCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(String hexString) {
        synchronized (DeviceState.lock) {
            if (DeviceState.isReady()) {
                if (!HexUtil.isHexString(hexString)) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }
                // The length is in bytes, so "A1B2C3" gives a length argument of 3.
                String tlv = "DF24" + HexUtil.encodeBerLength(hexString.length() / 2) + hexString;
                DeviceState.retryCount = 0;
                DeviceState.currentCommand = new ApduCommand(CommandCodes.SEND_HEX_DATA, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
                channel.send(DeviceState.currentCommand);
            }
        }
    }
}
