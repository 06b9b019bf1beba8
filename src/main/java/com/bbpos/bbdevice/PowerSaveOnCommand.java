/*
 * Sends the power-save command with a one-byte DF73 value of 01, storing it in the shared
 * DeviceState under the session lock when ready; the power-save-off command differs only by
 * sending 00.
 */
package com.bbpos.bbdevice;

class PowerSaveOnCommand extends CommandTask {
    PowerSaveOnCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void enablePowerSaving() {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String str = "DF73" + HexUtil.encodeBerLength(1) + "01";
                DeviceState.status = 0;
                DeviceState.command = new ApduCommand(CommandCodes.POWER_SAVE, (byte) 0, (byte) 0, HexUtil.hexToBytes(str));
                this.channel.send(DeviceState.command);
            }
        }
    }
}
