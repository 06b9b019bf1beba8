/*
 * Reads the byte string in tag DF45 and sends it either to the caller or to a sequence check.
 * While DeviceState.sequenceVerifyPending is set, the raw hex goes to onSequenceVerifyResult.
 * Otherwise, the result of the check goes to AudioConstants.reportSequenceCheck, and an empty DF45
 * is reported as false.
 */
package com.bbpos.bbdevice;

import java.util.List;

class SequenceVerifyResponseHandler extends BaseCommand {
    SequenceVerifyResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String df45 = TlvParser.find(tlvItems, "DF45").value;
        df45 = DeviceDataUtil.nullToEmpty(df45);
        boolean isSequential = true;
        // The pending flag is consumed here, so only the first response after a request reaches
        // the deviceCallback.
        if (DeviceState.sequenceVerifyPending) {
            DeviceState.sequenceVerifyPending = false;
            deviceCallback.onSequenceVerifyResult(df45);
        } else {
            if (df45.isEmpty()) {
                AudioConstants.reportSequenceCheck(false);
            } else {
                // Each byte must equal its own index
                byte[] sequence = HexUtil.hexToBytes(df45);
                // For example, "00010203" passes, while "000102FF" fails at index 3. Past index
                // 255, the index is compared modulo 256.
                for (int i = 0; i < sequence.length; i ++) {
                    if ((sequence[i] & 0xff) != (i & 0xff)) {
                        isSequential = false;
                        break;
                    }
                }
                AudioConstants.reportSequenceCheck(isSequential);
            }
        }

    }
}
