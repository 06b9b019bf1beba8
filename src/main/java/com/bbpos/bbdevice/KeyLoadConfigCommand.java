/*
 * Sends the key-load configuration command, whose data is a DF0A list of value-less tags, and
 * stores that command in the shared DeviceState; it does nothing unless the session is ready.
 */
package com.bbpos.bbdevice;

class KeyLoadConfigCommand extends CommandTask {
    KeyLoadConfigCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void configureKeyLoad(boolean enabled) {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                String str = "" + "DF871E";
                str = (str + "DF8712") + "DF8713";
                str = (((((str + "DF8714") + "DF8715") + "DF8716") + "DF8717") + "DF8718") + "DF8719";
                str = (str + "DF8645") + "DF871F";
                str = str + "DF8551";
                // Dividing by two turns hex characters into bytes: the twelve three-byte tags give
                // 72 characters, so a length of 36 goes before them.
                str = "DF0A" + HexUtil.encodeBerLength(str.length() / 2) + str;
                DeviceState.status = 0;
                // The flag is only recorded here; the payload bytes are the same for true and
                // false.
                DeviceState.keyLoadEnabled = enabled;
                DeviceState.command = new ApduCommand(CommandCodes.KEY_LOAD_CONFIG, (byte) 0, (byte) 0, HexUtil.hexToBytes(str));
                this.channel.send(DeviceState.command);
            }
        }
    }
}
