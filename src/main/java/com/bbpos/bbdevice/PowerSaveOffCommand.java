/*
 * Sends the power-save command with a one-byte DF73 value of 00, storing it in the shared
 * DeviceState under the session lock when ready; the power-save-on command sends the same frame
 * with 01.
 */
package com.bbpos.bbdevice;

class PowerSaveOffCommand extends CommandTask {
    PowerSaveOffCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void disablePowerSaving() {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String str = "DF73" + HexUtil.encodeBerLength(1) + "00";
                DeviceState.status = 0;
                DeviceState.command = new ApduCommand(CommandCodes.POWER_SAVE, (byte) 0, (byte) 0, HexUtil.hexToBytes(str));
                this.channel.send(DeviceState.command);
            }
        }
    }
}
