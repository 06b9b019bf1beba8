/*
 * Two-byte ByteKeyHolder: its copy keeps the same pair, and its check bytes come from
 * CommandFactory.createBluetoothResponse applied to that pair.
 */
package com.bbpos.bbdevice;

final class BytePairCommand extends ByteKeyHolder {
    static final byte[] keyBytes = new byte[] { 0, 0, 0, 0 };

    BytePairCommand(byte first, byte second) {
        super(first, second);
    }

    @Override
    protected ByteKeyHolder clone() {
        return new BytePairCommand(this.getFirstByte(), this.getSecondByte());
    }

    @Override
    protected byte[] computeCheckBytes() {
        return CommandFactory.createBluetoothResponse(this.getFirstByte(), this.getSecondByte());
    }
}
