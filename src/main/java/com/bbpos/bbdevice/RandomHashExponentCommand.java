/*
 * Concatenates a random number, hash data and public key exponent as tags DF74, DF71 and DF875F,
 * in that order, and sends them as SEND_TRANSACTION_DATA when the device is ready.
 */
package com.bbpos.bbdevice;

class RandomHashExponentCommand extends CommandTask {
    RandomHashExponentCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void sendTransactionData(String randomNumber, String hashData, String publicKeyExponent) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // Each length prefix is the byte count, half the hex digit count; for example, 16
            // digits give 8.
            String _data = "DF74" + DeviceDataUtil.encodeBerLength(randomNumber.length()/2) + randomNumber;
            _data += "DF71" + DeviceDataUtil.encodeBerLength(hashData.length()/2) + hashData;
            _data += "DF875F" + DeviceDataUtil.encodeBerLength(publicKeyExponent.length()/2) + publicKeyExponent;
            DeviceState.sequenceNumber = 0;
            ApduCommand cmd = new ApduCommand(CommandCodes.SEND_TRANSACTION_DATA, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(_data));
            DeviceState.pendingCommand = cmd;
            channel.send(cmd);
        }
    }
}
