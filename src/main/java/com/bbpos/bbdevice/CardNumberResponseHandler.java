/*
 * Reports the card number carried in tag DF46 in one of two forms, chosen by the global
 * DeviceState.encryptionEnabled flag. The CARD_NUMBER result is set to 0 before any check, so even
 * an empty reply counts as handled. With encryption on, DF46 is parsed as nested TLV and the
 * number is masked. With encryption off, the raw DF46 string is passed through. No callback is
 * made for async calls.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;
import java.util.List;

class CardNumberResponseHandler extends BaseCommand {
    CardNumberResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String df46 = TlvParser.find(tlvItems, "DF46").value;

        deviceState.setResult(CommandCodes.CARD_NUMBER, (byte) 0);
        if (df46 != null && df46.length() > 0) {
            if (DeviceState.encryptionEnabled) {
                String tag_5A = "";
                String tag_C4 = "";

                String pan = "";
                try {
                    Hashtable<String, String> tlv = TlvParser.parse(df46);
                    tag_5A = tlv.get("5A");
                    tag_C4 = tlv.get("C4");
                    // Tag 5A is preferred and C4 is the fallback. An empty string is used when
                    // neither tag is present.
                    if (tag_5A != null) {
                        pan = tag_5A;
                    } else {
                        pan = tag_C4;
                    }
                    if (pan == null) {
                        pan = "";
                    }
                    // Every f or F becomes X and trailing X characters are stripped. For example,
                    // "4761FFFF1234FFFF" becomes "4761XXXX1234XXXX" and then "4761XXXX1234".
                    pan = pan.replaceAll("f", "X").replaceAll("F", "X");
                    while (pan.endsWith("X")) {
                        pan = pan.substring(0, pan.length() - 1);
                    }
                    if (!isAsyncCall) {
                        deviceCallback.onEncryptedCardNumber(true, pan);
                    }
                } catch(Exception e) {
                    if (!isAsyncCall) {
                        deviceCallback.onEncryptedCardNumber(false, "");
                    }
                }
            } else {
                if (!isAsyncCall) {
                    deviceCallback.onCardNumber(true, df46);
                }
            }
        } else {
            if (DeviceState.encryptionEnabled) {
                if (!isAsyncCall) {
                    deviceCallback.onEncryptedCardNumber(false, "");
                }
            } else {
                if (!isAsyncCall) {
                    deviceCallback.onCardNumber(false, null);
                }
            }
        }
    }
}
