/*
 * Maps the DF853F tag of a reader response to function keys F1 to F4. A known key records status 0
 * under CHECK_RESULT. A missing, unknown or unparsable value records status 12 and sends an
 * UNKNOWN error. The status is recorded on every path, but the key callback fires only when
 * isRetry is false, while the error callback fires even on a retry.
 */
package com.bbpos.bbdevice;

import java.util.List;

class CheckResultHandler extends BaseCommand {

    CheckResultHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void handleResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String funcKey = TlvParser.find(tlvItems, "DF853F").value;
        // A missing DF853F tag is handled like an unknown key: status 12 and an error, whether or
        // not this is a retry.
        if (funcKey == null) {
            deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 12);
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
            return;
        }

        try {
            int keyCode = Integer.parseInt(funcKey, 16);
            // The value is parsed as hex, so "04" selects F4, while "0A" (10) falls to the default
            // branch.
            switch (keyCode) {
                case 1:
                    deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 0);
                    if(!isRetry) deviceCallback.onFunctionKey(DeviceCallback.FunctionKeyCode.F1);
                    break;
                case 2:
                    deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 0);
                    if(!isRetry) deviceCallback.onFunctionKey(DeviceCallback.FunctionKeyCode.F2);
                    break;
                case 3:
                    deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 0);
                    if(!isRetry) deviceCallback.onFunctionKey(DeviceCallback.FunctionKeyCode.F3);
                    break;
                case 4:
                    deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 0);
                    if(!isRetry) deviceCallback.onFunctionKey(DeviceCallback.FunctionKeyCode.F4);
                    break;
                default:
                    deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 12);
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    break;
            }
        } catch (Exception e) {
            deviceState.setResult(CommandCodes.CHECK_RESULT, (byte) 12);
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
        }
    }
}
