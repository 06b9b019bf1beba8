/*
 * Turns a reply carrying the status tag DE into a reportBooleanResult call, unless the device sent
 * an error text in DF822D, which is reported as an INPUT_INVALID error instead.
 */
package com.bbpos.bbdevice;

import java.util.List;

class BooleanResultParser extends BaseCommand {
    BooleanResultParser(DeviceCallback callback, DeviceState state, CommandCallback commandCallback) {
        super(callback, state, commandCallback);
    }

    void parseResponse(List<HexTlvItem> tlvItems, boolean isPlainBinary) {
        String DE = TlvParser.find(tlvItems, "DE").value;
        String DF822D = TlvParser.find(tlvItems, "DF822D").value;
        // DF822D is checked before DE, so an error text overrides even a success status; the hex
        // text is decoded to ASCII for the message.
        if (DF822D != null) {
            deviceCallback.onError(DeviceCallback.ErrorCode.INPUT_INVALID, HexUtil.hexToAscii(DF822D));
            return;
        }
        if (DE != null) {
            try {
                int deValue = Integer.parseInt(DE, 16);
                // Only 0 (success) and 1 (failure) are valid status values
                if (deValue != 0 && deValue != 1) {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    return;
                }
                boolean status = (deValue == 0) ? true : false;
                status = (deValue == 1) ? false : status;
                // DE 0 reports true and DE 1 reports false; other values such as 02 were already
                // rejected above.
                if (status) {
                    deviceCallback.reportBooleanResult(true);
                } else {
                    deviceCallback.reportBooleanResult(false);
                }
            } catch (Exception ex) {
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }
        } else {
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
            return;
        }
    }
}
