/*
 * Turns the DE status tag of a device response into a yes/no answer for the callback. A value of 0
 * reports true and 1 reports false. A missing tag, any other value or a parse failure reports an
 * UNKNOWN error instead.
 */
package com.bbpos.bbdevice;

import java.util.List;

class BooleanResponseHandler extends BaseCommand {
    BooleanResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String de = TlvParser.find(tlvItems, "DE").value;

        try {
            if (de == null) {
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }

            // DE is parsed as base 16, so "00" gives 0 and "01" gives 1. Non-hex text throws and
            // is caught below as UNKNOWN.
            int deValue = Integer.parseInt(de, 16);
            boolean result;
            switch (deValue) {
                case 0:
                    result = true;
                    break;
                case 1:
                    result = false;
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
