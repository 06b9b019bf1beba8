/*
 * Sends a read-block command whose payload is the block index encoded as a DF75 TLV. It runs under
 * the shared lock and only when the state is ready.
 */
package com.bbpos.bbdevice;

class ReadBlockCommand extends CommandTask {
    ReadBlockCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(int blockIndex) {
        synchronized (DeviceState.lock) {
            if (!DeviceState.isReady()) {
                return;
            }
            // Index 0 is accepted. A negative index, or one that encodeTlvValue cannot encode, is
            // reported as "block index invalid", and nothing is sent.
            if (blockIndex >= 0) {
                String blockIndexTag = HexUtil.encodeTlvValue(Integer.valueOf(blockIndex), "DF75");
                if (blockIndexTag == null) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "block index invalid");
                    return;
                }
                DeviceState.retryCount = 0;
                DeviceState.currentCommand = new ApduCommand(CommandCodes.READ_BLOCK, (byte) 0, (byte) 0, DeviceDataUtil.hexToBytes(blockIndexTag));
                channel.send(DeviceState.currentCommand);
                // This return keeps the error below for negative input only.
                return;
            }
            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "block index invalid");
        }
    }
}
