/*
 * Turns the device's TLV reply to a tag read/write or settings command into exactly one callback,
 * or into none when an E0 template is empty. Tag DF55 takes priority and maps straight to a single
 * tag result code. Otherwise DE carries the overall success flag, and a nested TLV template, E0
 * for a single-tag result or E1 for per-tag results, is parsed with TlvParser.parse into a
 * tag-to-hex-code table. Which report method receives the codes depends on
 * deviceCallback.connectionType and on which tags appear. Any absent, non-hex or unmapped value
 * ends in onError with UNKNOWN and an empty message instead of a report.
 */
package com.bbpos.bbdevice;

import static com.bbpos.bbdevice.DeviceController.TagResultCode.*;

import com.bbpos.bbdevice.DeviceController.ConnectionType;
import com.bbpos.bbdevice.DeviceController.TagResultCode;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads deviceCallback.connectionType and, for AID replies, deviceCallback.aidConfig, so both must
 * be set before a reply is parsed.
 */
class ApplicationDataParser extends BaseCommand {
    ApplicationDataParser(DeviceCallback callback, DeviceState state, CommandCallback commandCallback) {
        super(callback, state, commandCallback);
    }

    /**
     * isPlainBinary is not consulted here; the outcome depends only on which of DF55, DE, E0 and
     * E1 are present, tested in that priority order.
     */
    void parseResponse(List<HexTlvItem> tlvItems, boolean isPlainBinary) {
        // All four tags are looked up first so the branches below can treat a null value as the
        // tag being absent.
        String DF55 = TlvParser.find(tlvItems, "DF55").value;
        String DE = TlvParser.find(tlvItems, "DE").value;
        String E0 = TlvParser.find(tlvItems, "E0").value;
        String E1 = TlvParser.find(tlvItems, "E1").value;
        // DF55 wins over DE: when it is present, DE, E0 and E1 are ignored.
        if (DF55 != null) {
            try {
                // The value is hex, so "05" parses to 5 and maps to TAG_NOT_ALLOWED_TO_ACCESS,
                // while "0A" parses to 10 and falls to the default error; a non-hex or empty value
                // throws and is caught below.
                int df55Value = Integer.parseInt(DF55, 16);
                switch (df55Value) {
                    case 0:
                        deviceCallback.reportTagResult(SUCCESS);
                        break;
                    case 1:
                        deviceCallback.reportTagResult(TAG_NOT_FOUND);
                        break;
                    case 2:
                        deviceCallback.reportTagResult(INVALID_LENGTH);
                        break;
                    case 3:
                        deviceCallback.reportTagResult(INVALID_TLV_FORMAT);
                        break;
                    case 4:
                        deviceCallback.reportTagResult(BOOTLOADER_NOT_SUPPORTED);
                        break;
                    case 5:
                        deviceCallback.reportTagResult(TAG_NOT_ALLOWED_TO_ACCESS);
                        break;
                    case 6:
                        deviceCallback.reportTagResult(USER_DEFINED_DATA_NOT_ENALBLED);
                        break;
                    case 7:
                        deviceCallback.reportTagResult(TAG_NOT_WRITTEN_CORRECTLY);
                        break;
                    case 8:
                        deviceCallback.reportTagResult(INVALID_VALUE);
                        break;
                    // Only codes 0 to 8 are mapped; any other reports an error instead of a tag
                    // result.
                    default:
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                        break;
                }
            } catch (Exception ex) {
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }
        } else if (DE != null) {
            if (E0 != null) {
                // E0 carries a single-tag result; its value is itself TLV and is parsed into a
                // tag-to-hex-code table, and a null table is reported as an error.
                Hashtable<String, String> resultTags = TlvParser.parse(E0);
                if (resultTags != null) {
                    try {
                        int deValue = Integer.parseInt(DE, 16);
                        // Only 0 (success) and 1 (failure) are valid status values
                        if (deValue != 0 && deValue != 1) {
                            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                            return;
                        }
                        // After the guard above, success is true for DE 0 and false for DE 1; it
                        // is passed to the GPRS and WiFi reports but not to reportTagResult.
                        boolean success = (deValue == 0) ? true : false;
                        success = (deValue == 1) ? false : success;
                        Object[] tlvKeys = resultTags.keySet().toArray();
                        // Keys sort as strings, where digits come before letters, so with DF820A
                        // and DF8212 both present DF820A is picked first and reported as password.
                        Arrays.sort(tlvKeys);
                        Hashtable<String, DeviceCallback.TagResultCode> result = new Hashtable<>();
                        // Only the first tag (in sorted order) is evaluated
                        if (tlvKeys.length > 0) {
                            // A non-hex value here throws and is caught by the outer handler,
                            // which reports UNKNOWN.
                            int error = Integer.parseInt(resultTags.get(tlvKeys[0]), 16);
                            DeviceCallback.TagResultCode resultCode;
                            switch(error){
                                case 0:
                                    resultCode = SUCCESS;
                                    break;
                                case 1:
                                    resultCode = TAG_NOT_FOUND;
                                    break;
                                case 2:
                                    resultCode = INVALID_LENGTH;
                                    break;
                                case 3:
                                    resultCode = INVALID_TLV_FORMAT;
                                    break;
                                case 4:
                                    resultCode = BOOTLOADER_NOT_SUPPORTED;
                                    break;
                                case 5:
                                    resultCode = TAG_NOT_ALLOWED_TO_ACCESS;
                                    break;
                                case 6:
                                    resultCode = USER_DEFINED_DATA_NOT_ENALBLED;
                                    break;
                                case 7:
                                    resultCode = TAG_NOT_WRITTEN_CORRECTLY;
                                    break;
                                case 8:
                                    resultCode = INVALID_VALUE;
                                    break;
                                // An unmapped code returns with an error before any settings or
                                // tag report is made.
                                default:
                                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                                    return;
                            }

                            // On a GPRS connection only DF8238 is reported as GPRS settings under
                            // the key gprs; any other first tag falls through to reportTagResult.
                            if (deviceCallback.connectionType == ConnectionType.GPRS
                                    && tlvKeys[0].equals("DF8238")) {
                                result.put("gprs", resultCode);
                                deviceCallback.reportGprsSettings(success, result);
                            }
                            else if (deviceCallback.connectionType == ConnectionType.WIFI
                                    && (tlvKeys[0].equals("DF8209") || tlvKeys[0].equals("DF820A") || tlvKeys[0].equals("DF8214") || tlvKeys[0].equals("DF8212"))) {
                                // Under WiFi, the four recognised tags are renamed to ssid,
                                // password, url and portNumber, so the result table holds exactly
                                // one of these names.
                                if (tlvKeys[0].equals("DF8209")) {
                                    result.put("ssid", resultCode);
                                } else if (tlvKeys[0].equals("DF820A")) {
                                    result.put("password", resultCode);
                                } else if (tlvKeys[0].equals("DF8214")) {
                                    result.put("url", resultCode);
                                } else if (tlvKeys[0].equals("DF8212")) {
                                    result.put("portNumber", resultCode);
                                }
                                deviceCallback.reportWifiSettings(success, result);
                            }
                            else {
                                // Any other connection type, or an unrecognised first tag, reports
                                // only the result code, without the success flag or the tag name.
                                deviceCallback.reportTagResult(resultCode);
                            }
                        }
                    } catch (Exception ex) {
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                        return;
                    }
                } else {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    return;
                }
            } else if (E1 != null) {
                // E1 carries results for several tags; unlike E0, every entry is examined and
                // collected into one table.
                Hashtable<String, String> resultTags = TlvParser.parse(E1);
                if (resultTags != null) {
                    try {
                        int deValue = Integer.parseInt(DE, 16);
                        // Only 0 (success) and 1 (failure) are valid status values
                        if (deValue != 0 && deValue != 1) {
                            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                            return;
                        }
                        boolean success = (deValue == 0) ? true : false;
                        success = (deValue == 1) ? false : success;
                        Object[] tlvKeys = resultTags.keySet().toArray();
                        Hashtable<String, TagResultCode> result = new Hashtable<>();
                        // Sorting fixes the order of evaluation, which matters because an unmapped
                        // code part way through returns after earlier entries were mapped but
                        // before anything is reported.
                        Arrays.sort(tlvKeys);
                        for (Object tlvKey : tlvKeys) {
                            int error;
                            try {
                                String value = resultTags.get(tlvKey);
                                // An entry whose value is not valid hex is skipped, so it is
                                // missing from the reported table while the remaining entries are
                                // still reported.
                                error = Integer.parseInt(value, 16);
                            } catch (Exception ex) {
                                continue;
                            }
                            DeviceCallback.TagResultCode resultCode;
                            switch(error){
                                case 0:
                                    resultCode = SUCCESS;
                                    break;
                                case 1:
                                    resultCode = TAG_NOT_FOUND;
                                    break;
                                case 2:
                                    resultCode = INVALID_LENGTH;
                                    break;
                                case 3:
                                    resultCode = INVALID_TLV_FORMAT;
                                    break;
                                case 4:
                                    resultCode = BOOTLOADER_NOT_SUPPORTED;
                                    break;
                                case 5:
                                    resultCode = TAG_NOT_ALLOWED_TO_ACCESS;
                                    break;
                                case 6:
                                    resultCode = USER_DEFINED_DATA_NOT_ENALBLED;
                                    break;
                                case 7:
                                    resultCode = TAG_NOT_WRITTEN_CORRECTLY;
                                    break;
                                case 8:
                                    resultCode = INVALID_VALUE;
                                    break;
                                // Unlike a bad hex value, an unmapped code ends the whole parse
                                // with an error and discards the entries collected so far.
                                default:
                                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                                    return;
                            }

                            try {
                                // The WiFi test looks at the whole table, not at tlvKey: once any
                                // of the four WiFi tags is present, every entry goes through this
                                // branch and entries other than those four are left out of the
                                // result.
                                if (deviceCallback.connectionType == ConnectionType.WIFI
                                        && (resultTags.containsKey("DF8209") || resultTags.containsKey("DF8214") || resultTags.containsKey("DF8212") || resultTags.containsKey("DF820A"))) {
                                    if (tlvKey.equals("DF8209")) {
                                        result.put("ssid", resultCode);
                                    } else if (tlvKey.equals("DF820A")) {
                                        result.put("password", resultCode);
                                    } else if (tlvKey.equals("DF8214")) {
                                        result.put("url", resultCode);
                                    } else if (tlvKey.equals("DF8212")) {
                                        result.put("portNumber", resultCode);
                                    }
                                } else if (deviceCallback.connectionType == ConnectionType.AID) {
                                    if (deviceCallback.aidConfig.getMode() == DeviceCommandType.AidReadMode.UPDATE_AID_DIRECTLY) {
                                        result.put((String) tlvKey, resultCode);
                                    } else {
                                        tlvKey = HexUtil.toCompact((String) tlvKey);
                                        result.put((String) tlvKey, resultCode);
                                    }
                                } else {
                                    // Other connection types keep the tag name as received for the
                                    // key.
                                    result.put((String) tlvKey, resultCode);
                                }
                            } catch (Exception ex) {
                                // an entry that cannot be stored is skipped
                            }
                        }
                        // The report is chosen with the same tests as in the loop: WiFi tables go
                        // to reportWifiSettings with the DE flag, AID tables to reportAidSettings
                        // and all others to reportTerminalSettings, and those last two receive no
                        // success flag.
                        if (deviceCallback.connectionType == ConnectionType.WIFI
                                && (resultTags.containsKey("DF8209") || resultTags.containsKey("DF8214") || resultTags.containsKey("DF8212") || resultTags.containsKey("DF820A"))) {
                            deviceCallback.reportWifiSettings(success, result);
                        } else if (deviceCallback.connectionType == ConnectionType.AID) {
                            deviceCallback.reportAidSettings(result);
                        } else {
                            deviceCallback.reportTerminalSettings(result);
                        }
                    } catch (Exception ex) {
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                        return;
                    }
                } else {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                    return;
                }
            } else {
                // DE is present but neither E0 nor E1 is, which is reported as an error.
                deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                return;
            }
        } else {
            // Without DF55 or DE the reply is treated as unrecognised.
            deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
            return;
        }
    }
}
