/*
 * Turns the DE tag of a reader response into a true or false callback. The DE value is read as
 * hex, and any other value, or one that will not parse, is reported as an UNKNOWN error.
 */
package com.bbpos.bbdevice;

import java.util.List;

class BooleanResultHandler extends BaseCommand {

    BooleanResultHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void handleResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String trueOrFalse = TlvParser.find(tlvItems, "DE").value;
        try {
            boolean result = false;
            // Read as hex, "00" gives true and "01" gives false. "02" or any other value reports
            // an error, and no boolean callback is sent.
            switch (Integer.parseInt(trueOrFalse, 16)) {
                case 0:
                    result = true;
                    break;
                case 1:
                    break;
                default:
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    return;
            }
            deviceCallback.onBooleanResult(result);
        } catch (Exception e) {
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
        }
    }
}
