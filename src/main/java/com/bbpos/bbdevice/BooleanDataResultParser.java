/*
 * Turns a reply carrying the status tag DE into a reportBooleanData call, with an optional failure
 * message taken from DF822D; a missing, non-hex or out-of-range DE reports an UNKNOWN error
 * instead.
 */
package com.bbpos.bbdevice;

import java.util.List;

class BooleanDataResultParser extends BaseCommand {
    BooleanDataResultParser(DeviceCallback callback, DeviceState state, CommandCallback commandCallback) {
        super(callback, state, commandCallback);
    }

    void parseResponse(List<HexTlvItem> tlvItems, boolean isPlainBinary) {
        String DE = TlvParser.find(tlvItems, "DE").value;
        String DF822D = TlvParser.find(tlvItems, "DF822D").value;
        if (DE != null) {
            try {
                int deValue = Integer.parseInt(DE, 16);
                // Only 0 (success) and 1 (failure) are valid status values
                if (deValue != 0 && deValue != 1) {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    return;
                }
                // Status ends true only for DE 0 and false for DE 1.
                boolean status = (deValue == 0) ? true : false;
                status = (deValue == 1) ? false : status;
                if (status) {
                    deviceCallback.reportBooleanData(true,"");
                } else {
                    // The DF822D text is decoded from hex to ASCII and used only on failure; on
                    // success it is ignored and the message is empty.
                    if (DF822D != null) {
                        deviceCallback.reportBooleanData(false, HexUtil.hexToAscii(DF822D));
                    }
                    else {
                        deviceCallback.reportBooleanData(false, "");
                    }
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
