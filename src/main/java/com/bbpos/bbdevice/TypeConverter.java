/*
 * Maps the reader's enum values onto the session's enums, one value at a time or a whole hashtable
 * entry by entry. A null value gives null. Most mappings look up the session constant by the
 * reader constant's name through valueOf, which throws IllegalArgumentException when no constant
 * has that name.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Converts the reader side's values into the session's (EmvSwipeController) values for
 * DeviceEventLogger. Constants of the same meaning carry the same name on both sides, except the
 * tag results and session errors mapped below.
 */
final class TypeConverter {
    /**
     * The class holds only static methods, so it is never instantiated.
     */
    private TypeConverter() {
    }

    static EmvSwipeController.CardInputMode toCardEntryMode(DeviceController.CardReadMode mode) {
        // Matches by name only, so both enums must keep identical constant names or this call
        // throws.
        return mode == null ? null : EmvSwipeController.CardInputMode.valueOf(mode.name());
    }

    static EmvSwipeController.VasResult toDeviceEventType(DeviceController.DeviceEventType type) {
        return type == null ? null : EmvSwipeController.VasResult.valueOf(type.name());
    }

    static EmvSwipeController.CardDetectionState toNfcDetectResult(DeviceController.NfcDetectResultCode result) {
        return result == null ? null : EmvSwipeController.CardDetectionState.valueOf(result.name());
    }

    static EmvSwipeController.SessionError toSessionErrorCode(DeviceController.SessionErrorCode code) {
        if (code == null) {
            return null;
        }
        // Three codes map explicitly. Every other code becomes SESSION_NOT_INITIALIZED, so this
        // method never throws for an unmatched name.
        switch (code) {
            case SessionError_FirmwareNotSupported:
                return EmvSwipeController.SessionError.FIRMWARE_NOT_SUPPORTED;
            case SessionError_InvalidSession:
                return EmvSwipeController.SessionError.INVALID_SESSION;
            case SessionError_InvalidVendorToken:
                return EmvSwipeController.SessionError.INVALID_VENDOR_TOKEN;
            default:
                return EmvSwipeController.SessionError.SESSION_NOT_INITIALIZED;
        }
    }

    static EmvSwipeController.SettingResult toTagResult(DeviceController.TagResultCode code) {
        if (code == null) {
            return null;
        }
        // Only these three codes have differently named counterparts. The default falls back to a
        // same-name lookup, which throws for any other name the session enum lacks.
        switch (code) {
            case INVALID_LENGTH:
                return EmvSwipeController.SettingResult.LENGTH_INCORRECT;
            case INVALID_TLV_FORMAT:
                return EmvSwipeController.SettingResult.TLV_INCORRECT;
            case BOOTLOADER_NOT_SUPPORTED:
                return EmvSwipeController.SettingResult.BOOTLOADER_NOT_SUPPORT;
            default:
                return EmvSwipeController.SettingResult.valueOf(code.name());
        }
    }

    /**
     * Keeps every key and converts each value through toTagResult. A null table throws
     * NullPointerException.
     */
    static Hashtable<String, EmvSwipeController.SettingResult> toTagResults(Hashtable<String, DeviceController.TagResultCode> codes) {
        Hashtable<String, EmvSwipeController.SettingResult> results = new Hashtable<String, EmvSwipeController.SettingResult>();
        for (String key : codes.keySet()) {
            results.put(key, toTagResult(codes.get(key)));
        }
        return results;
    }

    /**
     * Tag results inside a read result become the session's; other values pass unchanged.
     */
    static Hashtable<String, Object> toReadResult(Hashtable<String, Object> values) {
        // Builds a new table with the same keys. Values that are not tag result codes are put back
        // as the same objects.
        Hashtable<String, Object> results = new Hashtable<String, Object>();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            results.put(key, value instanceof DeviceController.TagResultCode ? toTagResult((DeviceController.TagResultCode) value) : value);
        }
        return results;
    }
}
