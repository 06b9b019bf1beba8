package com.bbpos.bbdevice;

class TransactionDataCommand extends CommandTask {
    TransactionDataCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void sendTransactionData(String str) {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String str2 = "" + "D3";
                str2 = str2 + "DF12" + "D7" + "D6" + "D8" + "D9" + "DF8239" + "DA" + "DB" + "DF05" + "DF06" + "DF07" + "DF31" + "DF3F" + "DF40" + "D4" + "DF5D" + "DF5E" + "DF25" + "DF10" + "DF0F" + "DF826E" + "DF8328" + "DF8237" + "DF08" + "DF8349" + "DF834A" + "DF834F" + "DF8363" + "DF5F" + "DF8625" + "DF8626" + "DF8665" + "DF8645" + "DF8704";
                // DF0A wraps the requested tag list, with its byte length taken from hex length
                // divided by two.
                str2 = "DF0A" + HexUtil.encodeBerLength(str2.length() / 2) + str2;
                // The DF8675 length assumes str is an even-length hex string; the listener suffix
                // is appended after it and is not counted in that length.
                str2 = (str2 + "DF8675") + HexUtil.encodeBerLength(str.length() / 2);
                String str3 = (str2 + str) + this.listener.getTrailer();
                DeviceState.status = 0;
                DeviceState.command = new ApduCommand(CommandCodes.TRANSACTION_DATA, (byte) 0, (byte) 0, HexUtil.hexToBytes(str3));
                this.channel.send(DeviceState.command);
                // These flags are reset only after send returns, and while the session lock is
                // still held.
                DeviceState.awaitingData = false;
                DeviceState.keyLoadEnabled = false;
            }
        }
    }
}
