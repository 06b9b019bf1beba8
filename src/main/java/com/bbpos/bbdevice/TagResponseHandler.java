/*
 * Turns a device reply, given as a list of TLV items, into at most one report on deviceCallback: a
 * tag result, config values, AID values, GPRS settings, Wi-Fi settings, or ErrorCode.UNKNOWN with
 * an empty message. handleResponse reads six tags up front and picks a branch from which of them
 * are present, then from deviceCallback.connectionType, and then from the value under DE read as
 * hex. It reads two pieces of shared state, deviceCallback.connectionType and the read mode of
 * deviceCallback.aidConfig, and never writes them. The same numeric mapping turns a hex value into
 * a TagResultCode: 0, 1, 2, 3, 5 and 6 are mapped, and any other number such as 4 ends the
 * handling with an error report.
 */
package com.bbpos.bbdevice;

import com.bbpos.bbdevice.AidSettings.AidReadMode;
import com.bbpos.bbdevice.DeviceController.ConnectionType;
import com.bbpos.bbdevice.DeviceController.ErrorCode;
import com.bbpos.bbdevice.DeviceController.TagResultCode;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

class TagResponseHandler extends BaseCommand {

    TagResponseHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvList, boolean isDeviceRespCmdRecognized) {
        int i;
        // The value under DF54 decides the first and last branches: it must be present and then
        // parse as a hex result code.
        String resultCode = TlvParser.find(tlvList, "DF54").value;
        // The value under DE picks the middle branch, and inside it the op type: 0 reports values
        // and 1 reports per-tag result codes.
        String opType = TlvParser.find(tlvList, "DE").value;
        String aidValData = TlvParser.find(tlvList, "E0").value;
        String terminalConfigValData = TlvParser.find(tlvList, "E1").value;
        String aidSettingsData = TlvParser.find(tlvList, "E3").value;
        String terminalSettingsData = TlvParser.find(tlvList, "E4").value;
        // The first branch wins whenever DF54 is present and E1, E3 and E4 are all absent, even if
        // DE or E0 are also present, because it is tested before opType.
        if (resultCode != null && terminalConfigValData == null &&
                aidSettingsData == null && terminalSettingsData == null) {
            try {
                // Parsed as hex, so "0A" gives 10, which has no mapping and falls to the default
                // error. A non-hex string throws and is caught below.
                int rc = Integer.parseInt(resultCode, 16);
                TagResultCode trc;
                switch (rc) {
                    case 0:
                        trc = TagResultCode.SUCCESS;
                        break;
                    case 1:
                        trc = TagResultCode.TAG_NOT_FOUND;
                        break;
                    case 2:
                        trc = TagResultCode.INVALID_LENGTH;
                        break;
                    case 3:
                        trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                        break;
                    case 5:
                        trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                        break;
                    case 6:
                        trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                        break;
                    default:
                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                        return;
                }

                // Only a SUCCESS code collects a value; every other mapped code is reported with
                // an empty value.
                String value = "";
                if (trc == TagResultCode.SUCCESS) {
                    // Skips the DF54 item itself. The first other item always sets value, and a
                    // later item replaces it only when it is not constructed. For example, with
                    // DF54, a constructed E0, then a primitive 9F1A, the result is the 9F1A value;
                    // with DF54 and just a constructed E0, it is the E0 value.
                    for (i = 0; i < tlvList.size(); i++) {
                        HexTlvItem tlv = tlvList.get(i);
                        if (!tlv.tag.equalsIgnoreCase("DF54")) {
                            if (value.equals("")) {
                                value = tlv.value;
                            } else if (!tlv.constructed) {
                                value = tlv.value;
                            }
                        }
                    }
                    // A SUCCESS with no other item, or whose chosen item value is empty, is
                    // reported as an error rather than as an empty tag result.
                    if (value.equals("")) {
                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                }
                deviceCallback.onTagResult(trc, value);
            } catch (Exception e) {
                deviceCallback.onError(ErrorCode.UNKNOWN, "");
            }
        } else if (opType != null) {
            if (aidValData != null) {
                // A null result from the parser means the E0 payload could not be parsed; this is
                // reported as an error before the op type is even read.
                Hashtable<String, String> tags = TlvParser.parse(aidValData);
                if (tags == null) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
                try {
                    // A non-hex DE value throws NumberFormatException here, which the catch below
                    // turns into an error report.
                    switch (Integer.parseInt(opType, 16)) {
                        case 0:
                            // Hashtable keys come back in no defined order, so they are copied to
                            // an array and sorted in natural String order to make the choice of
                            // key repeatable.
                            Object[] oKeys2 = tags.keySet().toArray();
                            Arrays.sort(oKeys2);

                            // k2 counts visited keys and the loop stops before the second one, so
                            // only the lowest-sorted key of the E0 payload is reported. Each call
                            // therefore yields a single GPRS, Wi-Fi or config map.
                            int k2 = -1;
                            for (Object key : oKeys2) {
                                k2++;
                                if (k2 >= 1) {
                                    break;
                                }

                                // The DF8238 value is a hex string holding four length-prefixed
                                // fields. p tracks the hex-character offset, and each length byte
                                // counts bytes, so it is doubled to get hex characters.
                                if (deviceCallback.connectionType == ConnectionType.GPRS && key.equals("DF8238")) {
                                    // get GPRS data from TLV
                                    Hashtable<String, Object> gprsSettings = new Hashtable<String, Object>();
                                    String decoded = tags.get(key);
                                    int len, p = 0;
                                    // the operator length counts one more byte, which precedes the operator text
                                    len = Integer.parseInt(decoded.substring(0, p + 2), 16);
                                    // Example: decoded "03004142024344014500" gives len 3, so
                                    // operator is "4142" from characters 4 to 8, and p becomes 8.
                                    // apn is "4344" (p becomes 14), username is "45" (p becomes
                                    // 18), and password is "" because its length byte is 00.
                                    String providerData = decoded.substring(p + 4, p + 4 + (len - 1) * 2);
                                    p = p + 4 + (len - 1) * 2;
                                    // A length byte that points past the end of decoded makes
                                    // substring throw. This is caught by the outer handler and
                                    // reported as an error, so no partial GPRS map is reported.
                                    len = Integer.parseInt(decoded.substring(p, p + 2), 16);
                                    String apnData = decoded.substring(p + 2, p + 2 + len * 2);
                                    p = p + 2 + len * 2;
                                    len = Integer.parseInt(decoded.substring(p, p + 2), 16);
                                    String userNameData = decoded.substring(p + 2, p + 2 + len * 2);
                                    p = p + 2 + len * 2;
                                    len = Integer.parseInt(decoded.substring(p, p + 2), 16);
                                    String passwordData = decoded.substring(p + 2, p + 2 + len * 2);

                                    // All four fields are decoded by HexUtil.hexToAscii before
                                    // they are put under fixed keys.
                                    gprsSettings.put("operator", HexUtil.hexToAscii(providerData));
                                    gprsSettings.put("apn", HexUtil.hexToAscii(apnData));
                                    gprsSettings.put("username", HexUtil.hexToAscii(userNameData));
                                    gprsSettings.put("password", HexUtil.hexToAscii(passwordData));
                                    deviceCallback.onGprsSettings(true, gprsSettings);
                                } else if (deviceCallback.connectionType == ConnectionType.WIFI && (key.equals("DF8209") || key.equals("DF820A") || key.equals("DF8214") || key.equals("DF8212"))) {
                                    Hashtable<String, Object> wifiSettings = new Hashtable<String, Object>();

                                    if (key.equals("DF8209")) {
                                        String ssidData = tags.get("DF8209");
                                        wifiSettings.put("ssid", ssidData == null ? "" : HexUtil.hexToAscii(ssidData));
                                    }
                                    if (key.equals("DF8214")) {
                                        String urlData = tags.get("DF8214");
                                        wifiSettings.put("url", urlData == null ? "" : HexUtil.hexToAscii(urlData));
                                    }
                                    if (key.equals("DF8212")) {
                                        String portNumberData = tags.get("DF8212");
                                        // The four bytes are reversed before the hex parse, so the
                                        // stored value is little-endian. For example, "90010000"
                                        // becomes "00000190", which is 400. A string shorter than
                                        // 8 characters, or a value such as "FFFFFFFF" that
                                        // overflows an int, throws here and is reported as an
                                        // error.
                                        String portNumber = portNumberData == null ? "" : Integer.toString(Integer.parseInt(portNumberData.substring(6, 8) + portNumberData.substring(4, 6) + portNumberData.substring(2, 4) + portNumberData.substring(0, 2), 16));
                                        wifiSettings.put("portNumber", portNumber);
                                    }
                                    if (key.equals("DF820A")) {
                                        String passwordData = tags.get("DF820A");
                                        wifiSettings.put("password", passwordData == null ? "" : HexUtil.hexToAscii(passwordData));
                                    }
                                    deviceCallback.onWifiSettings(true, wifiSettings);
                                } else {
                                    // Any other key, or a GPRS or Wi-Fi key under a different
                                    // connection type, is passed on with its raw hex value.
                                    Hashtable<String, Object> config = new Hashtable<String, Object>();
                                    config.put((String) key, tags.get(key));
                                    deviceCallback.onConfigValues(config);
                                }
                            }
                            break;

                        // Op type 1 carries a result code per tag instead of a value. As in op
                        // type 0, only the lowest-sorted key is examined.
                        case 1:
                            Object[] oKeys = tags.keySet().toArray();
                            Arrays.sort(oKeys);
                            if (oKeys.length > 0) {
                                Hashtable<String, Object> config = new Hashtable<String, Object>();

                                String currentTag = (String) oKeys[0];
                                // The tag's value is read as a hex result code with the same
                                // mapping as above. A value of 4 or an unmapped number reports an
                                // error instead of a setting.
                                int currentRc = Integer.parseInt(tags.get(currentTag), 16);
                                TagResultCode trc;
                                switch (currentRc) {
                                    case 0:
                                        trc = TagResultCode.SUCCESS;
                                        break;
                                    case 1:
                                        trc = TagResultCode.TAG_NOT_FOUND;
                                        break;
                                    case 2:
                                        trc = TagResultCode.INVALID_LENGTH;
                                        break;
                                    case 3:
                                        trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                                        break;
                                    case 5:
                                        trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                                        break;
                                    case 6:
                                        trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                                        break;
                                    default:
                                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                        return;
                                }

                                // The first argument false marks a result report rather than
                                // values. The map holds the TagResultCode object under the
                                // setting's name, where op type 0 would hold a decoded string.
                                if (deviceCallback.connectionType == ConnectionType.GPRS && currentTag.equals("DF8238")) {
                                    Hashtable<String, Object> gprsSettings = new Hashtable<String, Object>();
                                    gprsSettings.put("gprs", trc);
                                    deviceCallback.onGprsSettings(false, gprsSettings);
                                } else if (deviceCallback.connectionType == ConnectionType.WIFI && (currentTag.equals("DF8209") || currentTag.equals("DF820A") || currentTag.equals("DF8214") || currentTag.equals("DF8212"))) {
                                    Hashtable<String, Object> wifiSettings = new Hashtable<String, Object>();
                                    if (currentTag.equals("DF8209")) {
                                        wifiSettings.put("ssid", trc);
                                    } else if (currentTag.equals("DF820A")) {
                                        wifiSettings.put("password", trc);
                                    } else if (currentTag.equals("DF8214")) {
                                        wifiSettings.put("url", trc);
                                    } else if (currentTag.equals("DF8212")) {
                                        wifiSettings.put("portNumber", trc);
                                    }
                                    deviceCallback.onWifiSettings(false, wifiSettings);
                                } else {
                                    config.put(currentTag, trc);
                                    deviceCallback.onConfigValues(config);
                                }
                            }
                            break;
                        // Any op type other than 0 or 1 is reported as an error.
                        default:
                            deviceCallback.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
            } else if (aidSettingsData != null && terminalSettingsData != null && !(deviceCallback.connectionType == ConnectionType.WIFI)) {
                Hashtable<String, String> aidTags = TlvParser.parse(aidSettingsData);
                Hashtable<String, String> terminalTags = TlvParser.parse(terminalSettingsData);

                Hashtable<String, Object> aidConfig = new Hashtable<String, Object>();
                // A null parse of E3 is skipped without an error, so the report can hold only E4
                // result codes. A null parse of E4 is an error, checked below.
                if (aidTags != null) {
                    Object[] oKeys = aidTags.keySet().toArray();
                    Arrays.sort(oKeys);
                    for (Object key : oKeys) {
                        try {
                            // Writing back into aidTags while looping is allowed because the loop
                            // walks a copied array of keys, not the live key set.
                            if (deviceCallback.connectionType == ConnectionType.AID) {
                                // only the first byte of tag 9F2A is kept
                                if (((String) key).equalsIgnoreCase("9F2A")) {
                                    String value = aidTags.get(key);
                                    // For example, "0102" becomes "01", while a value of two hex
                                    // characters or fewer is kept as it is.
                                    if (value.length() > 2) {
                                        value = value.substring(0, 2);
                                    }
                                    aidTags.put((String) key, value);
                                }
                                // Under READ_AID_DIRECTLY the key is kept as it is. In the other
                                // read mode it is passed through HexUtil.toCompact before it is
                                // stored.
                                if (deviceCallback.aidConfig.getReadMode() == AidReadMode.READ_AID_DIRECTLY)
                                    aidConfig.put((String) key, aidTags.get(key));
                                else
                                    aidConfig.put(HexUtil.toCompact((String) key), aidTags.get(key));
                            } else {
                                aidConfig.put((String) key, aidTags.get(key));
                            }
                        } catch (Exception e) {
                            // Any exception while copying an E3 entry aborts the whole report, so
                            // onAidValues or onConfigValues is never called with a partial map.
                            deviceCallback.onError(ErrorCode.UNKNOWN, "");
                            return;
                        }
                    }
                }

                if (terminalTags == null) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
                // E4 entries are added after the E3 entries into the same map, so when a tag
                // appears in both, its result code replaces its value.
                Object[] oKeys = terminalTags.keySet().toArray();
                Arrays.sort(oKeys);
                for (Object key : oKeys) {
                    try {
                        // Each E4 value must be a hex number in the mapped set. A 4, an unmapped
                        // number or a non-hex string aborts the report with an error.
                        int rc = Integer.parseInt(terminalTags.get(key), 16);
                        TagResultCode trc;
                        switch (rc) {
                            case 0:
                                trc = TagResultCode.SUCCESS;
                                break;
                            case 1:
                                trc = TagResultCode.TAG_NOT_FOUND;
                                break;
                            case 2:
                                trc = TagResultCode.INVALID_LENGTH;
                                break;
                            case 3:
                                trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                                break;
                            case 5:
                                trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                                break;
                            case 6:
                                trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                                break;
                            default:
                                deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                return;
                        }

                        // Keys get the same treatment as the E3 loop, so the value and result code
                        // of one tag land under the same key.
                        if (deviceCallback.connectionType == ConnectionType.AID) {
                            if (deviceCallback.aidConfig.getReadMode() == AidReadMode.READ_AID_DIRECTLY)
                                aidConfig.put((String) key, trc);
                            else
                                aidConfig.put(HexUtil.toCompact((String) key), trc);
                        } else
                            aidConfig.put((String) key, trc);
                    } catch (Exception e) {
                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                }

                // The collected map goes to onAidValues only for an AID connection; every other
                // non-WIFI type receives it through onConfigValues.
                if (deviceCallback.connectionType == ConnectionType.AID)
                    deviceCallback.onAidValues(aidConfig);
                else
                    deviceCallback.onConfigValues(aidConfig);
            } else if (terminalConfigValData != null && (deviceCallback.connectionType == ConnectionType.WIFI || deviceCallback.connectionType == ConnectionType.GENERAL)) {
                // Reached only under WIFI or GENERAL, and only when E0 is absent and the E3 plus
                // E4 pair did not apply. The op type is read the same way as in the E0 branch, but
                // here every key is processed, not just the first.
                Hashtable<String, String> tags = TlvParser.parse(terminalConfigValData);
                if (tags == null) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
                try {
                    switch (Integer.parseInt(opType, 16)) {
                        case 0:
                            Hashtable<String, Object> wifiSettings = new Hashtable<String, Object>();
                            Hashtable<String, Object> config = new Hashtable<String, Object>();

                            // Sorting gives a fixed insertion order; the maps are Hashtables, so
                            // this does not fix the order a caller sees when iterating.
                            Object[] oKeys = tags.keySet().toArray();
                            Arrays.sort(oKeys);
                            for (Object key : oKeys) {
                                // Under WIFI the four setting keys are decoded into wifiSettings
                                // and every other key goes to config. Under GENERAL this test is
                                // always false, so every key goes to config.
                                if (deviceCallback.connectionType == ConnectionType.WIFI && (key.equals("DF8209") || key.equals("DF820A") || key.equals("DF8214") || key.equals("DF8212"))) {
                                    if (key.equals("DF8209")) {
                                        String ssidData = tags.get("DF8209");
                                        wifiSettings.put("ssid", ssidData == null ? "" : HexUtil.hexToAscii(ssidData));
                                    }
                                    if (key.equals("DF8214")) {
                                        String urlData = tags.get("DF8214");
                                        wifiSettings.put("url", urlData == null ? "" : HexUtil.hexToAscii(urlData));
                                    }
                                    if (key.equals("DF8212")) {
                                        String portNumberData = tags.get("DF8212");
                                        // Uses the same little-endian port conversion as the E0
                                        // path: "50000000" becomes "00000050", which is 80. Short
                                        // or overflowing data throws and is caught below.
                                        String portNumber = portNumberData == null ? "" : Integer.toString(Integer.parseInt(portNumberData.substring(6, 8) + portNumberData.substring(4, 6) + portNumberData.substring(2, 4) + portNumberData.substring(0, 2), 16));
                                        wifiSettings.put("portNumber", portNumber);
                                    }
                                    if (key.equals("DF820A")) {
                                        String passwordData = tags.get("DF820A");
                                        wifiSettings.put("password", passwordData == null ? "" : HexUtil.hexToAscii(passwordData));
                                    }
                                } else {
                                    config.put((String) key, tags.get(key));
                                }
                            }

                            // Only one of the two maps is reported. Under WIFI the config entries
                            // gathered for non-Wi-Fi keys are dropped, and under GENERAL
                            // wifiSettings stays empty.
                            if (deviceCallback.connectionType == ConnectionType.WIFI) {
                                deviceCallback.onWifiSettings(true, wifiSettings);
                            } else {
                                deviceCallback.onConfigValues(config);
                            }
                            break;

                        case 1:
                            // Reuses the variables declared in case 0, since both cases share one
                            // switch scope. Fresh maps are assigned so case 1 starts empty.
                            wifiSettings = new Hashtable<String, Object>();
                            config = new Hashtable<String, Object>();

                            oKeys = tags.keySet().toArray();
                            Arrays.sort(oKeys);
                            for (Object key : oKeys) {
                                TagResultCode trc;
                                // A single unmapped or non-hex code among the keys ends the whole
                                // report, and the non-hex case reaches the catch below. Nothing
                                // gathered for earlier keys is sent.
                                switch (Integer.parseInt(tags.get(key), 16)) {
                                    case 0:
                                        trc = TagResultCode.SUCCESS;
                                        break;
                                    case 1:
                                        trc = TagResultCode.TAG_NOT_FOUND;
                                        break;
                                    case 2:
                                        trc = TagResultCode.INVALID_LENGTH;
                                        break;
                                    case 3:
                                        trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                                        break;
                                    case 5:
                                        trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                                        break;
                                    case 6:
                                        trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                                        break;
                                    default:
                                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                        return;
                                }
                                // The Wi-Fi and config split is the same as in case 0, but each
                                // entry holds a TagResultCode instead of a decoded value.
                                if (deviceCallback.connectionType == ConnectionType.WIFI && (key.equals("DF8209") || key.equals("DF820A") || key.equals("DF8214") || key.equals("DF8212"))) {
                                    if (key.equals("DF8209")) {
                                        wifiSettings.put("ssid", trc);
                                    }
                                    if (key.equals("DF8214")) {
                                        wifiSettings.put("url", trc);
                                    }
                                    if (key.equals("DF8212")) {
                                        wifiSettings.put("portNumber", trc);
                                    }
                                    if (key.equals("DF820A")) {
                                        wifiSettings.put("password", trc);
                                    }
                                } else {
                                    config.put((String) key, trc);
                                }
                            }

                            // As in case 0, WIFI reports only wifiSettings, with false marking
                            // result codes; GENERAL reports only config.
                            if (deviceCallback.connectionType == ConnectionType.WIFI) {
                                deviceCallback.onWifiSettings(false, wifiSettings);
                            } else {
                                deviceCallback.onConfigValues(config);
                            }
                            break;
                        default:
                            deviceCallback.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
            } else {
                // DE is present, but none of the three payload combinations matched for this
                // connection type. For example, E1 alone under an AID connection ends here.
                deviceCallback.onError(ErrorCode.UNKNOWN, "");
            }
        } else {
            // DE is absent and the first branch was skipped, so at least one of E1, E3 or E4 is
            // present. Only DF54 together with E1 is handled here; anything else, such as E3
            // without E1, is an error.
            if (resultCode != null && terminalConfigValData != null) {
                Hashtable<String, String> tags = TlvParser.parse(terminalConfigValData);

                // When E1 cannot be parsed, the reply is reported like the first branch but always
                // with an empty value, even for SUCCESS.
                if (tags == null) {
                    try {
                        int rc = Integer.parseInt(resultCode, 16);
                        TagResultCode trc;
                        switch (rc) {
                            case 0:
                                trc = TagResultCode.SUCCESS;
                                break;
                            case 1:
                                trc = TagResultCode.TAG_NOT_FOUND;
                                break;
                            case 2:
                                trc = TagResultCode.INVALID_LENGTH;
                                break;
                            case 3:
                                trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                                break;
                            case 5:
                                trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                                break;
                            case 6:
                                trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                                break;
                            default:
                                deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                return;
                        }
                        deviceCallback.onTagResult(trc, "");
                    } catch (Exception e) {
                        deviceCallback.onError(ErrorCode.UNKNOWN, "");
                    }
                    return;
                }

                try {
                    // The overall code in DF54 decides how the E1 entries are read: 0 means they
                    // carry values, and 1, 2, 3, 5 or 6 mean each carries its own hex result code.
                    int rc = Integer.parseInt(resultCode, 16);
                    Hashtable<String, Object> configStatus;
                    Object[] oKeys;
                    TagResultCode trc;
                    switch (rc) {
                        // On success each E1 entry is reported with its raw hex value under its
                        // tag.
                        case 0:
                            configStatus = new Hashtable<String, Object>();
                            oKeys = tags.keySet().toArray();
                            Arrays.sort(oKeys);
                            for (Object key : oKeys) {
                                configStatus.put((String) key, tags.get(key));
                            }
                            deviceCallback.onConfigValues(configStatus);
                            break;

                        // Code 4 is not listed, so it falls to the default and reports an error,
                        // the same as in the mapping elsewhere.
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            configStatus = new Hashtable<String, Object>();
                            oKeys = tags.keySet().toArray();
                            Arrays.sort(oKeys);
                            for (Object key : oKeys) {
                                try {
                                    // Each per-tag code goes through the same mapping, so any
                                    // entry with an unmapped or non-hex code cancels the whole
                                    // report.
                                    switch (Integer.parseInt(tags.get(key), 16)) {
                                        case 0:
                                            trc = TagResultCode.SUCCESS;
                                            break;
                                        case 1:
                                            trc = TagResultCode.TAG_NOT_FOUND;
                                            break;
                                        case 2:
                                            trc = TagResultCode.INVALID_LENGTH;
                                            break;
                                        case 3:
                                            trc = TagResultCode.BOOTLOADER_NOT_SUPPORTED;
                                            break;
                                        case 5:
                                            trc = TagResultCode.TAG_NOT_ALLOWED_TO_ACCESS;
                                            break;
                                        case 6:
                                            trc = TagResultCode.USER_DEFINED_DATA_NOT_ENALBLED;
                                            break;
                                        default:
                                            deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                            return;
                                    }
                                    configStatus.put((String) key, trc);
                                } catch (Exception e) {
                                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                                    return;
                                }
                            }
                            // The overall failure code itself is not placed in the map; only
                            // per-tag codes are reported.
                            deviceCallback.onConfigValues(configStatus);
                            break;
                        default:
                            deviceCallback.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    deviceCallback.onError(ErrorCode.UNKNOWN, "");
                }
            } else {
                // Neither DE nor a usable DF54 and E1 pair was present, so the reply cannot be
                // interpreted.
                deviceCallback.onError(ErrorCode.UNKNOWN, "");
            }
        }
    }

}
