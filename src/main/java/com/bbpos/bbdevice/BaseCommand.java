package com.bbpos.bbdevice;

import java.util.List;

/**
 * Base of the response handlers. Each reports to the reader side (deviceCallback) and
 * acknowledges the device through the command state (deviceState).
 */
class BaseCommand {
    final DeviceCallback deviceCallback;
    final DeviceState deviceState;
    final CommandCallback commandCallback;

    BaseCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        this.deviceCallback = deviceCallback;
        this.deviceState = deviceState;
        this.commandCallback = commandCallback;
    }

    /**
     * The base ignores every reply. A handler that must react overrides this and reads the reply's
     * TLV items.
     */
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
    }
}
