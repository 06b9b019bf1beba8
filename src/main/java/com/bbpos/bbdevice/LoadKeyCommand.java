/*
 * Builds a TLV payload from a table of key values and sends one of two key-loading commands. If
 * the table holds index, encSK and kcv, those values are encoded under DF47, DF4A and DF4B and
 * sent as LOAD_SESSION_KEY. Otherwise, whichever of encDataKey, encPinKey, encMacKey and data are
 * present are encoded under their own tags and sent as LOAD_WORKING_KEYS. A null encoding or any
 * exception ends the call with an INPUT_INVALID error, and nothing is sent.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

class LoadKeyCommand extends CommandTask {
    LoadKeyCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    /**
     * keys must not be null, because the containsKey checks run outside the try blocks.
     */
    void execute(Hashtable<String, String> keys) {
        synchronized (DeviceState.lock) {
            if (DeviceState.isReady()) {
                String tlv = "";
                // All three entries are needed. With only index and encSK, the else branch runs,
                // and those two values are ignored.
                if (keys.containsKey("index") && keys.containsKey("encSK") && keys.containsKey("kcv")) {
                    try {
                        Object indexObject = keys.get("index");
                        // A Hashtable cannot hold null values, so once containsKey has passed,
                        // this check is always true here.
                        if (indexObject != null) {
                            // A null result from encodeTlvValue means the value could not be
                            // encoded, and it rejects the whole call.
                            String indexTag = HexUtil.encodeTlvValue(indexObject, "DF47");
                            if (indexTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + indexTag;
                        }
                        Object encSKObject = keys.get("encSK");
                        if (encSKObject != null) {
                            String encSKTag = HexUtil.encodeTlvValue(encSKObject, "DF4A");
                            if (encSKTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + encSKTag;
                        }
                        Object kcvObject = keys.get("kcv");
                        if (kcvObject != null) {
                            String kcvTag = HexUtil.encodeTlvValue(kcvObject, "DF4B");
                            if (kcvTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + kcvTag;
                        }
                    } catch (Exception e) {
                        this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                } else {
                    try {
                        // Each of the four working-key entries is optional and absent ones are
                        // skipped. If none is present, tlv stays empty and is still sent as the
                        // payload.
                        Object encDataKeyObject = keys.get("encDataKey");
                        if (encDataKeyObject != null) {
                            String encDataKeyTag = HexUtil.encodeTlvValue(encDataKeyObject, "DF8255");
                            if (encDataKeyTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + encDataKeyTag;
                        }
                        Object encPinKeyObject = keys.get("encPinKey");
                        if (encPinKeyObject != null) {
                            String encPinKeyTag = HexUtil.encodeTlvValue(encPinKeyObject, "DF8254");
                            if (encPinKeyTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + encPinKeyTag;
                        }
                        Object encMacKeyObject = keys.get("encMacKey");
                        if (encMacKeyObject != null) {
                            String encMacKeyTag = HexUtil.encodeTlvValue(encMacKeyObject, "DF8256");
                            if (encMacKeyTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + encMacKeyTag;
                        }
                        Object dataObject = keys.get("data");
                        if (dataObject != null) {
                            String dataTag = HexUtil.encodeTlvValue(dataObject, "DF827D");
                            if (dataTag == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            tlv = tlv + dataTag;
                        }
                    } catch (Exception e2) {
                        this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                }
                DeviceState.retryCount = 0;
                // The index/encSK/kcv set and the working key set use different commands
                DeviceState.currentCommand = new ApduCommand(keys.containsKey("index") && keys.containsKey("encSK") && keys.containsKey("kcv") ? CommandCodes.LOAD_SESSION_KEY : CommandCodes.LOAD_WORKING_KEYS, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
                channel.send(DeviceState.currentCommand);
            }
        }
    }
}
