/*
 * Collects the encrypted key material from a device response into a map for onEncryptedKeyResult.
 * The DE status decides the path. A value of 1 reports failure with only an error message. Any
 * value other than 0 or 1, or a parse failure, raises an UNKNOWN error. A value of 0, or an absent
 * DE, falls through to build the full result. Missing tags become empty strings, so the full map
 * holds epb, ksn, randomNumber and encWorkingKey.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;
import java.util.List;

class EncryptedKeyResponseHandler extends BaseCommand {
    EncryptedKeyResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String de = TlvParser.find(tlvItems, "DE").value;
        String ce = TlvParser.find(tlvItems, "CE").value;
        String df05 = TlvParser.find(tlvItems, "DF05").value;
        String ca = TlvParser.find(tlvItems, "CA").value;
        String df5c = TlvParser.find(tlvItems, "DF5C").value;
        String df822d = TlvParser.find(tlvItems, "DF822D").value;

        boolean success = false;

        if (de != null) {
            try {
                // DE is read as hex, so "00" means success and "01" means failure.
                int deValue = Integer.parseInt(de, 16);
                switch (deValue) {
                    case 0:
                        success = true;
                        break;
                    case 1:
                        // On failure only the error message is reported
                        Hashtable<String, String> failMap = new Hashtable<String, String>();
                        if (df822d != null) {
                            failMap.put("errorMessage", HexUtil.hexToAscii(df822d));
                        }
                        deviceCallback.onEncryptedKeyResult(false, failMap);
                        return;
                    default:
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                        return;
                }
            } catch (Exception e) {
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }
        }

        // When DE is absent, success depends only on whether tag CE is present.
        if (ce != null) {
            success = true;
        }

        String epb = (ce == null ? "" : ce);
        String ksn = (df05 == null ? "" : df05);
        String encRandom = (ca == null ? "" : ca);
        String encWorkingKey = (df5c == null ? "" : df5c);

        Hashtable<String, String> resultMap = new Hashtable<String, String>();
        resultMap.put("epb", epb);
        resultMap.put("ksn", ksn);
        resultMap.put("randomNumber", encRandom);
        resultMap.put("encWorkingKey", encWorkingKey);
        // An error message in DF822D forces failure even when DE was 0 or CE was present. The
        // message is passed through HexUtil.hexToAscii before being stored.
        if (df822d != null) {
            resultMap.put("errorMessage", HexUtil.hexToAscii(df822d));
            success = false;
        }
        deviceCallback.onEncryptedKeyResult(success, resultMap);
    }
}
