/*
 * Encodes a selection number under DF75, prefixed by an application name under DF0A when the
 * option is 0, and sends the result as SEND_OPTION.
 */
package com.bbpos.bbdevice;

class OptionCommand extends CommandTask {
    OptionCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendOption(int option, String applicationName) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String _appName = "";
            // Only option 0 carries the name. Any other value sends DF75 alone.
            if (option == 0) {
                _appName = "DF0A" + HexUtil.encodeBerLength(applicationName.length() / 2) + applicationName;
            }
            // A null encoding means the option could not be encoded, and INPUT_INVALID is reported
            // instead of sending. Any DF0A block goes first.
            String _data = HexUtil.encodeTlvValue(option, "DF75");
            if (_data != null) {
                _data = _appName + _data;
                DeviceState.sequenceNumber = 0;
                ApduCommand cmd = new ApduCommand(CommandCodes.SEND_OPTION, (byte) 0, (byte) 0, HexUtil.hexToBytes(_data));
                DeviceState.pendingCommand = cmd;
                channel.send(cmd);
            } else {
                listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid input");
            }
        }
    }
}
