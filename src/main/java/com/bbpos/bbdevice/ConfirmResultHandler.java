/*
 * Reports a yes or no confirmation from the DE tag of a reader response. Hex 0 confirms, while any
 * other number or an unparsable value reports false rather than an error.
 */
package com.bbpos.bbdevice;

import java.util.List;

class ConfirmResultHandler extends BaseCommand {

    ConfirmResultHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void handleResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String confirmResult = TlvParser.find(tlvItems, "DE").value;
        try {
            int result = Integer.parseInt(confirmResult, 16);
            if (result == 0) {
                deviceCallback.onConfirm(true);
            } else {
                deviceCallback.onConfirm(false);
            }
        } catch (Exception e) {
            deviceCallback.onConfirm(false);
        }
    }
}
