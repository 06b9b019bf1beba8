/*
 * Maps the button code in tag DF8524 of a device response to a button event and records the
 * outcome of the BUTTON_PRESS command in the shared device state. Known codes record result 0. A
 * missing, unknown or unparsable code records result 12 and reports an UNKNOWN error. Button
 * events and the invalid-input error are raised only for synchronous calls, but the state is
 * updated for async calls too.
 */
package com.bbpos.bbdevice;

import java.util.List;

class ButtonPressResponseHandler extends BaseCommand {
    ButtonPressResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String de = TlvParser.find(tlvItems, "DE").value;
        String buttonCode = TlvParser.find(tlvItems, "DF8524").value;
        if (buttonCode == null) {
            // A missing code is treated like an unknown one: it records result 12 and raises an
            // error, even for async calls.
            deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 12);
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
            return;
        }
        try {
            // The code is parsed as hex, so "FF" becomes 0xff (255) and selects the invalid-input
            // case below.
            int button = Integer.parseInt(buttonCode, 16);
            switch (button) {
                case 0:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 0);
                    if (!isAsyncCall) {
                        deviceCallback.onButtonEvent(DeviceCallback.ButtonEvent.CONFIRM_BUTTON_PRESSED);
                    }
                    break;
                case 1:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 0);
                    if (!isAsyncCall) {
                        deviceCallback.onButtonEvent(DeviceCallback.ButtonEvent.CANCEL_BUTTON_PRESSED);
                    }
                    break;
                case 2:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 0);
                    if (!isAsyncCall) {
                        deviceCallback.onButtonEvent(DeviceCallback.ButtonEvent.BUTTON_CONFIRMATION_TIMEOUT);
                    }
                    break;
                case 3:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 0);
                    if (!isAsyncCall) {
                        deviceCallback.onButtonEvent(DeviceCallback.ButtonEvent.DISPLAY_END);
                    }
                    break;
                // 0xff still counts as a handled response (result 0), but it is reported as
                // invalid input rather than as a button event.
                case 0xff:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 0);
                    if (!isAsyncCall) {
                        deviceCallback.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                    }
                    break;
                // Unlike the known codes, this UNKNOWN error is raised whether or not the call is
                // async.
                default:
                    deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 12);
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    break;
            }
        } catch (Exception e) {
            deviceState.setResult(CommandCodes.BUTTON_PRESS, (byte) 12);
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
        }
    }
}
