/*
 * Validates a terminal ID and sends it under tag DF8747 as SET_TERMINAL_ID. INPUT_INVALID is
 * reported instead of sending when validation or encoding fails.
 */
package com.bbpos.bbdevice;

class TerminalIdCommand extends CommandTask {
    TerminalIdCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendTerminalId(String terminalId) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // The ID must be exactly 8 hex digits, that is 4 bytes. Null, non-hex or other lengths
            // are rejected before encoding.
            if (terminalId == null || !HexUtil.isHexString(terminalId) || terminalId.length() != 8) {
                listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid input");
                return;
            }
            String _data = HexUtil.encodeTlvValue(terminalId, "DF8747");
            // encodeTlvValue may still return null, which is reported the same way.
            if (_data != null) {
                DeviceState.sequenceNumber = 0;
                ApduCommand cmd = new ApduCommand(CommandCodes.SET_TERMINAL_ID, (byte) 0, (byte) 0, HexUtil.hexToBytes(_data));
                DeviceState.pendingCommand = cmd;
                channel.send(cmd);
            } else {
                listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid input");
            }
        }
    }
}
