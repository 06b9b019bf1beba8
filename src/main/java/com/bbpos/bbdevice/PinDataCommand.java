/*
 * Packs the optional entries of a caller's table into one concatenated TLV payload and sends it as
 * the PIN data command. Each present key is encoded under its own tag in a fixed order: pin, pan,
 * randomNumber, encPinKey, encDataKey, encMacKey. An entry that fails to encode, or any exception,
 * is reported to the listener as INPUT_INVALID and nothing is sent. All of this runs under the
 * session lock and only when the session reports ready.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

class PinDataCommand extends CommandTask {
    PinDataCommand(DeviceCallback listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    void sendPinData(Hashtable<String, Object> hashtable) {
        synchronized (this.session.lock) {
            if (this.session.isReady()) {
                // Starts empty, so a null table, or one holding none of the six keys, still builds
                // and sends the command from an empty data string.
                String str = "";
                if (hashtable != null) {
                    try {
                        Object obj = hashtable.get("pin");
                        if (obj != null) {
                            // A null result from HexUtil.encode is how an unencodable value shows
                            // up; returning here leaves DeviceState untouched, so no partly built
                            // command is sent.
                            String formatField = HexUtil.encode(obj, "DF28");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid pin");
                                return;
                            }
                            // Fields are appended in the order of these checks, not the table's
                            // order, so pin always comes first when present.
                            str = "" + formatField;
                        }
                        obj = hashtable.get("pan");
                        if (obj != null) {
                            String formatField = HexUtil.encode(obj, "DF03");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid pan");
                                return;
                            }
                            // Missing keys are simply skipped, e.g. a table with only pan and
                            // encMacKey yields the DF03 field followed directly by the DF8256
                            // field.
                            str = str + formatField;
                        }
                        obj = hashtable.get("randomNumber");
                        if (obj != null) {
                            String formatField = HexUtil.encode(obj, "CA");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid randomNumber");
                                return;
                            }
                            str = str + formatField;
                        }
                        obj = hashtable.get("encPinKey");
                        if (obj != null) {
                            String formatField = HexUtil.encode(obj, "DF8254");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encPinKey");
                                return;
                            }
                            str = str + formatField;
                        }
                        obj = hashtable.get("encDataKey");
                        if (obj != null) {
                            String formatField = HexUtil.encode(obj, "DF8255");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encDataKey");
                                return;
                            }
                            str = str + formatField;
                        }
                        obj = hashtable.get("encMacKey");
                        if (obj != null) {
                            String formatField = HexUtil.encode(obj, "DF8256");
                            if (formatField == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encMacKey");
                                return;
                            }
                            str = str + formatField;
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while encoding are reported like a null result, with
                        // the exception text as the message, and also stop before any state is
                        // changed.
                        this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "" + e.toString());
                        return;
                    }
                }
                // Status is reset and the command stored before sending, so DeviceState holds the
                // command that is in flight.
                DeviceState.status = 0;
                DeviceState.command = new ApduCommand(CommandCodes.PIN_DATA, (byte) 0, (byte) 0, HexUtil.hexToBytes(str));
                this.channel.send(DeviceState.command);
            }
        }
    }
}
