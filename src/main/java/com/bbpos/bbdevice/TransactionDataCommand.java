/*
 * Sends the transaction-data command: a DF0A list of value-less tags, then a DF8675 field holding
 * the caller's hex value, then a trailer supplied by the listener. After sending it clears the
 * awaitingData and keyLoadEnabled flags, all under the session lock and only when the session is
 * ready.
 */
package com.bbpos.bbdevice;

class TransactionDataCommand extends CommandTask {
    TransactionDataCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void sendTransactionData(String df8675Value) {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String tlv = "" + "D3";
                tlv = tlv + "DF12" + "D7" + "D6" + "D8" + "D9" + "DF8239" + "DA" + "DB" + "DF05" + "DF06" + "DF07" + "DF31" + "DF3F" + "DF40" + "D4" + "DF5D" + "DF5E" + "DF25" + "DF10" + "DF0F" + "DF826E" + "DF8328" + "DF8237" + "DF08" + "DF8349" + "DF834A" + "DF834F" + "DF8363" + "DF5F" + "DF8625" + "DF8626" + "DF8665" + "DF8645" + "DF8704";
                // Dividing by two converts hex characters to bytes; the 35 tags here total 150
                // characters, so 75 is encoded as the DF0A length.
                tlv = "DF0A" + HexUtil.encodeBerLength(tlv.length() / 2) + tlv;
                // The DF8675 length assumes df8675Value is an even-length hex string; the listener
                // suffix is appended after it and is not counted in that length.
                tlv = (tlv + "DF8675") + HexUtil.encodeBerLength(df8675Value.length() / 2);
                String payload = (tlv + df8675Value) + this.listener.getTrailer();
                DeviceState.status = 0;
                DeviceState.command = new ApduCommand(CommandCodes.TRANSACTION_DATA, (byte) 0, (byte) 0, HexUtil.hexToBytes(payload));
                this.channel.send(DeviceState.command);
                // Both flags are cleared only on the ready path and only after the send call
                // returns.
                DeviceState.awaitingData = false;
                DeviceState.keyLoadEnabled = false;
            }
        }
    }
}
