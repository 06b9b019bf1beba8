/*
 * Turns a list of device info key names and raw BER tags into one tag-request payload and sends it
 * as a get-device-info command. The list is checked first, and every entry that is neither a known
 * key nor a valid tag is named in one INPUT_INVALID error. Each known key then appends one or more
 * fixed tags to a hex string, in the order of the checks below rather than the order of the list.
 * A few keys are refused outright. Raw tags are appended in upper case, and the whole list is
 * wrapped in a DF0A TLV. A DF8675 TLV and the listener's trailer follow it, and after the send the
 * shared received and parsed flags are cleared.
 */
package com.bbpos.bbdevice;

import java.util.ArrayList;

class GetDeviceInfoCommand extends CommandTask {
    GetDeviceInfoCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback cb) {
        super(deviceCallback, deviceState, cb);
    }

    void execute(ArrayList<String> keyList) {
        synchronized (DeviceState.lock) {
            // When not ready it returns silently, with no callback.
            if (DeviceState.isReady()) {
                // A null list is an error with an empty message. An empty list passes the checks
                // and requests only the three fixed tags added later.
                if (keyList == null) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                // errorCount picks singular or plural wording. invalidKeys collects the rejected
                // entries, comma separated.
                int errorCount = 0;
                String invalidKeys = "";
                boolean success = true;
                // Each entry must be either a known device info key or a raw tag
                for (int i = 0; i < keyList.size(); i++) {
                    String key = keyList.get(i);
                    if (!HexUtil.isDeviceInfoKey(key) && !DeviceDataUtil.isValidBerTag(key)) {
                        // The first rejected entry gets no separator, so two rejected entries A
                        // and B become "A, B" and then "Invalid keys : A, B".
                        if (errorCount == 0) {
                            invalidKeys = invalidKeys + keyList.get(i);
                        } else {
                            invalidKeys = invalidKeys + ", " + keyList.get(i);
                        }
                        errorCount++;
                        success = false;
                    }
                }
                // On any invalid entry, nothing is sent and the shared state is left unchanged.
                if (!success) {
                    if (errorCount == 1) {
                        invalidKeys = "Invalid key : " + invalidKeys;
                    } else if (errorCount > 1) {
                        invalidKeys = "Invalid keys : " + invalidKeys;
                    }
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, invalidKeys);
                    return;
                }
                HexUtil.containsKey(keyList, "sdkVersion");
                // Each named key is tested once however often it appears in the list, so duplicate
                // named keys add their tags only once.
                String tlv = HexUtil.containsKey(keyList, "productID") ? "" + "D3" : "";
                if (HexUtil.containsKey(keyList, "formatID")) {
                    tlv = tlv + "D4";
                }
                if (HexUtil.containsKey(keyList, "vendorID")) {
                    tlv = tlv + "DF25";
                }
                if (HexUtil.containsKey(keyList, "isSupportedTrack1") || HexUtil.containsKey(keyList, "isSupportedTrack2") || HexUtil.containsKey(keyList, "isSupportedTrack3")) {
                    tlv = tlv + "DF40";
                }
                if (HexUtil.containsKey(keyList, "isSupportedNfc")) {
                    tlv = tlv + "DF3F";
                }
                if (HexUtil.containsKey(keyList, "bootloaderVersion")) {
                    tlv = tlv + "D6";
                }
                if (HexUtil.containsKey(keyList, "firmwareVersion")) {
                    tlv = tlv + "D7";
                }
                if (HexUtil.containsKey(keyList, "isUsbConnected")) {
                    tlv = tlv + "DB";
                }
                if (HexUtil.containsKey(keyList, "isCharging")) {
                    tlv = tlv + "DA";
                }
                // Either battery key adds the same three tags.
                if (HexUtil.containsKey(keyList, "batteryPercentage") || HexUtil.containsKey(keyList, "batteryLevel")) {
                    tlv = (tlv + "D9") + "DF8239";
                    tlv = tlv + "DF8237";
                }
                if (HexUtil.containsKey(keyList, "hardwareVersion")) {
                    tlv = tlv + "DF12";
                }
                String tagList;
                // Any one of the six general KSN keys adds all six KSN tags. The numbered keys
                // below, such as pinKsn1, add their own tags independently, so asking for pinKsn
                // and pinKsn1 adds both sets.
                if (!HexUtil.containsKey(keyList, "pinKsn") && !HexUtil.containsKey(keyList, "trackKsn") && !HexUtil.containsKey(keyList, "emvKsn") && !HexUtil.containsKey(keyList, "macKsn") && !HexUtil.containsKey(keyList, "nfcKsn") && !HexUtil.containsKey(keyList, "messageKsn")) {
                    tagList = tlv;
                } else {
                    tagList = (((((tlv + "DF05") + "DF06") + "DF07") + "DF08") + "DF8349") + "DF834A";
                }
                if (HexUtil.containsKey(keyList, "pinKsn1")) {
                    tagList += "DF8671";
                }
                if (HexUtil.containsKey(keyList, "pinKsn2")) {
                    tagList += "DF8672";
                }
                if (HexUtil.containsKey(keyList, "pinKsn3")) {
                    tagList += "DF8673";
                }
                if (HexUtil.containsKey(keyList, "pinKsn4")) {
                    tagList += "DF8674";
                }
                if (HexUtil.containsKey(keyList, "trackKsn1")) {
                    tagList += "DF890A";
                }
                if (HexUtil.containsKey(keyList, "trackKsn2")) {
                    tagList += "DF890B";
                }
                if (HexUtil.containsKey(keyList, "trackKsn3")) {
                    tagList += "DF890C";
                }
                if (HexUtil.containsKey(keyList, "trackKsn4")) {
                    tagList += "DF890D";
                }
                if (HexUtil.containsKey(keyList, "emvKsn1")) {
                    tagList += "DF8906";
                }
                if (HexUtil.containsKey(keyList, "emvKsn2")) {
                    tagList += "DF8907";
                }
                if (HexUtil.containsKey(keyList, "emvKsn3")) {
                    tagList += "DF8908";
                }
                if (HexUtil.containsKey(keyList, "emvKsn4")) {
                    tagList += "DF8909";
                }
                if (HexUtil.containsKey(keyList, "macKsn1")) {
                    tagList += "DF890E";
                }
                if (HexUtil.containsKey(keyList, "macKsn2")) {
                    tagList += "DF890F";
                }
                if (HexUtil.containsKey(keyList, "macKsn3")) {
                    tagList += "DF8910";
                }
                if (HexUtil.containsKey(keyList, "macKsn4")) {
                    tagList += "DF8911";
                }
                if (HexUtil.containsKey(keyList, "cmacKsn")) {
                    tagList += "DF8912";
                }
                if (HexUtil.containsKey(keyList, "csn")) {
                    tagList += "DF31";
                }
                if (HexUtil.containsKey(keyList, "uid")) {
                    tagList += "D8";
                }
                // Paired keys such as these add both tags of the pair, whichever key was asked
                // for.
                if (HexUtil.containsKey(keyList, "terminalSettingVersion") || HexUtil.containsKey(keyList, "deviceSettingVersion")) {
                    tagList = (tagList + "DF5D") + "DF5E";
                }
                if (HexUtil.containsKey(keyList, "coprocessorVersion") || HexUtil.containsKey(keyList, "coprocessorBootloaderVersion")) {
                    tagList = (tagList + "DF10") + "DF0F";
                }
                if (HexUtil.containsKey(keyList, "serialNumber")) {
                    tagList += "DF826E";
                }
                if (HexUtil.containsKey(keyList, "modelName")) {
                    tagList += "DF8328";
                }
                if (HexUtil.containsKey(keyList, "bID")) {
                    tagList += "DF834F";
                }
                if (HexUtil.containsKey(keyList, "publicKeyVersion") || HexUtil.containsKey(keyList, "caKeyVersion")) {
                    tagList = (tagList + "DF8363") + "DF5F";
                }
                // These keys got past the first check but are still refused, and nothing is sent.
                // If several are present, only the first in the order df8602,
                // backupBatteryVoltage, rssi is reported.
                if (HexUtil.containsKey(keyList, "df8602")) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid key : df8602");
                    return;
                }
                if (HexUtil.containsKey(keyList, "firmwareID") || HexUtil.containsKey(keyList, "bootloaderID") || HexUtil.containsKey(keyList, "hardwareID")) {
                    tagList = ((tagList + "DF8625") + "DF8626") + "DF8665";
                }
                if (HexUtil.containsKey(keyList, "mcuInfo")) {
                    tagList += "DF8629";
                }
                if (HexUtil.containsKey(keyList, "supportCubeSecurityMode") || HexUtil.containsKey(keyList, "supportSPoCFeature") || HexUtil.containsKey(keyList, "isSupportedSoftwarePinPad")) {
                    tagList = (tagList + "DF8664") + "DF866B";
                }
                if (HexUtil.containsKey(keyList, "backupBatteryVoltage")) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid key : backupBatteryVoltage");
                    return;
                }
                if (HexUtil.containsKey(keyList, "rssi")) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid key : rssi");
                    return;
                }
                // These tags are always requested
                String allTags = tagList + "DF8645" + "DF8704" + "DF854C";
                // Any one of the six read-count keys adds all six counter tags.
                if (HexUtil.containsKey(keyList, "iccReadSucc") || HexUtil.containsKey(keyList, "iccReadFail") || HexUtil.containsKey(keyList, "ctlReadSucc") || HexUtil.containsKey(keyList, "ctlReadFail") || HexUtil.containsKey(keyList, "msrReadSucc") || HexUtil.containsKey(keyList, "msrReadFail")) {
                    allTags = (((((allTags + "DF871A") + "DF871B") + "DF871C") + "DF871D") + "DF8718") + "DF8719";
                }
                HexUtil.containsKey(keyList, "isSupportedPowerSaving");
                if (HexUtil.containsKey(keyList, "healthCheckStatus")) {
                    allTags += "DF854B";
                }
                if (HexUtil.containsKey(keyList, "pinKeyProfileID") || HexUtil.containsKey(keyList, "emvKeyProfileID") || HexUtil.containsKey(keyList, "trackKeyProfileID") || HexUtil.containsKey(keyList, "macKeyProfileID") || HexUtil.containsKey(keyList, "spocKeyProfileID")) {
                    allTags += "DF8726";
                }
                HexUtil.containsKey(keyList, "hardwareID");
                if (HexUtil.containsKey(keyList, "defaultLanguage") || HexUtil.containsKey(keyList, "supportedLanguages")) {
                    allTags = (allTags + "DF872F") + "DF8730";
                }
                if (HexUtil.containsKey(keyList, "emvKeyModulusHash") || HexUtil.containsKey(keyList, "trackKeyModulusHash")) {
                    allTags = (allTags + "DF8748") + "DF8749";
                }
                if (HexUtil.containsKey(keyList, "fskPublicKeyHash")) {
                    allTags += "DF8778";
                }
                if (HexUtil.containsKey(keyList, "mmk1PublicKeyHashValue")) {
                    allTags += "DF877B";
                }
                if (HexUtil.containsKey(keyList, "tmk0CmacKcv")) {
                    allTags += "DF877C";
                }
                if (HexUtil.containsKey(keyList, "isRebootRequired")) {
                    allTags += "DF8768";
                }
                if (HexUtil.containsKey(keyList, "mmkHash")) {
                    allTags += "DF861B";
                }
                // Raw tags given in the list are requested as they are
                int index = 0;
                // Only entries that are not known key names but are valid tags are copied,
                // upper-cased, so "9f1a" is appended as "9F1A". A raw tag listed twice is appended
                // twice.
                while (index < keyList.size()) {
                    String tag = keyList.get(index);
                    if (!HexUtil.isDeviceInfoKey(tag) && DeviceDataUtil.isValidBerTag(tag)) {
                        allTags = allTags + tag.toUpperCase();
                    }
                    index++;
                }
                // The length is counted in bytes, that is hex characters divided by two. With only
                // the three fixed tags, 18 characters give a length argument of 9.
                String tlvData = "DF0A" + HexUtil.encodeBerLength(allTags.length() / 2) + allTags;
                // After the tag list come a DF8675 TLV with a one-byte value of 99 and the
                // listener's trailer hex.
                String payload = tlvData + "DF8675" + HexUtil.encodeBerLength(1) + "99" + this.listener.getTrailer();
                // The retry count is reset and the current command replaced inside the same lock
                // as the send, so they change together.
                DeviceState.retryCount = 0;
                DeviceState.currentCommand = new ApduCommand(CommandCodes.GET_DEVICE_INFO, (byte) 0, (byte) 0, HexUtil.hexToBytes(payload));
                channel.send(DeviceState.currentCommand);
                // These flags are cleared after the send but still inside the lock, so any reader
                // taking the lock sees them reset along with the new current command.
                DeviceState.deviceInfoReceived = false;
                DeviceState.deviceInfoParsed = false;
            }
        }
    }
}
