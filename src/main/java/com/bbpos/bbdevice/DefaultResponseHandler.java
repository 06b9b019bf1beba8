package com.bbpos.bbdevice;

import java.util.List;

/**
 * Fallback handler for responses with no specific handling: it ignores the reply and resets the
 * deviceCallback.
 */
class DefaultResponseHandler extends BaseCommand {

    DefaultResponseHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvList, boolean isDeviceRespCmdRecognized) {
        deviceCallback.reset();
    }

}
