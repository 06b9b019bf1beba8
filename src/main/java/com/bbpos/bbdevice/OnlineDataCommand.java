/*
 * Wraps caller TLV data under tag DF3B and sends it as SEND_ONLINE_DATA, advancing the EMV state
 * machine first. Nothing happens when the device is not ready.
 */
package com.bbpos.bbdevice;

class OnlineDataCommand extends CommandTask {
    OnlineDataCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendOnlineData(String tlvData) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // A null input is treated as empty, so a DF3B with zero length is still sent.
            if (tlvData == null) {
                tlvData = "";
            }

            if (!tlvData.equals("") && !HexUtil.isHexString(tlvData)) {
                listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                return;
            }

            tlvData = "DF3B" + HexUtil.encodeBerLength(tlvData.length() / 2) + tlvData;
            // The SEND_ONLINE_RESULT event is dispatched before transmission, while the lock is
            // still held.
            listener.deviceState.dispatch(EmvStateMachine.EmvEvent.SEND_ONLINE_RESULT);
            DeviceState.sequenceNumber = 0;
            ApduCommand cmd = new ApduCommand(CommandCodes.SEND_ONLINE_DATA, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlvData));
            DeviceState.pendingCommand = cmd;
            channel.send(cmd);
        }
    }
}
