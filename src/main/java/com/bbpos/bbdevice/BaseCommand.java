package com.bbpos.bbdevice;

import java.util.List;

/**
 * Base of the response handlers. Each reports to the reader side, which the handlers name
 * deviceCallback, callback or resultCallback, and acknowledges the device through the command
 * state (deviceState, statusReporter).
 */
class BaseCommand {
    final DeviceCallback deviceCallback;
    final DeviceCallback callback;
    final DeviceCallback resultCallback;
    final DeviceState deviceState;
    final DeviceState statusReporter;
    final CommandCallback commandCallback;

    BaseCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        this.deviceCallback = deviceCallback;
        this.callback = deviceCallback;
        this.resultCallback = deviceCallback;
        this.deviceState = deviceState;
        this.statusReporter = deviceState;
        this.commandCallback = commandCallback;
    }

    void handleResponse(List<TlvItem2> tlvItems, boolean isAsyncCall) {
    }
}
