/*
 * Interprets the tags of reader responses to a phone number request through two handlers.
 * handleResult only sends callbacks, with DF35 taking priority over DE. handleFinalResult also
 * records a status under PHONE_NUMBER and maps the DF56 outcome code to a PhoneNumberType,
 * decoding the entered digits from DF2D. All tag values are parsed as hex.
 */
package com.bbpos.bbdevice;

import java.util.List;

class PhoneNumberHandler extends BaseCommand {

    PhoneNumberHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void handleResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String getPhoneNumberResult = TlvParser.find(tlvItems, "DE").value;
        String cmdResult = TlvParser.find(tlvItems, "DF35").value;
        try {
            // When DF35 is present it decides the outcome alone and DE is ignored. A value of 0
            // reports a cancelled entry with an empty number, and 1 reports the command as
            // unsupported.
            if(cmdResult != null) {
                switch (Integer.parseInt(cmdResult, 16)) {
                    case 0:
                        deviceCallback.onPhoneNumber(DeviceCallback.PhoneNumberType.CANCEL, "");
                        break;
                    case 1:
                        deviceCallback.onError(DeviceCallback.ErrorCode.CMD_NOT_AVAILABLE, "The connected reader or the loaded firmware version does not support this command startGetPhoneNumber");
                        break;
                    default:
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                        break;
                }
                return;
            }
            if(getPhoneNumberResult == null) {
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }
            // A DE value of 0 sends no callback at all; only 1 or an unlisted value reports
            // anything.
            switch (Integer.parseInt(getPhoneNumberResult, 16)) {
                case 0:
                    break;
                case 1:
                    deviceCallback.onError(DeviceCallback.ErrorCode.CMD_NOT_AVAILABLE, "The connected reader or the loaded firmware version does not support this command startGetPhoneNumber");
                    break;
                default:
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    break;
            }
        } catch (Exception e) {
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
        }
    }

    /**
     * Unlike handleResult, failures here only report status 12 and send no error deviceCallback.
     */
    void handleFinalResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String cmdResult = TlvParser.find(tlvItems, "DF35").value;
        String phoneNumberKeys = TlvParser.find(tlvItems, "DF56").value;
        String phoneNumber = TlvParser.find(tlvItems, "DF2D").value;
        try {
            // As in handleResult, DF35 overrides the other tags. Here cases 0 and 1 also record
            // status 0, and an unlisted code records status 12 with no callback.
            if(cmdResult != null) {
                switch (Integer.parseInt(cmdResult, 16)) {
                    case 0:
                        deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 0);
                        if(!isRetry) deviceCallback.onPhoneNumber(DeviceCallback.PhoneNumberType.CANCEL, "");
                        break;
                    case 1:
                        deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 0);
                        deviceCallback.onError(DeviceCallback.ErrorCode.CMD_NOT_AVAILABLE, "The connected reader or the loaded firmware version does not support this command startGetPhoneNumber");
                        break;
                    default:
                        deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 12);
                        break;
                }
                return;
            }
            // Without DF56 the outcome type is unknown, so status 12 is reported with no deviceCallback.
            if(phoneNumberKeys == null) {
                deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 12);
                return;
            }

            DeviceCallback.PhoneNumberType type;
            // DF56 is read as hex: 0 ENTERED, 1 TIMEOUT, 2 WRONG_LENGTH, 3 CANCEL, 4 BYPASS. For
            // example, "02" yields WRONG_LENGTH.
            int phoneNumberTypeInt = Integer.parseInt(phoneNumberKeys, 16);
            if(phoneNumberTypeInt == 0) {
                type = DeviceCallback.PhoneNumberType.ENTERED;
                // Only ENTERED requires DF2D; without it status 12 is recorded and nothing is
                // reported.
                if(phoneNumber == null) {
                    deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 12);
                    return;
                }
                // Each decoded byte is appended as its decimal value
                byte[] phoneNumberArray = HexUtil.hexToBytes(phoneNumber);
                // For example, bytes 5, 5 and 12 produce "5512".
                phoneNumber = "";
                for (int i = 0; i < phoneNumberArray.length; i++) {
                    phoneNumber += phoneNumberArray[i];
                }
            }
            else if(phoneNumberTypeInt == 1) {
                type = DeviceCallback.PhoneNumberType.TIMEOUT;
            }
            else if(phoneNumberTypeInt == 2) {
                type = DeviceCallback.PhoneNumberType.WRONG_LENGTH;
            }
            else if(phoneNumberTypeInt == 3) {
                type = DeviceCallback.PhoneNumberType.CANCEL;
            }
            else if(phoneNumberTypeInt == 4) {
                type = DeviceCallback.PhoneNumberType.BYPASS;
            }
            else {
                deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 12);
                return;
            }

            // Outcomes other than ENTERED pass any DF2D value through undecoded, and an absent one
            // becomes an empty string rather than null.
            if(phoneNumber == null) phoneNumber = "";
            // Status 0 is recorded even on a retry; only the callback is suppressed.
            deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 0);
            if(!isRetry) deviceCallback.onPhoneNumber(type, phoneNumber);

        } catch (Exception e) {
            deviceState.setResult(CommandCodes.PHONE_NUMBER, (byte) 12);
        }
    }
}
