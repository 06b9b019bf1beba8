package com.bbpos.bbdevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hex, length and TLV helpers under the names the tasks and handlers call. It is
 * DeviceDataUtil (encodeBerLength, encodeTlvValue, buildTlv, hexToBytes, isHexString,
 * hexToAscii are inherited); the members here add the encoders with status codes and the
 * other names the callers use.
 */
class HexUtil extends DeviceDataUtil {
    /**
     * The names GetDeviceInfoCommand accepts in a key list besides raw tags.
     */
    private static final Set<String> DEVICE_INFO_KEYS = new HashSet<String>(Arrays.asList(
            "bID", "backupBatteryVoltage", "batteryLevel", "batteryPercentage", "bootloaderID", "bootloaderVersion",
            "caKeyVersion", "cmacKsn", "coprocessorBootloaderVersion", "coprocessorVersion", "csn", "ctlReadFail",
            "ctlReadSucc", "defaultLanguage", "deviceSettingVersion", "df8602", "emvKeyModulusHash", "emvKeyProfileID",
            "emvKsn", "emvKsn1", "emvKsn2", "emvKsn3", "emvKsn4", "firmwareID", "firmwareVersion", "formatID",
            "fskPublicKeyHash", "hardwareID", "hardwareVersion", "healthCheckStatus", "iccReadFail", "iccReadSucc",
            "isCharging", "isRebootRequired", "isSupportedNfc", "isSupportedPowerSaving", "isSupportedSoftwarePinPad",
            "isSupportedTrack1", "isSupportedTrack2", "isSupportedTrack3", "isUsbConnected", "macKeyProfileID",
            "macKsn", "macKsn1", "macKsn2", "macKsn3", "macKsn4", "mcuInfo", "messageKsn", "mmk1PublicKeyHashValue",
            "mmkHash", "modelName", "msrReadFail", "msrReadSucc", "nfcKsn", "pinKeyProfileID", "pinKsn", "pinKsn1",
            "pinKsn2", "pinKsn3", "pinKsn4", "productID", "publicKeyVersion", "rssi", "sdkVersion", "serialNumber",
            "spocKeyProfileID", "supportCubeSecurityMode", "supportSPoCFeature", "supportedLanguages",
            "terminalSettingVersion", "tmk0CmacKcv", "trackKeyModulusHash", "trackKeyProfileID", "trackKsn",
            "trackKsn1", "trackKsn2", "trackKsn3", "trackKsn4", "uid", "vendorID"));

    /**
     * The amountInputType codes of DF851E, in code order.
     */
    private static final List<DeviceCallback.AmountInputCode> AMOUNT_INPUT_CODES = Arrays.asList(
            DeviceCallback.AmountInputCode.AMOUNT_ONLY, DeviceCallback.AmountInputCode.AMOUNT_AND_CASHBACK,
            DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS, DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS_IN_PERCENTAGE);

    /**
     * Tag, length and value for a field of a command. Tags encodeTlvValue knows are encoded by
     * it; for other tags a Boolean gives 01/00, an Integer its hex, an option enum its code and
     * hex text or bytes themselves. Null when the value does not fit.
     */
    static String encode(Object value, String tag) {
        // encodeTlvValue goes first. Its result returns at once when non-null, as it does for a
        // null value or a CheckCardMode, so those never reach the fallbacks.
        String tlv = encodeTlvValue(value, tag);
        if (tlv != null || value == null || value instanceof BBDeviceController.CheckCardMode) {
            return tlv;
        }
        String encoded;
        if (value instanceof Boolean) {
            encoded = encodeValue(value, Boolean.class);
        } else if (value instanceof Integer) {
            encoded = encodeValue(value, Integer.class);
        } else if (value instanceof BBDeviceController.EmvOption) {
            // The ordinal is the code sent, so reordering EmvOption changes what the device
            // receives.
            encoded = byteToHex((byte) ((BBDeviceController.EmvOption) value).ordinal());
        } else if (value instanceof DeviceCallback.AmountInputCode) {
            // The code is the position in AMOUNT_INPUT_CODES, so that list must keep the device's
            // code order.
            encoded = byteToHex((byte) AMOUNT_INPUT_CODES.indexOf(value));
        } else if (value instanceof BBDeviceController.CurrencyCharacter[]) {
            encoded = encodeValue(value, BBDeviceController.CurrencyCharacter[].class);
        } else if (value instanceof String || value instanceof byte[]) {
            encoded = encodeValue(value, byte[].class);
        } else {
            encoded = null;
        }
        // An empty encoding is treated like null: the value does not fit.
        return encoded == null || encoded.length() == 0 ? null : buildTlv(tag, encoded);
    }

    /**
     * The amount TLVs (9F02, 9F03, 5F2A, 5F36, 9C) of buildTransactionAmountData. On null,
     * status[0] tells why: 2 no currency code, 3 no transaction type, 4 an exponent that is not
     * a number or not the currency's, 5 an exponent out of range, 6 a bad amount, 7 a bad
     * cashback amount, 8 an empty amount, 9 an empty cashback amount.
     */
    static String encode(Object amount, Object cashbackAmount, Object currencyCode, Object transactionType, int[] status, Object currencyExponent) {
        // The checks run in this order, so status reports the first failure: currency, type, empty
        // amount, then empty cashback.
        if (currencyCode == null) {
            status[0] = 2;
            return null;
        }
        if (transactionType == null) {
            status[0] = 3;
            return null;
        }
        // Only an empty string is rejected here; a null amount or cashback goes on to
        // buildTransactionAmountData.
        if ("".equals(amount)) {
            status[0] = 8;
            return null;
        }
        if ("".equals(cashbackAmount)) {
            status[0] = 9;
            return null;
        }
        String tlv = buildTransactionAmountData(amount, cashbackAmount, currencyCode, transactionType);
        if (tlv == null) {
            // The build is repeated without cashback to tell which value failed. If that succeeds
            // the cashback was bad (7); otherwise the amount was (6).
            status[0] = cashbackAmount != null && buildTransactionAmountData(amount, null, currencyCode, transactionType) != null ? 7 : 6;
            return null;
        }
        // status is written only on failure; a success leaves it as it was.
        return checkExponent(tlv, currencyExponent, status) ? tlv : null;
    }

    /**
     * One amount (tips, cashback) as tag, length and the 9F02 form of the amount, in the
     * currency's exponent. Status as for the amount encoder.
     */
    static String encode(Object amount, String tag, Object currencyCode, Object currencyExponent, int[] status) {
        if (currencyCode == null) {
            status[0] = 2;
            return null;
        }
        // The transaction type only lets buildTransactionAmountData run; only 9F02 is kept from
        // its output.
        String tlv = buildTransactionAmountData(amount, null, currencyCode, BBDeviceController.TransactionType.INQUIRY);
        if (tlv == null) {
            status[0] = 6;
            return null;
        }
        // The exponent is checked against 5F36 of the full TLV before the 9F02 value is rewrapped
        // under tag.
        return checkExponent(tlv, currencyExponent, status) ? buildTlv(tag, TlvParser.parse(tlv).get("9F02")) : null;
    }

    /**
     * True when the exponent is absent or matches the currency's; otherwise false, with status[0]
     * set to 4 or 5.
     */
    private static boolean checkExponent(String amountTlv, Object currencyExponent, int[] status) {
        // No exponent given: whatever the currency implies is accepted.
        if (currencyExponent == null) {
            return true;
        }
        int exponent;
        try {
            exponent = Integer.parseInt(currencyExponent.toString());
        } catch (NumberFormatException e) {
            status[0] = 4;
            return false;
        }
        // Range comes before the 5F36 comparison, so 5 means out of range and 4 means in range but
        // not the currency's. E.g. with 5F36 02, "2" passes and "3" gives 4.
        if (exponent < 0 || exponent > 3) {
            status[0] = 5;
            return false;
        }
        // 5F36 is read as hex; for 0 to 3 hex and decimal agree.
        if (exponent != Integer.parseInt(TlvParser.parse(amountTlv).get("5F36"), 16)) {
            status[0] = 4;
            return false;
        }
        return true;
    }

    /**
     * A text field padded with zero bytes, without the padding.
     */
    static String trimPadding(String hex) {
        String text = hexToAscii(hex);
        int end = text.length();
        // Only trailing zero characters go; a zero inside the text stays. E.g. 41420000 gives
        // "AB".
        while (end > 0 && text.charAt(end - 1) == 0) {
            end--;
        }
        return text.substring(0, end);
    }

    static boolean isNotNull(String value) {
        return value != null;
    }

    static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * True for a track field: a length byte and hex data.
     */
    static boolean isHexValid(String value) {
        return value != null && value.length() >= 2 && isHexString(value);
    }

    /**
     * True when a list of two-character codes holds more than one.
     */
    static boolean isMultiByte(String value) {
        // Length above 2, so "0102" counts as more than one; the text is not checked to be hex.
        return value != null && value.length() > 2;
    }

    static boolean containsKey(List<String> keys, String key) {
        // A null list contains nothing.
        return keys != null && keys.contains(key);
    }

    /**
     * Exact, case-sensitive match against DEVICE_INFO_KEYS.
     */
    static boolean isDeviceInfoKey(String key) {
        return DEVICE_INFO_KEYS.contains(key);
    }

    static String normalize(String version) {
        // Null becomes empty so versions compare without a null check.
        return version == null ? "" : version.trim().toUpperCase();
    }

    /**
     * Tag names of a read or update, in upper case.
     */
    static String toCompact(String tag) {
        // A null tag throws NullPointerException.
        return tag.toUpperCase();
    }

    /**
     * HexUtil keeps no buffer between calls, so there is nothing to clear.
     */
    static void clearBuffer() {
    }
}
