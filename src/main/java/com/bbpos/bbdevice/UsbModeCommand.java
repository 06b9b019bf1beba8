/*
 * Sends the USB-mode command, choosing its content from the session's connection type. Over USB it
 * records usbMode 1 and sends a one-byte DF824A value of 00; otherwise it records usbMode 0 and
 * sends the command with null data. In both branches usbParam is cleared and status reset before
 * the single send at the end.
 */
package com.bbpos.bbdevice;

class UsbModeCommand extends CommandTask {
    UsbModeCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void selectUsbMode() {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String str;
                DeviceState.status = 0;
                if (this.session.getConnectionType() == DeviceCallback.ConnectionType.USB) {
                    this.session.usbMode = 1;
                    this.session.usbParam = null;
                    str = "DF824A" + HexUtil.encodeBerLength(1) + "00";
                    DeviceState.command = new ApduCommand(CommandCodes.USB_MODE, (byte) 0, (byte) 0, HexUtil.hexToBytes(str));
                } else {
                    this.session.usbMode = 0;
                    this.session.usbParam = null;
                    DeviceState.command = new ApduCommand(CommandCodes.USB_MODE, (byte) 0, (byte) 0, null);
                }
                this.channel.send(DeviceState.command);
            }
        }
    }
}
