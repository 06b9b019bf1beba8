/*
 * Packs two hex values as DF6F then DF71, each with a byte-count length prefix, and sends them as
 * SEND_TWO_TAG_DATA under the shared lock.
 */
package com.bbpos.bbdevice;

class TwoTagDataCommand extends CommandTask {
    TwoTagDataCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendTwoTagData(String tag1Data, String tag2Data) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            String _data = "DF6F" + DeviceDataUtil.encodeBerLength(tag1Data.length()/2) + tag1Data;
            _data += "DF71" + DeviceDataUtil.encodeBerLength(tag2Data.length()/2) + tag2Data;
            // As in the other commands, the sequence counter is reset to 0 and the command
            // recorded as pending before it is passed to the channel.
            DeviceState.sequenceNumber = 0;
            ApduCommand cmd = new ApduCommand(CommandCodes.SEND_TWO_TAG_DATA, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(_data));
            DeviceState.pendingCommand = cmd;
            channel.send(cmd);
        }
    }
}
