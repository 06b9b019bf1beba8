/*
 * Decodes the card read mode in tag DF0E, records a status byte for CommandCodes.CARD_ENTRY_MODE
 * in deviceState and, unless the reply came as plain binary, passes the mode to
 * reportCardReadMode. A missing, non-hex or unmapped value records status 12 and makes no callback
 * at all, neither a mode nor an error.
 */
package com.bbpos.bbdevice;

import com.bbpos.bbdevice.DeviceController.CardReadMode;
import java.util.List;

class CardEntryModeParser extends BaseCommand {
    CardEntryModeParser(DeviceCallback callback, DeviceState state, CommandCallback commandCallback) {
        super(callback, state, commandCallback);
    }

    void parseResponse(List<HexTlvItem> tlvItems, boolean isPlainBinary) {
        String DF0E = TlvParser.find(tlvItems, "DF0E").value;
        if (DF0E != null) {
            try {
                int df0eValue = Integer.parseInt(DF0E, 16);
                CardReadMode mode = null;
                // DF0E is hex: "07" maps to SWIPE_OR_INSERT_OR_TAP and "0A" to QR_CODE, while 0, 8
                // and anything above 10 fall to the default.
                switch (df0eValue) {
                    case 1:
                        mode = CardReadMode.SWIPE;
                        break;
                    case 2:
                        mode = CardReadMode.INSERT;
                        break;
                    case 3:
                        mode = CardReadMode.SWIPE_OR_INSERT;
                        break;
                    case 4:
                        mode = CardReadMode.TAP;
                        break;
                    case 5:
                        mode = CardReadMode.SWIPE_OR_TAP;
                        break;
                    case 6:
                        mode = CardReadMode.INSERT_OR_TAP;
                        break;
                    case 7:
                        mode = CardReadMode.SWIPE_OR_INSERT_OR_TAP;
                        break;
                    case 9:
                        mode = CardReadMode.MANUAL_PAN_ENTRY;
                        break;
                    case 10:
                        mode = CardReadMode.QR_CODE;
                        break;
                    default:
                        // The status is recorded before returning, so an unmapped mode leaves only
                        // status 12 behind and reaches no callback.
                        deviceState.setResult(CommandCodes.CARD_ENTRY_MODE, (byte) 12);
                        return;
                }
                // 0 marks success, 12 marks an invalid response
                deviceState.setResult(CommandCodes.CARD_ENTRY_MODE, (byte) 0);
                // For plain binary replies the status byte is the only outcome; the mode itself is
                // not reported.
                if (!isPlainBinary) {
                    deviceCallback.reportCardReadMode(mode);
                }
            } catch (Exception ex) {
                // A non-hex value gets the same status 12 as an unmapped one.
                deviceState.setResult(CommandCodes.CARD_ENTRY_MODE, (byte) 12);
                return;
            }
        } else {
            // A missing DF0E is handled the same as an unknown value: status 12 and no deviceCallback.
            deviceState.setResult(CommandCodes.CARD_ENTRY_MODE, (byte) 12);
            return;
        }
    }
}
