package com.bbpos.bbdevice;

/**
 * Base of the tasks that build a device command and send it through the channel.
 */
class CommandTask {
    /**
     * The controller that supplies the connection type and trailer and receives input errors.
     */
    DeviceController listener;
    DeviceState session;
    CommandCallback channel;
    CommandTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        this.listener = listener;
        this.session = session;
        this.channel = channel;
    }
}
