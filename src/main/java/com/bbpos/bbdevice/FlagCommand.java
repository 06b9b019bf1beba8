/*
 * Builds a one-byte flag payload from a boolean, optionally followed by caller TLV data, and sends
 * it as a SEND_FLAG APDU. Both methods run under the shared DeviceState lock and do nothing when
 * the device is not ready.
 */
package com.bbpos.bbdevice;

class FlagCommand extends CommandTask {
    FlagCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendFlag(boolean processResult) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // true maps to 00 and false to 01. The length prefix is the hex length halved, so "00"
            // gives a byte count of 1.
            String data = processResult ? "00" : "01";
            String _data = "DE" + HexUtil.encodeBerLength(data.length() / 2) + data;
            DeviceState.sequenceNumber = 0;
            ApduCommand cmd = new ApduCommand(CommandCodes.SEND_FLAG, (byte) 0, (byte) 0, HexUtil.hexToBytes(_data));
            DeviceState.pendingCommand = cmd;
            channel.send(cmd);
        }
    }

    void sendFlagWithData(boolean processResult, String tlvData) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String data = processResult ? "00" : "01";
            String _data = "DE" + HexUtil.encodeBerLength(data.length() / 2) + data;
            if (!HexUtil.isHexString(tlvData)) {
                listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                return;
            }
            // Non-empty input must parse to at least one tag. Otherwise INVALID_TLV_FORMAT is
            // reported and nothing is sent. Valid data is appended under DF3B after the DE flag.
            if (tlvData != null && !tlvData.equals("")) {
                if (TlvParser.parseTags(tlvData).size() == 0) {
                    listener.reportTagResult(DeviceCallback.TagResultCode.INVALID_TLV_FORMAT);
                    return;
                }
                _data += "DF3B" + HexUtil.encodeBerLength(tlvData.length() / 2) + tlvData;
            }
            DeviceState.sequenceNumber = 0;
            ApduCommand cmd = new ApduCommand(CommandCodes.SEND_FLAG, (byte) 0, (byte) 0, HexUtil.hexToBytes(_data));
            DeviceState.pendingCommand = cmd;
            channel.send(cmd);
        }
    }
}
