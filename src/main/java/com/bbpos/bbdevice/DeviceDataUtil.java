/*
 * Static helpers that turn controller-side values into the hex strings and TLV records sent to the
 * device, check such data, and translate enum values between the BBDeviceController and
 * DeviceCallback types in both directions. Hex and byte conversion (hexToBytes, bytesToHex and its
 * variants over the shared HEX_DIGITS table) sits under the tag checks, the BER length encoder and
 * the value encoders. encodeTlvValue picks a rule for each tag, usually through encodeValue, then
 * prefixes the tag and an encodeBerLength length. buildTransactionAmountData uses the
 * currencyExponents table, filled once in the static initializer, to lay out amount, cashback,
 * currency, exponent and transaction type records. The remaining methods format values for logs,
 * read Android system properties, pack a bitmap or a barcode pattern into bit data and look up
 * installed packages; validators report rejection with false and encoders with null, while
 * hexToBytes and the decimal parsers throw on malformed strings.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

class DeviceDataUtil {

    /**
     * Global currency code to exponent mapping table
     */
    private static final Hashtable<String, Integer> currencyExponents = new Hashtable<String, Integer>();
    static {
        /*
         * Exponent of each currency code: <br>
         * 0 - Currency without a fractional unit<br>
         * 2 - Currencies with 2 decimal places after the comma<br>
         * 3 - Currencies with 3 decimal places after the comma
         */
        Integer zeroLengthDigit = new Integer(0);
        // 0
        currencyExponents.put("0108", zeroLengthDigit);
        // Keys are four-character numeric strings with a leading zero, matched exactly against the
        // padded currency string built in buildTransactionAmountData, so a three-digit input such
        // as "840" can only match after it is padded to "0840". An exponent of 0 makes the amount
        // pattern \d{1,12}, so amounts for these codes may not contain a decimal point at all.
        currencyExponents.put("0152", zeroLengthDigit);
        currencyExponents.put("0174", zeroLengthDigit);
        currencyExponents.put("0218", zeroLengthDigit);
        currencyExponents.put("0262", zeroLengthDigit);
        currencyExponents.put("0324", zeroLengthDigit);
        currencyExponents.put("0352", zeroLengthDigit);
        currencyExponents.put("0392", zeroLengthDigit);
        currencyExponents.put("0410", zeroLengthDigit);
        currencyExponents.put("0548", zeroLengthDigit);
        currencyExponents.put("0600", zeroLengthDigit);
        currencyExponents.put("0646", zeroLengthDigit);
        currencyExponents.put("0704", zeroLengthDigit);
        currencyExponents.put("0800", zeroLengthDigit);
        currencyExponents.put("0940", zeroLengthDigit);
        currencyExponents.put("0950", zeroLengthDigit);
        currencyExponents.put("0952", zeroLengthDigit);
        currencyExponents.put("0953", zeroLengthDigit);
        currencyExponents.put("0974", zeroLengthDigit);
        currencyExponents.put("0990", zeroLengthDigit);

        // 2
        currencyExponents.put("0008", new Integer(2));
        // Exponent 2 entries give the amount pattern \d{1,10}(\.\d{1,2})?, so at most ten whole
        // digits and two decimals fit into the twelve-digit amount field.
        currencyExponents.put("0012", new Integer(2));
        currencyExponents.put("0032", new Integer(2));
        currencyExponents.put("0036", new Integer(2));
        currencyExponents.put("0044", new Integer(2));
        currencyExponents.put("0050", new Integer(2));
        currencyExponents.put("0051", new Integer(2));
        currencyExponents.put("0052", new Integer(2));
        currencyExponents.put("0060", new Integer(2));
        currencyExponents.put("0064", new Integer(2));
        currencyExponents.put("0068", new Integer(2));
        currencyExponents.put("0072", new Integer(2));
        currencyExponents.put("0084", new Integer(2));
        currencyExponents.put("0090", new Integer(2));
        currencyExponents.put("0096", new Integer(2));
        currencyExponents.put("0104", new Integer(2));
        currencyExponents.put("0116", new Integer(2));
        currencyExponents.put("0124", new Integer(2));
        currencyExponents.put("0132", new Integer(2));
        currencyExponents.put("0136", new Integer(2));
        currencyExponents.put("0144", new Integer(2));
        currencyExponents.put("0156", new Integer(2));
        currencyExponents.put("0170", new Integer(2));
        currencyExponents.put("0188", new Integer(2));
        currencyExponents.put("0191", new Integer(2));
        currencyExponents.put("0192", new Integer(2));
        currencyExponents.put("0203", new Integer(2));
        currencyExponents.put("0208", new Integer(2));
        currencyExponents.put("0214", new Integer(2));
        currencyExponents.put("0222", new Integer(2));
        currencyExponents.put("0230", new Integer(2));
        currencyExponents.put("0232", new Integer(2));
        currencyExponents.put("0238", new Integer(2));
        currencyExponents.put("0242", new Integer(2));
        currencyExponents.put("0270", new Integer(2));
        currencyExponents.put("0292", new Integer(2));
        currencyExponents.put("0320", new Integer(2));
        currencyExponents.put("0328", new Integer(2));
        currencyExponents.put("0332", new Integer(2));
        currencyExponents.put("0340", new Integer(2));
        currencyExponents.put("0344", new Integer(2));
        currencyExponents.put("0348", new Integer(2));
        currencyExponents.put("0356", new Integer(2));
        currencyExponents.put("0360", new Integer(2));
        currencyExponents.put("0364", new Integer(2));
        currencyExponents.put("0376", new Integer(2));
        currencyExponents.put("0388", new Integer(2));
        currencyExponents.put("0398", new Integer(2));
        currencyExponents.put("0404", new Integer(2));
        currencyExponents.put("0408", new Integer(2));
        currencyExponents.put("0417", new Integer(2));
        currencyExponents.put("0418", new Integer(2));
        currencyExponents.put("0422", new Integer(2));
        currencyExponents.put("0426", new Integer(2));
        currencyExponents.put("0428", new Integer(2));
        currencyExponents.put("0430", new Integer(2));
        currencyExponents.put("0440", new Integer(2));
        currencyExponents.put("0446", new Integer(2));
        currencyExponents.put("0454", new Integer(2));
        currencyExponents.put("0458", new Integer(2));
        currencyExponents.put("0462", new Integer(2));
        currencyExponents.put("0478", new Integer(2));
        currencyExponents.put("0480", new Integer(2));
        currencyExponents.put("0484", new Integer(2));
        currencyExponents.put("0496", new Integer(2));
        currencyExponents.put("0498", new Integer(2));
        currencyExponents.put("0504", new Integer(2));
        currencyExponents.put("0516", new Integer(2));
        currencyExponents.put("0524", new Integer(2));
        currencyExponents.put("0532", new Integer(2));
        currencyExponents.put("0533", new Integer(2));
        currencyExponents.put("0554", new Integer(2));
        currencyExponents.put("0558", new Integer(2));
        currencyExponents.put("0566", new Integer(2));
        currencyExponents.put("0578", new Integer(2));
        currencyExponents.put("0586", new Integer(2));
        currencyExponents.put("0590", new Integer(2));
        currencyExponents.put("0598", new Integer(2));
        currencyExponents.put("0604", new Integer(2));
        currencyExponents.put("0608", new Integer(2));
        currencyExponents.put("0634", new Integer(2));
        currencyExponents.put("0643", new Integer(2));
        currencyExponents.put("0654", new Integer(2));
        currencyExponents.put("0678", new Integer(2));
        currencyExponents.put("0682", new Integer(2));
        currencyExponents.put("0690", new Integer(2));
        currencyExponents.put("0694", new Integer(2));
        currencyExponents.put("0702", new Integer(2));
        currencyExponents.put("0706", new Integer(2));
        currencyExponents.put("0710", new Integer(2));
        currencyExponents.put("0728", new Integer(2));
        currencyExponents.put("0748", new Integer(2));
        currencyExponents.put("0752", new Integer(2));
        currencyExponents.put("0756", new Integer(2));
        currencyExponents.put("0760", new Integer(2));
        currencyExponents.put("0764", new Integer(2));
        currencyExponents.put("0776", new Integer(2));
        currencyExponents.put("0780", new Integer(2));
        currencyExponents.put("0784", new Integer(2));
        currencyExponents.put("0807", new Integer(2));
        currencyExponents.put("0818", new Integer(2));
        currencyExponents.put("0826", new Integer(2));
        currencyExponents.put("0834", new Integer(2));
        currencyExponents.put("0840", new Integer(2));
        currencyExponents.put("0858", new Integer(2));
        currencyExponents.put("0860", new Integer(2));
        currencyExponents.put("0882", new Integer(2));
        currencyExponents.put("0886", new Integer(2));
        currencyExponents.put("0901", new Integer(2));
        currencyExponents.put("0928", new Integer(2));
        currencyExponents.put("0931", new Integer(2));
        currencyExponents.put("0932", new Integer(2));
        currencyExponents.put("0934", new Integer(2));
        currencyExponents.put("0936", new Integer(2));
        currencyExponents.put("0937", new Integer(2));
        currencyExponents.put("0938", new Integer(2));
        currencyExponents.put("0941", new Integer(2));
        currencyExponents.put("0943", new Integer(2));
        currencyExponents.put("0944", new Integer(2));
        currencyExponents.put("0946", new Integer(2));
        currencyExponents.put("0947", new Integer(2));
        currencyExponents.put("0948", new Integer(2));
        currencyExponents.put("0949", new Integer(2));
        currencyExponents.put("0951", new Integer(2));
        currencyExponents.put("0967", new Integer(2));
        currencyExponents.put("0968", new Integer(2));
        currencyExponents.put("0969", new Integer(2));
        currencyExponents.put("0970", new Integer(2));
        currencyExponents.put("0971", new Integer(2));
        currencyExponents.put("0972", new Integer(2));
        currencyExponents.put("0973", new Integer(2));
        currencyExponents.put("0975", new Integer(2));
        currencyExponents.put("0976", new Integer(2));
        currencyExponents.put("0977", new Integer(2));
        currencyExponents.put("0978", new Integer(2));
        currencyExponents.put("0979", new Integer(2));
        currencyExponents.put("0980", new Integer(2));
        currencyExponents.put("0981", new Integer(2));
        currencyExponents.put("0984", new Integer(2));
        currencyExponents.put("0985", new Integer(2));
        currencyExponents.put("0986", new Integer(2));
        currencyExponents.put("0997", new Integer(2));
        currencyExponents.put("0998", new Integer(2));
        currencyExponents.put("0933", new Integer(2));

        // 3
        currencyExponents.put("0048", new Integer(3));
        // Exponent 3 entries allow nine whole digits and up to three decimals, which again fill
        // twelve digits in total.
        currencyExponents.put("0368", new Integer(3));
        currencyExponents.put("0400", new Integer(3));
        currencyExponents.put("0414", new Integer(3));
        currencyExponents.put("0434", new Integer(3));
        currencyExponents.put("0512", new Integer(3));
        currencyExponents.put("0788", new Integer(3));
    }

    /**
     * Nibble-to-character table shared by bytesToHex, bytesToHexPrefix and byteToHex: index v >>>
     * 4 gives the high digit and v & 0x0F the low one, so their output is upper-case, unlike the
     * lower-case text that Integer.toHexString and Integer.toString(..., 16) produce in
     * encodeValue and encodeBerLength.
     */
    final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Sort key in dest k-v map
     * @param source {@code Hashtable<String, Object>}
     * @return dest {@code Hashtable<String, Object>}
     */
    static Hashtable<String, Object> sortedSettingsCopy(Hashtable<String, Object> source) {
        // Builds a new table from source: String values are copied by reference, TagResultCode
        // values are replaced by the status that toTerminalSettingStatus gives for them, and
        // entries holding any other type are left out of the result. The source table is only
        // read, never changed.
        Hashtable<String, Object> dest = new Hashtable<String, Object>();
        Object[] keys = source.keySet().toArray();
        Arrays.sort(keys);
        for (Object key: keys) {
            if (source.get(key) instanceof String) {
                dest.put((String) key, source.get(key));
            } else if (source.get(key) instanceof DeviceCallback.TagResultCode) {
                dest.put((String) key, DeviceDataUtil.toTerminalSettingStatus((DeviceCallback.TagResultCode) source.get(key)));
            }
        }
        return dest;
    }

    /**
     * Convert a list of BBDeviceController.CurrencyCharacter to DeviceCallback.CurrencyCode
     * @param enumValues array of BBDeviceController.CurrencyCharacter
     * @return array of DeviceCallback.CurrencyCode
     */
    static DeviceCallback.CurrencyCode[] toCurrencyCodes(BBDeviceController.CurrencyCharacter[] enumValues) {
        // A null array gives null; an empty array gives an empty CurrencyCode array of length
        // zero.
        if (enumValues == null) {
            return null;
        }

        // The output is index-aligned with the input: values[i] holds the CurrencyCode with the
        // same constant name as enumValues[i].
        DeviceCallback.CurrencyCode[] values = new DeviceCallback.CurrencyCode[enumValues.length];
        for (int i = 0; i < enumValues.length; i++) {
            // A null element makes this switch throw NullPointerException, as switching on a null
            // enum reference always does in Java.
            switch (enumValues[i]) {
                case A:
                    values[i] = DeviceCallback.CurrencyCode.A;
                    break;
                case B:
                    values[i] = DeviceCallback.CurrencyCode.B;
                    break;
                case C:
                    values[i] = DeviceCallback.CurrencyCode.C;
                    break;
                case D:
                    values[i] = DeviceCallback.CurrencyCode.D;
                    break;
                case DIRHAM:
                    values[i] = DeviceCallback.CurrencyCode.DIRHAM;
                    break;
                case DOLLAR:
                    values[i] = DeviceCallback.CurrencyCode.DOLLAR;
                    break;
                case DOT:
                    values[i] = DeviceCallback.CurrencyCode.DOT;
                    break;
                case E:
                    values[i] = DeviceCallback.CurrencyCode.E;
                    break;
                case EURO:
                    values[i] = DeviceCallback.CurrencyCode.EURO;
                    break;
                case F:
                    values[i] = DeviceCallback.CurrencyCode.F;
                    break;
                case G:
                    values[i] = DeviceCallback.CurrencyCode.G;
                    break;
                case H:
                    values[i] = DeviceCallback.CurrencyCode.H;
                    break;
                case I:
                    values[i] = DeviceCallback.CurrencyCode.I;
                    break;
                case J:
                    values[i] = DeviceCallback.CurrencyCode.J;
                    break;
                case K:
                    values[i] = DeviceCallback.CurrencyCode.K;
                    break;
                case L:
                    values[i] = DeviceCallback.CurrencyCode.L;
                    break;
                case M:
                    values[i] = DeviceCallback.CurrencyCode.M;
                    break;
                case N:
                    values[i] = DeviceCallback.CurrencyCode.N;
                    break;
                case O:
                    values[i] = DeviceCallback.CurrencyCode.O;
                    break;
                case P:
                    values[i] = DeviceCallback.CurrencyCode.P;
                    break;
                case POUND:
                    values[i] = DeviceCallback.CurrencyCode.POUND;
                    break;
                case Q:
                    values[i] = DeviceCallback.CurrencyCode.Q;
                    break;
                case R:
                    values[i] = DeviceCallback.CurrencyCode.R;
                    break;
                case RIYAL:
                    values[i] = DeviceCallback.CurrencyCode.RIYAL;
                    break;
                case RIYAL_2:
                    values[i] = DeviceCallback.CurrencyCode.RIYAL_2;
                    break;
                case RUPEE:
                    values[i] = DeviceCallback.CurrencyCode.RUPEE;
                    break;
                case S:
                    values[i] = DeviceCallback.CurrencyCode.S;
                    break;
                case SLASH_AND_DOT:
                    values[i] = DeviceCallback.CurrencyCode.SLASH_AND_DOT;
                    break;
                case SPACE:
                    values[i] = DeviceCallback.CurrencyCode.SPACE;
                    break;
                case T:
                    values[i] = DeviceCallback.CurrencyCode.T;
                    break;
                case U:
                    values[i] = DeviceCallback.CurrencyCode.U;
                    break;
                case V:
                    values[i] = DeviceCallback.CurrencyCode.V;
                    break;
                case W:
                    values[i] = DeviceCallback.CurrencyCode.W;
                    break;
                case WON:
                    values[i] = DeviceCallback.CurrencyCode.WON;
                    break;
                case X:
                    values[i] = DeviceCallback.CurrencyCode.X;
                    break;
                case Y:
                    values[i] = DeviceCallback.CurrencyCode.Y;
                    break;
                case YEN:
                    values[i] = DeviceCallback.CurrencyCode.YEN;
                    break;
                case YUAN:
                    values[i] = DeviceCallback.CurrencyCode.YUAN;
                    break;
                case Z:
                    values[i] = DeviceCallback.CurrencyCode.Z;
                    break;
                case NEW_SHEKEL:
                    values[i] = DeviceCallback.CurrencyCode.NEW_SHEKEL;
                    break;
                case DONG:
                    values[i] = DeviceCallback.CurrencyCode.DONG;
                    break;
                case RUPIAH:
                    values[i] = DeviceCallback.CurrencyCode.RUPIAH;
                    break;
                case SOL:
                    values[i] = DeviceCallback.CurrencyCode.SOL;
                    break;
                case PESO:
                    values[i] = DeviceCallback.CurrencyCode.PESO;
                    break;
                case FORINT:
                    values[i] = DeviceCallback.CurrencyCode.FORINT;
                    break;
                case KRONA:
                    values[i] = DeviceCallback.CurrencyCode.KRONA;
                    break;
                case KRONE:
                    values[i] = DeviceCallback.CurrencyCode.KRONE;
                    break;
                case LEI:
                    values[i] = DeviceCallback.CurrencyCode.LEI;
                    break;
                case REAL:
                    values[i] = DeviceCallback.CurrencyCode.REAL;
                    break;
                case ZLOTY:
                    values[i] = DeviceCallback.CurrencyCode.ZLOTY;
                    break;
                // Any CurrencyCharacter without a case here discards the partly filled array and
                // makes the whole conversion return null, so a new CurrencyCharacter constant
                // needs its own case here to be convertible.
                default:
                    // should not have any unexpected value
                    return null;
            }
        }
        // Reached only when every element matched a case, so no slot of values is left null.
        return values;
    }

    /**
     * Split TLV data
     * @param tlvData TLV data
     * @return a list of tags
     */
    static List<String> splitTlvTags(String tlvData) {
        // The input is read as a plain run of BER tags with no length or value bytes between them,
        // and each tag is returned as upper-case hex. Example: "9f025F2A9C" yields "9F02", "5F2A"
        // and "9C".
        List<String> tags = new ArrayList<String>();

        // hexToBytes throws IllegalArgumentException on a non-hex character and
        // StringIndexOutOfBoundsException on odd length; neither is caught here, so the caller
        // receives them.
        byte[] data = hexToBytes(tlvData);
        String tag = "";

        // tagLength counts the bytes already taken into the open tag after its first byte; zero
        // means the next byte starts a new tag.
        int tagLength = 0;
        for (int i = 0; i < data.length; i++) {
            tag += byteToHex(data[i]);
            // A first byte whose low five bits are all ones announces more tag bytes, and each
            // later byte with bit 8 set announces another. Trace "9F02": 0x9F & 0x1F is 0x1F, so
            // the tag stays open; 0x02 has bit 8 clear, so "9F02" is closed. A single byte such as
            // 0x9C, low bits 11100, closes at once.
            if ((tagLength == 0 && ((data[i] & (byte) 0x1F) == (byte) 0x1F)) || (tagLength > 0 && (data[i] & (byte) 0x80) == (byte) 0x80)) {
                tagLength++;
            } else {
                // If the data ends while a tag is still open, that partial tag is never added, so
                // trailing continuation bytes are dropped without an error.
                tags.add(tag);
                tag = "";
                tagLength = 0;
            }
        }
        // An empty input gives an empty list, since hexToBytes returns a zero-length array and the
        // loop never runs.
        return tags;
    }

    /**
     * BER encodes a data length
     * @param length length
     * @return BER encoded data length
     */
    static String encodeBerLength(int length) {
        // Short form for lengths below 128 is the length alone as even-length hex, e.g. 5 gives
        // "05". Long form is 0x80 plus the count of length bytes, followed by the length: 200
        // gives "81c8" and 300 gives "12c", padded to "012c", then "82012c". Integer.toString
        // writes lower-case letters, so the result can mix cases with upper-case tags.
        String hexLength = Integer.toString(length, 16);
        while (hexLength.length() % 2 != 0) {
            hexLength = "0" + hexLength;
        }
        // numBytes is used only by the long form, where it counts the bytes that follow the prefix
        // byte.
        int numBytes = hexLength.length() / 2;
        // 128 is the first length that needs the long form, because a short-form byte must keep
        // bit 8 clear and so holds at most 127.
        if (length < 128) {
            return hexLength;
        } else {
            return Integer.toString(0x80 | numBytes, 16) + hexLength;
        }
    }

    /**
     * Check if the CAPK fields are valid
     * @param capkFields {@code Hashtable<String, String>} key-value pairs, no limit for number of entries
     * @return {@code Boolean}
     */
    static boolean isValidCapkFields(Hashtable<String, String> capkFields) {
        // Each recognised key, matched without regard to case, must hold hex of an exact byte
        // count: location, exponent and index 1 byte, size 2, rid 5, checksum 20; modulus only
        // needs to be non-empty even-length hex. Keys not named here are ignored, an empty table
        // passes, and the first failing entry returns false.
        Object[] keys = capkFields.keySet().toArray();
        Arrays.sort(keys);
        for (Object keyObject : keys) {
            String key = (String) keyObject;
            String value = capkFields.get(key);
            // isChecking marks keys with a fixed length; the modulus branch leaves it false, so
            // only its own hex test applies to it.
            boolean isChecking = false;
            int length = 0;

            if (key.equalsIgnoreCase("location")) {
                isChecking = true;
                length = 1;
            } else if (key.equalsIgnoreCase("rid")) {
                isChecking = true;
                length = 5;
            } else if (key.equalsIgnoreCase("exponent")) {
                isChecking = true;
                length = 1;
            } else if (key.equalsIgnoreCase("checksum")) {
                isChecking = true;
                length = 20;
            } else if (key.equalsIgnoreCase("size")) {
                isChecking = true;
                length = 2;
            } else if (key.equalsIgnoreCase("index")) {
                isChecking = true;
                length = 1;
            } else if (key.equalsIgnoreCase("modulus")) {
                // Modulus has no length rule, only the hex test, which also rejects an empty
                // value.
                if (isHexString(value) == false) {
                    return false;
                }
            }

            if (isChecking) {
                // length is in bytes, so it is doubled to compare with the hex character count;
                // rid, for example, needs exactly 10 characters.
                if (value.length() != length*2 || isHexString(value) == false) {
                    return false;
                }
            }
        }

        // Reached only when every checked key passed, or when no key was recognised at all.
        return true;
    }// isValidCapkFields

    /**
     * Check if the supplied hex data string is valid
     * @param value hex string
     * @return {@code Boolean}
     */
    static boolean isHexString(String value) {
        // check for null or empty or isn't even
        if (value == null || value.length() == 0 || value.length() % 2 != 0) {
            return false;
        }

        // Empty and odd-length strings were already refused above, so hexToBytes only sees even
        // lengths from this path. Its result is discarded: only whether it throws matters, and
        // both upper- and lower-case letters pass.
        try {
            DeviceDataUtil.hexToBytes(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }// isHexString

    /**
     * Convert hex data string to byte array
     * @param s hex data string
     * @return byte array
     */
    static byte[] hexToBytes(String s) {
        // Each pair of characters becomes one byte, high nibble first, e.g. "1a" gives 0x1A. Input
        // must be non-null and even in length: null throws NullPointerException, and an odd length
        // throws StringIndexOutOfBoundsException at charAt(i + 1) on the last pair.
        byte[] output = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            // highByte and lowByte start as character codes and are overwritten with their nibble
            // values 0 to 15 below.
            int highByte = s.charAt(i);
            int lowByte = s.charAt(i + 1);

            if (highByte >= '0' && highByte <= '9') {
                highByte = highByte - '0';
            } else if (highByte >= 'A' && highByte <= 'F') {
                highByte = highByte - 'A' + 10;
            } else if (highByte >= 'a' && highByte <= 'f') {
                highByte = highByte - 'a' + 10;
            } else {
                // Any character outside 0-9, A-F and a-f, spaces included, stops the conversion
                // with IllegalArgumentException; isHexString and isValidBerTag depend on this
                // throw.
                throw new IllegalArgumentException();
            }

            if (lowByte >= '0' && lowByte <= '9') {
                lowByte = lowByte - '0';
            } else if (lowByte >= 'A' && lowByte <= 'F') {
                lowByte = lowByte - 'A' + 10;
            } else if (lowByte >= 'a' && lowByte <= 'f') {
                lowByte = lowByte - 'a' + 10;
            } else {
                throw new IllegalArgumentException();
            }

            // value can reach 255; the byte cast keeps the bit pattern, so 0xFF is stored as -1.
            int value = (highByte << 4) | lowByte;
            output[i / 2] = (byte) value;
        }
        return output;
    }

    /**
     * Check if the string is neither null nor empty
     * @param string string to check
     * @return {@code Boolean}
     */
    static boolean isNotEmpty(String string) {
        // equalsIgnoreCase with "" matches only the empty string, so a string of spaces counts as
        // not empty.
        return string != null && !string.equalsIgnoreCase("");
    }

    /**
     * Check if the supplied hex data string is valid tag
     * @param tag hex data string
     * @return {@code Boolean}
     */
    static boolean isValidBerTag(String tag) {
        // The hex check comes first and also rejects empty and odd-length strings before any byte
        // is inspected.
        if (!isHexString(tag)) {
            return false;
        }

        boolean isValidTag = true;
        byte[] tagBytes = DeviceDataUtil.hexToBytes(tag);
        // Single-byte tags pass unless they are 00 or FF; the low-five-bits rule is not applied to
        // them, so "1F" on its own is accepted.
        if (tagBytes.length == 1) {
            // 1 byte tag
            if (tagBytes[0] == (byte) 0x00 || tagBytes[0] == (byte) 0xFF) {
                // skip tag '00' and tag 'FF'
                isValidTag = false;
            }
        } else {
            // A multi-byte tag must start with a byte whose low five bits are 11111, such as 0x9F
            // or 0xDF; a first byte like 0x5A followed by more bytes fails.
            if ((tagBytes[0] & (byte) 0x1F) != (byte) 0x1F) {
                // false if b1-5 of the first byte are not '11111'
                isValidTag = false;
            } else {
                // multi-byte tag
                for (int i = 1; i < tagBytes.length; i++) {
                    // The second byte must have a non-zero value in bits 1-7, so "9F80" and "9F00"
                    // both fail here.
                    if (i == 1 && (tagBytes[i] & (byte) 0x7F) == (byte) 0x00) {
                        // skip b1-7 of 2nd byte are '0000000'
                        isValidTag = false;
                        break;
                    }

                    // Worked example "DF8234": 0xDF opens the tag, 0x82 is a middle byte with bit
                    // 8 set, 0x34 is the last byte with bit 8 clear, so the tag is valid. "DF82"
                    // fails because its last byte has bit 8 set.
                    if (i == tagBytes.length-1) { // check last byte
                        if ((tagBytes[i] & (byte) 0x80) != (byte) 0x00) {
                            // false if b8 != '0' in last byte
                            isValidTag = false;
                            break;
                        }
                    } else {
                        if ((tagBytes[i] & (byte) 0x80) == (byte) 0x00) {
                            // false if b8 == '0' in non-last bytes
                            isValidTag = false;
                            break;
                        }
                    }
                }
            }
        }

        // The loop stops at the first broken rule, so isValidTag keeps true only when every byte
        // passed.
        return isValidTag;
    }

    /**
     * Run getprop and collect the values of all output lines containing the given text
     * @param filter text to search for in each line
     * @return the concatenated values
     */
    static String getPropValues(String filter) {
        // Runs the getprop binary with stderr merged into stdout, so any error text is scanned
        // with the filter too, and reads the output until end of stream.
        Process process = null;
        try {
            process = new ProcessBuilder().command("/system/bin/getprop").redirectErrorStream(true).start();
        } catch (IOException e) {
        }
        InputStream inputStream = process.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder values = new StringBuilder();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // The filter is matched anywhere in the line, key or value alike, so a short
                // filter can match several properties; their values are appended one after another
                // with no separator.
                if (line.contains(filter)) {
                    // line format: [key]: [value]
                    String value = line.substring(line.indexOf("]: [") + 4);
                    values.append(value.substring(0, value.length() - 1));
                }
            }
        } catch (IOException e) {
        }
        System.out.println(inputStream);
        // The child process is destroyed only after its output has been read to the end.
        process.destroy();
        return values.toString();
    }

    /**
     * Replace 'f'/'F' with 'X' and strip the trailing 'X' padding
     * @param value value to strip
     * @return value without trailing padding
     */
    static String stripTrailingPadding(String value) {
        // convert to 'X' for padding
        String maskedValue = value.replaceAll("f", "X").replaceAll("F", "X");

        // strip out padding
        while (maskedValue.endsWith("X")) {
            // Every f or F was turned into X, not only trailing ones, and an X already in the
            // value also counts as padding: "1234FFFF" gives "1234", while "12F4FF" gives "12X4".
            // A value made only of padding gives an empty string.
            maskedValue = maskedValue.substring(0, maskedValue.length() - 1);
        }
        return maskedValue;
    }

    /**
     * Convert from CAPK to CapkRecord format
     * @param capk CAPK struct
     * @return CapkRecord struct
     */
    static CapkRecord toCapkRecord(CAPK capk) {
        // Copies the seven fields one by one; the new record holds the same String objects, and
        // since Strings are immutable neither side can change the other's values through them.
        // toCapk does the reverse copy.
        if (capk == null) {
            return null;
        }
        CapkRecord res = new CapkRecord();
        res.checksum = capk.checksum;
        res.exponent = capk.exponent;
        res.index = capk.index;
        res.location = capk.location;
        res.modulus = capk.modulus;
        res.rid = capk.rid;
        res.size = capk.size;
        return res;
    }

    /**
     * Convert Hex string to ASCII
     * @param hexString the Hex data
     * @return the ASCII text
     */
    static String hexToAscii(String hexString) {
        // Null input and input of odd length after space removal both give an empty string instead
        // of an error.
        if (hexString == null) {
            return "";
        }

        // Spaces are removed so a spaced dump such as "41 42" converts like "4142"; other
        // separators are kept and make parseInt fail.
        if (hexString.contains(" ")) {
            hexString = hexString.replaceAll(" ", "");
        }

        if (hexString.length() % 2 != 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexString.length(); i += 2) {
            String str = hexString.substring(i, i + 2);
            // Each byte value becomes the char with that code, e.g. "4142" gives "AB"; bytes 0x80
            // to 0xFF become chars U+0080 to U+00FF, with no multi-byte decoding. A non-hex pair
            // makes Integer.parseInt throw NumberFormatException.
            sb.append((char) Integer.parseInt(str, 16));
        }
        return sb.toString();
    }

    /**
     * Check all fields are valid for CAPK
     * @param capk CAPK
     * @return {@code Boolean}
     */
    static boolean isValidCapk(CAPK capk) {
        // Lengths are counted in hex characters: location and index 2, size 4, rid 10, checksum
        // 40, and exponent 2 or 6, one or three bytes, where isValidCapkFields allows only one
        // byte. Modulus has no length limit but must be non-empty even-length hex. capk and its
        // location, rid, exponent, checksum, size and index must be non-null, since length() is
        // called on them directly.
        if (capk.location.length() != 2) {
            return false;
        } else if (capk.rid.length() != 10) {
            return false;
        }  else if (!(capk.exponent.length() == 2 || capk.exponent.length() == 6)) {
            return false;
        } else if (capk.checksum.length() != 40) {
            return false;
        } else if (capk.size.length() != 4) {
            return false;
        } else if (capk.index.length() != 2) {
            return false;
        } else if (isHexString(capk.location) == false) {
            return false;
        } else if (isHexString(capk.rid) == false) {
            return false;
        } else if (isHexString(capk.exponent) == false) {
            return false;
        } else if (isHexString(capk.checksum) == false) {
            return false;
        } else if (isHexString(capk.size) == false) {
            return false;
        } else if (isHexString(capk.index) == false) {
            return false;
        } else if (isHexString(capk.modulus) == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Convert a list of CAPK to String format
     * @param capks list of CAPK
     * @return represented by a String
     */
    static String capkListToString(List<CAPK> capks) {
        // Each CAPK is wrapped in its own braces and entries are joined by ", ", so two keys give
        // "{{...}, {...}}" and an empty list gives "{}". A null element prints as "{}" because
        // describeCapk returns an empty string for it.
        String str = "{";
        for (int i = 0; i < capks.size(); i++) {
            str = str + "{" + describeCapk(capks.get(i)) + "}";
            if (i < capks.size()-1) {
                str = str + ", ";
            }
        }
        str = str + "}";
        return str;
    }

    /**
     * Convert a map in String format
     * @param hash k-v map
     * @return represented by a String
     */
    static String mapToString(Hashtable<String, Object> hash) {
        // Keys are sorted so the text does not depend on hash order, and a null table gives "{}".
        // Example: a String[] {"x", "y"} under "a" and 1 under "b" print as "{a=[x, y], b=1}".
        String str = "{";
        if (hash != null) {
            Object[] keys = hash.keySet().toArray();
            Arrays.sort(keys);
            int i = 0;
            for (Object keyObject : keys) {
                String key = (String) keyObject;
                str += key + "=";
                Object value = hash.get(key);
                // CurrencyCharacter[] is tested first because it would otherwise reach the
                // Object[] branch and print with square brackets instead of the braces from
                // currencyCharsToString.
                if (value instanceof BBDeviceController.CurrencyCharacter[]) {
                    str += currencyCharsToString((BBDeviceController.CurrencyCharacter[]) value);
                } else if (value instanceof String[]) {
                    str += Arrays.toString((String[]) value);
                } else if (value instanceof int[]) {
                    // Each primitive array type needs its own Arrays.toString overload, because
                    // the Object[] cast in the generic array branch below would throw
                    // ClassCastException for them.
                    str += Arrays.toString((int[]) value);
                } else if (value instanceof float[]) {
                    str += Arrays.toString((float[]) value);
                } else if (value instanceof double[]) {
                    str += Arrays.toString((double[]) value);
                } else if (value instanceof short[]) {
                    str += Arrays.toString((short[]) value);
                } else if (value instanceof long[]) {
                    str += Arrays.toString((long[]) value);
                } else if (value instanceof byte[]) {
                    str += Arrays.toString((byte[]) value);
                } else if (value instanceof char[]) {
                    str += Arrays.toString((char[]) value);
                } else if (value instanceof boolean[]) {
                    str += Arrays.toString((boolean[]) value);
                } else if (value.getClass().isArray()) {
                    // Only reference arrays reach this branch, so the cast to Object[] holds;
                    // nested arrays inside print with their default toString.
                    str += Arrays.toString((Object[]) value);
                } else {
                    // Non-array values use their own toString; Hashtable never stores null values,
                    // so value is not null here.
                    str += value;
                }

                // The separator follows every entry except the last, tracked by i against the
                // sorted key count.
                if (i < keys.length-1) {
                    str += ", ";
                }
                i++;
            }
        }
        str = str + "}";
        return str;
    }

    /**
     * Convert a list of BBDeviceController.CurrencyCharacter to String format
     * @param currencyChars list of BBDeviceController.CurrencyCharacter
     * @return represented by a String
     */
    static String currencyCharsToString(BBDeviceController.CurrencyCharacter[] currencyChars) {
        // Joins the enum names with ", " inside braces, e.g. "{DOLLAR, DOT}"; null and empty
        // arrays both give "{}", and a null element prints as "null".
        String str = "{";
        if (currencyChars != null) {
            for (int i = 0; i < currencyChars.length; i++) {
                str += currencyChars[i];
                if (i < currencyChars.length-1) {
                    str += ", ";
                }
            }
        }
        str = str + "}";
        return str;
    }

    /**
     * Parse hex string into integer
     * @param s hex string
     * @return integer
     */
    static int parseHexInt(String s) {
        // Accepts upper- or lower-case digits and an optional sign; null, empty or non-hex input
        // throws NumberFormatException, and so does anything above 7FFFFFFF, which does not fit an
        // int. parseHexIntOrDefault returns a fallback for the same cases.
        return Integer.parseInt(s, 16);
    }

    /**
     * Convert integer value to 4-digit hex string
     * @param value source value
     * @return dest represented in hex string
     */
    static String toHex4(int value) {
        // Zero-pads to at least four upper-case digits, e.g. 26 gives "001A"; values above 0xFFFF
        // give more digits, and negative values print as eight-digit two's complement, so -1 gives
        // "FFFFFFFF".
        return String.format("%04X", value);
    }

    /**
     * Convert bytes to hex string
     * @param bytes source data
     * @return dest represented in hex string
     */
    static String bytesToHex(byte[] bytes) {
        // Two characters per byte, so the result is twice as long as the array, and an empty array
        // gives "".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The & 0xFF turns a signed byte such as -1 into 255, so it prints "FF" instead of
            // indexing HEX_DIGITS with a negative number.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Convert the first numOfBytes bytes to hex string
     * @param bytes source
     * @param numOfBytes length
     * @return dest represented in hex string
     */
    static String bytesToHexPrefix(byte[] bytes, int numOfBytes) {
        // length is the smaller of the array size and numOfBytes, raised to zero if negative: a
        // negative numOfBytes gives "", a prefix longer than the array converts the whole array,
        // and 4 bytes with numOfBytes 2 give 4 hex characters.
        int length = (bytes.length < numOfBytes ? bytes.length : numOfBytes);
        char[] hexChars = new char[ (length < 0 ? 0 : length) * 2 ];
        // The loop bound repeats both limits, so it fills exactly the characters allocated above.
        for ( int j = 0; (j < bytes.length) && (j < numOfBytes); j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Convert a byte to hex string
     * @param b source data
     * @return dest represented in hex string
     */
    static String byteToHex(byte b) {
        // Single-byte form of bytesToHex, used to append tag bytes in splitTlvTags and currency
        // bytes in encodeValue; e.g. (byte) 0x9F gives "9F".
        char[] hexChars = new char[2];
        int v = b & 0xFF;
        hexChars[0] = HEX_DIGITS[v >>> 4];
        hexChars[1] = HEX_DIGITS[v & 0x0F];
        return new String(hexChars);
    }

    /**
     * Read an Android system property, falling back to dflt
     * @param key key to search
     * @param dflt default result value
     * @return value associated with key, or return dflt if result null or the lookup fails
     */
    static String getSystemPropertyOrDefault(String key, String dflt) {
        // android.os.SystemProperties is not part of the public SDK, so it is reached by
        // reflection; its static get(String, String) is called with null as its own default, and a
        // null result falls back to dflt.
        try {
            @SuppressWarnings("rawtypes")
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // Passing the Class object as invoke's target is allowed for a static method, where
            // the target argument is ignored.
            String result = (String) systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, key, null);
            if (result == null) {
                result = dflt;
            }
            return result;
        }  catch (Throwable exception) {
            // Any Throwable, such as a missing class or method or a refused access, yields dflt,
            // so this method does not throw.
            return dflt;
        }
    }

    /**
     * Right pad with '0' to length, or truncate to length
     * @param value the String input to expand/truncate to length
     * @param length desired length for output
     * @return output String with length length
     */
    static String fixLengthRightPad(String value, int length) {
        // Pads on the right with '0' or cuts on the right: "12" with length 5 gives "12000", and
        // "12345" with length 3 gives "123". A null value throws NullPointerException.
        if (value.length() > length) {
            value = value.substring(0, length);
        } else {
            while (value.length() < length) {
                value = value + "0";
            }
        }
        return value;
    }

    /**
     * Build a TLV hex string
     * @param tag tag
     * @param value hex value, treated as empty if null
     * @return TLV hex string, or null if tag is null
     */
    static String buildTlv(String tag, String value) {
        // The length field counts bytes, value characters divided by two, e.g. tag "9C" with value
        // "04" gives "9C0104", and a null value gives the tag followed by "00". value is not
        // checked for hex, and an odd length is rounded down in the length byte.
        if (tag == null) {
            return null;
        }
        if (value == null) {
            value = "";
        }
        return tag + encodeBerLength(value.length() / 2) + value;
    }

    /**
     * Parse hex string into integer
     * @param s hex string
     * @param defaultValue value returned if parsing fails
     * @return integer
     */
    static int parseHexIntOrDefault(String s, int defaultValue) {
        // Any exception from Integer.parseInt, including for null, "" or out-of-range input,
        // returns defaultValue; e.g. ("1A", -1) gives 26 and ("zz", -1) gives -1.
        try {
            return Integer.parseInt(s, 16);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Encode value
     * @param value value
     * @param type type to encode the value as
     * @return encodedValue hex
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static <T> String encodeValue(Object value, Class<T> type) {
        // Returns hex for value as type, or null when value has the wrong Java type for that type
        // or is refused; a type with no branch also gives null. No length limits apply here;
        // encodeTlvValue adds those for each tag.
        String encodedValue = null;

        if (type == byte[].class) {
            // String input is left-padded to even length, e.g. "ABC" becomes "0ABC", and must then
            // be valid hex. "" fails isHexString and gives null, while an empty byte[] below gives
            // "", which callers have to check for themselves.
            if (value instanceof String) {
                encodedValue = (String) value;
                while (encodedValue.length() % 2 != 0) {
                    encodedValue = "0" + encodedValue;
                }

                if (!DeviceDataUtil.isHexString(encodedValue)) {
                    encodedValue = null;
                }
            } else if (value instanceof byte[]) {
                encodedValue = DeviceDataUtil.bytesToHex((byte[]) value);
            }
        } else if (type == BBDeviceController.CheckCardMode.class) {
            if (value instanceof BBDeviceController.CheckCardMode) {
                BBDeviceController.CheckCardMode cardMode = (BBDeviceController.CheckCardMode) value;
                // One bit per way of reading: swipe 01, insert 02, tap 04. Other CheckCardMode
                // values return null, so the tag is rejected.
                if (cardMode == BBDeviceController.CheckCardMode.SWIPE) {
                    encodedValue = "01";
                } else if (cardMode == BBDeviceController.CheckCardMode.INSERT) {
                    encodedValue = "02";
                } else if (cardMode == BBDeviceController.CheckCardMode.TAP) {
                    encodedValue = "04";
                } else if (cardMode == BBDeviceController.CheckCardMode.SWIPE_OR_INSERT) {
                    encodedValue = "03";
                } else if (cardMode == BBDeviceController.CheckCardMode.SWIPE_OR_TAP) {
                    encodedValue = "05";
                } else if (cardMode == BBDeviceController.CheckCardMode.INSERT_OR_TAP) {
                    encodedValue = "06";
                } else if (cardMode == BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP) {
                    encodedValue = "07";
                }
            }
        } else if (type == Integer.class) {
            String hexString = null;
            int intValue = 0;
            if (value instanceof String) {
                // Strings are read as decimal, not hex, so "255" gives "ff"; a non-numeric string
                // makes Integer.parseInt throw NumberFormatException out of this method.
                intValue = Integer.parseInt((String) value);
            } else if (value instanceof Integer) {
                intValue = ((Integer) value).intValue();
            } else {
                intValue = -1; // invalid
            }

            // Negative numbers and unsupported value types give null. Integer.toHexString writes
            // lower-case letters, and the padding makes the length even: 300 gives "12c", then
            // "012c"; 0 gives "00".
            if (intValue >= 0) {
                hexString = Integer.toHexString(intValue);
                while (hexString.length() % 2 != 0) {
                    hexString = "0" + hexString;
                }
                encodedValue = hexString;
            }
        } else if (type == BBDeviceController.CurrencyCharacter[].class) {
            if (value instanceof BBDeviceController.CurrencyCharacter[]) {
                BBDeviceController.CurrencyCharacter[] currencyCodes = (BBDeviceController.CurrencyCharacter[]) value;
                String hexString = "";
                for (int i = 0; i < currencyCodes.length; i++) {
                    // Each CurrencyCharacter becomes one byte through CurrencyCodeTable.codeMap,
                    // so the hex has two characters per element; an empty array builds "" and
                    // therefore stays null below.
                    hexString += DeviceDataUtil.byteToHex(CurrencyCodeTable.codeMap.get(currencyCodes[i]));
                }

                if (!hexString.equals("")) {
                    encodedValue = hexString;
                }
            }
        } else if (type == Boolean.class) {
            if (value instanceof String) {
                // A String is first read as a decimal number and only positive numbers mean true,
                // so "2" gives "01" while "0" and "-1" give "00". Text that is not a number falls
                // back to Boolean.parseBoolean, where only "true" in any case gives "01".
                int valueInt = 0;
                try {
                    valueInt = Integer.parseInt((String) value);
                } catch (Exception ex) {
                    if (Boolean.parseBoolean((String) value)) {
                        valueInt = 1;
                    }
                }
                encodedValue = (valueInt > 0? "01": "00");
            } else if (value instanceof Boolean) {
                encodedValue = ((Boolean) value? "01": "00");
            } else if (value instanceof Integer) {
                encodedValue = (((Integer) value).intValue() > 0? "01": "00");
            }
        } else if (type == String.class) {
            if (value instanceof String) {
                // String values pass through unchanged with no hex or length check; the byte count
                // later taken from them is their length divided by two.
                encodedValue = (String) value;
            }
        } else if (type == BBDeviceController.CardScheme.class) {
            if (value instanceof BBDeviceController.CardScheme) {
                BBDeviceController.CardScheme cardScheme = (BBDeviceController.CardScheme) value;
                // Only these three schemes have codes; any other CardScheme leaves the result
                // null.
                if (cardScheme == BBDeviceController.CardScheme.VISA) {
                    encodedValue = "01";
                } else if (cardScheme == BBDeviceController.CardScheme.MASTER) {
                    encodedValue = "02";
                } else if (cardScheme == BBDeviceController.CardScheme.UNIONPAY) {
                    encodedValue = "03";
                }
            }
        } else if (type == BooleanFlag.class) {
            // BooleanFlag inverts the mapping: true encodes as "00" and false as "01", the reverse
            // of the Boolean branch. Any non-Boolean value gives null.
            if (value instanceof Boolean) {
                encodedValue = ((Boolean) value? "00": "01");
            }
        }

        // null here means the value was refused or the type is unknown; callers turn that into a
        // refused tag.
        return encodedValue;
    }

    /**
     * Encode Tag-Value
     * @param value value
     * @param tag tag
     * @return TLV hex, or null if the value is invalid for the tag
     */
    static String encodeTlvValue(Object value, String tag) {
        // Chooses a value rule by tag, compared without regard to case, then returns tag + BER
        // length + value, or null when the tag is unknown or the value is refused. The tag is
        // copied into the output as given, so a lower-case tag stays lower-case.
        String encodedValue = null;

        if (tag.equalsIgnoreCase("DF0E")) {
            encodedValue = encodeValue(value, BBDeviceController.CheckCardMode.class);
        } else if (tag.equalsIgnoreCase("DF65")
                || tag.equalsIgnoreCase("DF60")
                || tag.equalsIgnoreCase("DF68")
                || tag.equalsIgnoreCase("DF67")
                || tag.equalsIgnoreCase("DF61")
                || tag.equalsIgnoreCase("DF64")
                || tag.equalsIgnoreCase("DF62")
                || tag.equalsIgnoreCase("DF63")) {
            // unsigned decimal integer, zero-padded to 4 digits
            int intValue = 0;
            if (value instanceof String) {
                // A non-numeric String makes parseInt throw NumberFormatException out of this
                // method, both in this branch and in the DF8234 branch.
                intValue = Integer.parseInt((String) value);
            } else if (value instanceof Integer) {
                intValue = ((Integer) value).intValue();
            } else {
                intValue = -1; // invalid
            }

            // Decimal digits are written straight into the hex string, one digit per nibble: 25
            // gives "0025", two bytes, while 12345 has five digits and gives null. Values of other
            // types become -1 and give null.
            if (intValue >= 0) {
                encodedValue = "" + intValue;
                while (encodedValue.length() < 4) {
                    encodedValue = "0" + encodedValue;
                }
                if (encodedValue.length() > 4) {
                    encodedValue = null;
                }
            }
        } else if (tag.equalsIgnoreCase("DF8234")) {
            // unsigned decimal integer, zero-padded to 2 digits
            int intValue = 0;
            if (value instanceof String) {
                intValue = Integer.parseInt((String) value);
            } else if (value instanceof Integer) {
                intValue = ((Integer) value).intValue();
            } else {
                intValue = -1; // invalid
            }

            // Same rule with two digits: 7 gives "07", one byte, and 100 gives null.
            if (intValue >= 0) {
                encodedValue = "" + intValue;
                while (encodedValue.length() < 2) {
                    encodedValue = "0" + encodedValue;
                }
                if (encodedValue.length() > 2) {
                    encodedValue = null;
                }
            }
        } else if (tag.equalsIgnoreCase("DF8729")
                || tag.equalsIgnoreCase("DF874F")
                || tag.equalsIgnoreCase("DF75")) {
            // unsigned integer, 1 byte
            encodedValue = encodeValue(value, Integer.class);
            // At most two hex characters means 0 to 255: 255 gives "ff", and 256 gives "0100" and
            // so null.
            if (encodedValue == null || encodedValue.length() > 2) {
                encodedValue = null;
            } else {
                while (encodedValue.length() % 2 != 0) {
                    encodedValue = "0" + encodedValue;
                }
            }
        } else if (tag.equalsIgnoreCase("DF39")) {
            // unsigned integer, 2 bytes
            encodedValue = encodeValue(value, Integer.class);
            // At most four hex characters means 0 to 65535, then left-padded to two bytes: 5 gives
            // "0005".
            if (encodedValue == null || encodedValue.length() > 4) {
                encodedValue = null;
            } else {
                while (encodedValue.length() < 4) {
                    encodedValue = "0" + encodedValue;
                }
            }
        } else if (tag.equalsIgnoreCase("DF8236")
                || tag.equalsIgnoreCase("DF826C")
                || tag.equalsIgnoreCase("DF826D")
                || tag.equalsIgnoreCase("DF8235")) {
            // These tags accept any String as it is, with no hex check.
            encodedValue = encodeValue(value, String.class);
        } else if (tag.equalsIgnoreCase("DF32")) {
            // Default Transaction Currency Code
            encodedValue = encodeValue(value, BBDeviceController.CurrencyCharacter[].class);
        } else if (tag.equalsIgnoreCase("DF14")
                || tag.equalsIgnoreCase("DF21")
                || tag.equalsIgnoreCase("CA")
                || tag.equalsIgnoreCase("DF824B")
                || tag.equalsIgnoreCase("9F22")
                || tag.equalsIgnoreCase("DF824F")
                || tag.equalsIgnoreCase("DF824D")
                || tag.equalsIgnoreCase("DF824A")
                || tag.equalsIgnoreCase("DF824E")
                || tag.equalsIgnoreCase("DF8250")
                || tag.equalsIgnoreCase("DF8254")
                || tag.equalsIgnoreCase("DF8255")
                || tag.equalsIgnoreCase("DF8256")
                || tag.equalsIgnoreCase("DF5C")
                || tag.equalsIgnoreCase("DF1E")
                || tag.equalsIgnoreCase("DF1D")
                || tag.equalsIgnoreCase("DF827D")
                || tag.equalsIgnoreCase("DF8303")
                || tag.equalsIgnoreCase("DF6F")
                || tag.equalsIgnoreCase("DF8666")
                || tag.equalsIgnoreCase("DF6C")) {
            // non-empty binary value
            encodedValue = encodeValue(value, byte[].class);
            // An empty byte[] encodes as "", and this check turns it into null, so none of these
            // tags is sent with a zero-length value.
            if (encodedValue == null || encodedValue.length() == 0) {
                encodedValue = null;
            }
        } else if (tag.equalsIgnoreCase("DF872B")) {
            // binary value, 3 bytes
            encodedValue = encodeValue(value, byte[].class);
            // Exactly three bytes, six hex characters; a String is only padded to even length, so
            // "ABC" becomes "0ABC" and fails.
            if (encodedValue == null || encodedValue.length() != 6) {
                encodedValue = null;
            }
        } else if (tag.equalsIgnoreCase("DF872F")) {
            // text, encoded as hex of its lower-case bytes
            if (value instanceof String) {
                String strValue = (String) value;
                if (strValue != null) {
                    // getBytes uses the platform default charset, so characters outside ASCII are
                    // encoded in that charset.
                    encodedValue = DeviceDataUtil.stringToHex(strValue.toLowerCase());
                }
            }
        } else if (tag.equalsIgnoreCase("DF8318")) {
            encodedValue = encodeValue(value, BBDeviceController.CardScheme.class);
        } else if (tag.equalsIgnoreCase("DF03")) {
            if (value instanceof String) {
                String clearText = (String) value;
                // Only 13 to 19 decimal digits are accepted, each sent as its character byte: 16
                // digits give 32 hex characters and BER length "10". A non-String value leaves the
                // result null.
                if (Pattern.matches("\\d{13,19}", clearText)) { // check length 13 to 19
                    encodedValue = DeviceDataUtil.bytesToHex(clearText.getBytes());
                } else {
                    encodedValue = null;
                }
            }
        } else if (tag.equalsIgnoreCase("DF875A")) {
            encodedValue = encodeValue(value, Boolean.class);
        } else if (tag.equalsIgnoreCase("DF875C")) {
            // 4 bytes, each 00 or 01
            encodedValue = encodeValue(value, byte[].class);
            if (encodedValue == null || encodedValue.length() != 8) {
                encodedValue = null;
            } else {
                // Each of the four bytes must be 00 or 01: "00010100" passes and "00020000" gives
                // null.
                byte[] encodedValueBytes = DeviceDataUtil.hexToBytes(encodedValue);
                for (int i = 0; i < encodedValueBytes.length; i++) {
                    if (encodedValueBytes[i] != (byte) 0x00 && encodedValueBytes[i] != (byte) 0x01) {
                        encodedValue = null;
                        break;
                    }
                }
            }
        } else if (tag.equalsIgnoreCase("DF875D")
                || tag.equalsIgnoreCase("DF877E")
                || tag.equalsIgnoreCase("DF8762")) {
            // Any non-negative int is allowed here with no byte limit, so larger values give
            // longer fields.
            encodedValue = encodeValue(value, Integer.class);
        } else if (tag.equalsIgnoreCase("DF2F")
                || tag.equalsIgnoreCase("DF30")) {
            // non-empty binary value
            encodedValue = encodeValue(value, byte[].class);
            if (encodedValue == null || encodedValue.length() == 0) {
                encodedValue = null;
            }
        } else if (tag.equalsIgnoreCase("DE")) {
            // DE uses BooleanFlag, so true is sent as "00" and false as "01".
            encodedValue = encodeValue(value, BooleanFlag.class);
        }

        if (encodedValue != null) {
            // The length is the value's byte count: DF39 with 5 gives "DF39" + "02" + "0005".
            // encodeBerLength writes hex letters in lower case for lengths from 10 upward.
            return tag + DeviceDataUtil.encodeBerLength(encodedValue.length() / 2) + encodedValue;
        }
        return null;
    }

    /**
     * Build transaction amount data
     * @param amount {@code String}
     * @param amountCashback {@code String}
     * @param currencyCode {@code String} 4-char
     * @param transactionType {@code BBDeviceController.TransactionType}
     * @return TLV composed of 9F02, 9F03, 5F2A, 5F36 and 9C tags
     */
    static String buildTransactionAmountData(Object amount, Object amountCashback, Object currencyCode, Object transactionType) {
        // Returns the records for 9F02, 9F03, 5F2A, 5F36 and 9C joined in that order, or null when
        // any input is refused. currencyCode and transactionType are required; a missing amount or
        // cashback counts as zero.
        if (currencyCode == null || transactionType == null) {
            return null;
        }

        String amountString = "";
        if (amount != null) {
            // Numbers are turned into text with their own toString, so a Double such as 1.0E7
            // gives "1.0E7" and later fails the digit pattern; a comma decimal separator such as
            // "10,50" is changed to "10.50".
            if (amount instanceof Float || amount instanceof Double || amount instanceof Short || amount instanceof Integer || amount instanceof Long || amount instanceof String) {
                amountString = "" + amount;
                amountString = amountString.replaceAll(",", ".");
            } else {
                // Any other amount type, such as BigDecimal, refuses the whole call.
                return null;
            }
        }

        String amountCashbackString = "";
        if (amountCashback != null) {
            if (amountCashback instanceof Float || amountCashback instanceof Double || amountCashback instanceof Short || amountCashback instanceof Integer || amountCashback instanceof Long || amountCashback instanceof String) {
                amountCashbackString = "" + amountCashback;
                amountCashbackString = amountCashbackString.replaceAll(",", ".");
            } else {
                return null;
            }
        }

        String currencyString = null;
        // A byte[] currency code is turned to hex first, so the bytes 0x08, 0x40 become "0840".
        if (currencyCode instanceof String || currencyCode instanceof byte[]) {
            if (currencyCode instanceof String) {
                currencyString = (String) currencyCode;
            } else if (currencyCode instanceof byte[]) {
                currencyString = DeviceDataUtil.bytesToHex((byte[]) currencyCode);
            } else {
                return null;
            }
            if (currencyString.equalsIgnoreCase("")) {
                return null;
            }

            // The code is left-padded with '0' to four characters, e.g. "840" becomes "0840";
            // longer codes and non-hex codes are refused, and only codes present in
            // currencyExponents go further.
            if (currencyString.length() > 4) {
                return null;
            } else {
                while (currencyString.length() < 4) {
                    currencyString = "0" + currencyString;
                }

                if (!DeviceDataUtil.isHexString(currencyString)) {
                    return null;
                }
            }
        } else {
            return null;
        }

        if (!(transactionType instanceof BBDeviceController.TransactionType)) {
            return null;
        }
        BBDeviceController.TransactionType transType = (BBDeviceController.TransactionType) transactionType;

        String hexString = "";

        // Missing amounts become "0", which passes the pattern; the positive checks below then
        // decide whether zero is allowed for the transaction type.
        if (amountString.equals("")) {
            amountString = "0";
        }
        if (amountCashbackString.equals("")) {
            amountCashbackString = "0";
        }

        if (DeviceDataUtil.currencyExponents.containsKey(currencyString)) {
            int currencyExponent = DeviceDataUtil.currencyExponents.get(currencyString);
            // The pattern keeps the total within twelve digits, the size of the 9F02 and 9F03
            // values: with exponent 2 it is \d{1,10}(\.\d{1,2})?, so "10.5" passes while ".5",
            // "10." and "10.505" fail.
            String patternAmountString = "\\d{1,12}";
            if (currencyExponent > 0) {
                // Currencies with minor units
                patternAmountString = "\\d{1," + (12-currencyExponent) + "}(\\.\\d{1," + currencyExponent + "})?";
            }

            if (!Pattern.matches(patternAmountString, amountString)) {
                return null;
            }
            if (!Pattern.matches(patternAmountString, amountCashbackString)) {
                return null;
            }

            // parseDouble is used only for the sign checks; the encoded digits come from the
            // strings, so no floating-point rounding reaches the output.
            double amountDouble = Double.parseDouble(amountString);
            double amountCashbackDouble = Double.parseDouble(amountCashbackString);

            // the amount must be positive for these types, the cashback amount for cashback
            if (transType == BBDeviceController.TransactionType.GOODS
                    || transType == BBDeviceController.TransactionType.SERVICES
                    || transType == BBDeviceController.TransactionType.TRANSFER
                    || transType == BBDeviceController.TransactionType.PAYMENT
                    || transType == BBDeviceController.TransactionType.REFUND
                    || transType == BBDeviceController.TransactionType.CASH) {
                // GOODS, SERVICES, TRANSFER, PAYMENT, REFUND and CASH need an amount above zero;
                // CASHBACK needs cashback above zero but allows a zero amount; INQUIRY, VOID,
                // REVERSAL and any other type accept zeros for both.
                if (amountDouble <= 0) {
                    return null;
                }
            } else if (transType == BBDeviceController.TransactionType.CASHBACK) {
                if (amountCashbackDouble <= 0) {
                    return null;
                }
            }

            // Amount
            int dotIndex = amountString.indexOf(".");
            String decimalDigits = "";
            // Without a dot the whole string is the integer part and decimalDigits stays empty, to
            // be filled with zeros below.
            if (dotIndex != -1) {
                decimalDigits = amountString.substring(dotIndex+1);
                amountString = amountString.substring(0, dotIndex);
            }

            // Worked example with exponent 2: "10.5" splits into "10" and "5", the whole part is
            // padded to ten digits "0000000010" and the decimals to "50", giving "000000001050",
            // six bytes, so 9F02 becomes "9F0206000000001050".
            while (amountString.length() < (12-currencyExponent)) {
                amountString = "0" + amountString;
            }

            while (decimalDigits.length() < currencyExponent) {
                decimalDigits = decimalDigits + "0";
            }
            amountString = amountString + decimalDigits;
            hexString = hexString + "9F02" + DeviceDataUtil.encodeBerLength(amountString.length()/2) + amountString;

            // Amount CashBack
            int dotIndexCashback = amountCashbackString.indexOf(".");
            String decimalDigitsCashback = "";
            if (dotIndexCashback != -1) {
                decimalDigitsCashback = amountCashbackString.substring(dotIndexCashback+1);
                amountCashbackString = amountCashbackString.substring(0, dotIndexCashback);
            }

            // Cashback gets the same twelve-digit layout; with no cashback it is all zeros, giving
            // "9F0306000000000000".
            while (amountCashbackString.length() < (12-currencyExponent)) {
                amountCashbackString = "0" + amountCashbackString;
            }

            while (decimalDigitsCashback.length() < currencyExponent) {
                decimalDigitsCashback = decimalDigitsCashback + "0";
            }
            amountCashbackString = amountCashbackString + decimalDigitsCashback;
            hexString = hexString + "9F03" + DeviceDataUtil.encodeBerLength(amountCashbackString.length()/2) + amountCashbackString;

            // Currency
            hexString = hexString + "5F2A" + DeviceDataUtil.encodeBerLength(currencyString.length()/2) + currencyString;

            // Currency Exponent
            String currencyExponentString = DeviceDataUtil.encodeValue(currencyExponent, Integer.class);
            // encodeValue writes the exponent as one byte, so exponent 2 gives "5F360102" and
            // exponent 0 gives "5F360100".
            hexString = hexString + "5F36" + DeviceDataUtil.encodeBerLength(currencyExponentString.length()/2) + currencyExponentString;

            // Each TransactionType maps to a fixed one-byte code; a type without a branch keeps
            // the empty string, and 9C is then sent with length "00" and no value.
            String transactionTypeCode = "";
            if (transType == BBDeviceController.TransactionType.GOODS) {
                // Transaction Type: Goods
                transactionTypeCode = "04";
            } else if (transType == BBDeviceController.TransactionType.SERVICES) {
                // Transaction Type: Services
                transactionTypeCode = "08";
            } else if (transType == BBDeviceController.TransactionType.CASHBACK) {
                // Transaction Type: Cashback
                transactionTypeCode = "02";
            } else if (transType == BBDeviceController.TransactionType.INQUIRY) {
                // Transaction Type: inquiry
                transactionTypeCode = "06";
            } else if (transType == BBDeviceController.TransactionType.TRANSFER) {
                // Transaction Type: Transfer
                transactionTypeCode = "10";
            } else if (transType == BBDeviceController.TransactionType.PAYMENT) {
                // Transaction Type: payment
                transactionTypeCode = "12";
            } else if (transType == BBDeviceController.TransactionType.REFUND) {
                // Transaction Type: refund
                transactionTypeCode = "14";
            } else if (transType == BBDeviceController.TransactionType.CASH) {
                // Transaction Type: cash
                transactionTypeCode = "17";
            } else if (transType == BBDeviceController.TransactionType.VOID) {
                // Transaction Type: void
                transactionTypeCode = "5A";
            } else if (transType == BBDeviceController.TransactionType.REVERSAL) {
                // Transaction Type: reversal
                transactionTypeCode = "5B";
            }
            // For GOODS this appends "9C0104", completing the five records.
            hexString = hexString + "9C" + DeviceDataUtil.encodeBerLength(transactionTypeCode.length()/2) + transactionTypeCode;

            return hexString;
        } else {
            // A currency code missing from currencyExponents returns null even when every other
            // input is valid.
            return null;
        }
    }

    /**
     * Perform XOR operation between two hex Strings
     * @param hexStringA hex String A
     * @param hexStringB hex String B
     * @return perform XOR with hexStringA and hexStringB, get the result
     */
    static String xorHex(String hexStringA, String hexStringB) {
        // Both inputs go through hexToBytes, so a non-hex character throws
        // IllegalArgumentException and an odd length throws StringIndexOutOfBoundsException.
        byte[] dataA = DeviceDataUtil.hexToBytes(hexStringA);
        byte[] dataB = DeviceDataUtil.hexToBytes(hexStringB);

        // An empty input on either side gives "".
        if (dataA == null || dataB == null || dataA.length == 0 || dataB.length == 0) {
            return "";
        }

        int dataALength = dataA.length;
        // The result is as long as the shorter input and extra bytes of the longer one are
        // ignored: "0F0F" with "FF" gives "F0".
        if (dataB.length < dataALength) {
            dataALength = dataB.length;
        }

        byte[] result = new byte[dataALength];

        for(int i = 0; i < dataALength; i++){
            result[i] = (byte) (dataA[i] ^ dataB[i]);
        }

        return DeviceDataUtil.bytesToHex(result);
    }

    /**
     * Get the describe string of CAPK
     * @param capk CAPK
     * @return represented in String format
     */
    static String describeCapk(CAPK capk) {
        String msg = "";
        // A null CAPK gives an empty string; field values are printed as they are, with null
        // fields shown as "null".
        if (capk != null) {
            msg = "location : " + capk.location + ", " +
                    "rid : " + capk.rid + ", " +
                    "index : " + capk.index + ", " +
                    "exponent : " + capk.exponent + ", " +
                    "modulus : " + capk.modulus + ", " +
                    "checksum : " + capk.checksum + ", " +
                    "size : " + capk.size;
        }
        return msg;
    }

    /**
     * Get current timestamp in "HH:mm:ss.SSS" format
     * @return current timestamp represented by a String, in "HH:mm:ss.SSS" format
     */
    static String currentTimeStamp() {
        // Uses the default time zone and locale; a new SimpleDateFormat per call means no
        // formatter instance is shared between threads, since SimpleDateFormat keeps mutable state
        // while formatting.
        Calendar currentCalendar = Calendar.getInstance();
        Date currentTime = currentCalendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        return dateFormat.format(currentTime);
    }

    /**
     * Get the describe string of BluetoothDevice
     * @param bluetoothDevice BluetoothDevice
     * @return represented in String format
     */
    static String describeBluetoothDevice(BluetoothDevice bluetoothDevice) {
        String str = "";
        // BluetoothDevice.getType exists only from API level 18 (JELLY_BEAN_MR2), so older
        // platforms leave the type out. System.identityHashCode tells apart separate objects for
        // the same address, giving text like "{[name, address, type, hash], }".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            str = "{[" + bluetoothDevice.getName() + ", " + bluetoothDevice.getAddress() + ", " + bluetoothDevice.getType() + ", " + System.identityHashCode(bluetoothDevice) + "], ";
        } else {
            str = "{[" + bluetoothDevice.getName() + ", " + bluetoothDevice.getAddress() + ", " + System.identityHashCode(bluetoothDevice) + "], ";
        }
        str += "}";
        return str;
    }

    /**
     * Get the describe string of a List of BluetoothDevice
     * @param bluetoothDevices List&lt;BluetoothDevice&gt;
     * @return represented in String format
     */
    static String describeBluetoothDevices(List<BluetoothDevice> bluetoothDevices) {
        // Concatenates each device description inside one more pair of braces with no separator,
        // so two devices give "{{[...], }{[...], }}" and an empty list gives "{}".
        String str = "{";
        for (int i = 0; i < bluetoothDevices.size(); i++) {
            str = str + DeviceDataUtil.describeBluetoothDevice(bluetoothDevices.get(i));
        }
        str = str + "}";
        return str;
    }

    /**
     * Formats as at least eight upper-case hex digits with zero padding, e.g. 255 gives
     * "000000FF"; negative values print as 32-bit two's complement, so -1 gives "FFFFFFFF".
     */
    static String toHex8(int intValue) {
        return String.format("%08X", intValue);
    }

    /**
     * Encodes the string's bytes in the platform default charset as upper-case hex, e.g. "AB"
     * gives "4142", and null gives "". encodeTlvValue uses it for DF872F.
     */
    static String stringToHex(String str) {
        if (str == null) {
            return "";
        }

        return bytesToHex(str.getBytes());
    }

    /**
     * Pack the bitmap into columns of 16 vertical pixels, one bit per non-white pixel
     * @param bitmap source bitmap
     * @return packed data represented in hex string
     */
    static String bitmapToHex(Bitmap bitmap) {
        // Packs the bitmap in bands of 16 rows: within a band, each column x yields one 16-bit
        // word with the band's top row in the highest bit, and words are stored column by column,
        // band after band.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // count is width times height over 16; 384 by 32 pixels gives 768 words, 1536 bytes and
        // 3072 hex characters. Rows past the last full band are never read, and when height is not
        // a multiple of 16 the words past those written stay zero, so the output ends in zero
        // bytes.
        int count = width * height / 16;
        short[] shortBuffer = new short[count];
        int pos = 0;
        for (int i = 0; i <= height - 16; i += 16) {
            for (int x = 0; x < width; x++) {
                short sh = 0x0000;
                for (int y = 0; y < 16; y++) {
                    int p = bitmap.getPixel(x, y + i);
                    int r = (p >> 16) & 0xFF;
                    int g = (p >> 8) & 0xFF;
                    int b = p & 0xFF;
                    // Only the red, green and blue channels are compared, so alpha is ignored; a
                    // pixel leaves its bit clear only when all three channels are 255.
                    if (r != 255 || g != 255 || b != 255) {
                        // Row y of the band sets bit 15 - y, so row 0 is the most significant bit
                        // and row 15 the least.
                        sh |= 1 << (15 - y);
                    }
                }
                if (pos < count) {
                    shortBuffer[pos++] = sh;
                }
            }
        }

        // ByteBuffer is big-endian by default, so each word is written high byte first: rows 0-7
        // of the column, then rows 8-15.
        ByteBuffer byteBuffer = ByteBuffer.allocate(shortBuffer.length * 2);
        pos = 0;
        while(pos < shortBuffer.length) {
            byteBuffer.putShort(shortBuffer[pos++]);
        }

        byte[] result = byteBuffer.array();
        return DeviceDataUtil.bytesToHex(result);
    }

    /**
     * Check if the specified package is already installed
     * @param packageName Package name to search
     * @param context Context
     * @return True if is installed, false otherwise
     */
    static boolean isPackageInstalled(String packageName, Context context) {
        // A null context gives false. The installed list is scanned by exact name, and any
        // exception, such as a package manager failure or a null packageName meeting a non-empty
        // list, is swallowed and gives false.
        if (context == null) {
            return false;
        }

        try {
            // Flags 0 request only the basic PackageInfo entries, which is enough to read
            // packageName.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            if (packages == null) return false;
            if (packages.size() == 0) return false;
            for (int i = 0; i < packages.size(); i++) {
                if (packageName.equals(packages.get(i).packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Rename keys in hash table
     * @param hashTable Raw data table
     * @param nameTable old name to new name mappings
     * @return Renamed table
     */
    static Hashtable<String, String> renameKeys(Hashtable<String, String> hashTable, HashMap<String, String> nameTable) {
        // Works on a copy, so hashTable is left unchanged. For each old name in nameTable that is
        // present, the value moves to the new name and replaces any value already there; renames
        // run one at a time in HashMap iteration order, so a new name that is also an old name in
        // nameTable may be renamed again depending on that order.
        Hashtable<String, String> newHashTable = DeviceDataUtil.sortedStringCopy(hashTable);

        for (String key : nameTable.keySet()) {
            if (newHashTable.containsKey(key)) {
                String value = newHashTable.get(key);
                newHashTable.remove(key);
                newHashTable.put(nameTable.get(key), value);
            }
        }

        return newHashTable;
    }

    /**
     * Convert "null" to "", leave the input unchanged if not null
     * @param str Raw data string
     * @return str or ""
     */
    static String nullToEmpty(String str) {
        return (str == null? "": str);
    }

    /**
     * Copies source into a new Hashtable, inserting keys in sorted order; the values are the same
     * String objects. renameKeys uses it so renaming never touches the caller's table.
     */
    static Hashtable<String, String> sortedStringCopy(Hashtable<String, String> source) {
        Hashtable<String, String> dest = new Hashtable<String, String>();
        Object[] keys = source.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            dest.put((String) key, source.get(key));
        }
        return dest;
    }

    /**
     * Sleeps on the calling thread and swallows any exception: an interrupt ends the sleep early
     * with the thread's interrupted status cleared, and a negative argument makes Thread.sleep
     * throw IllegalArgumentException, which is swallowed as well.
     */
    static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {

        }
    }

    /**
     * Maps each TransactionType to the TransactionKind of the same name; null gives null, and a
     * constant with no case here also gives null through the default branch.
     */
    static DeviceCallback.TransactionKind toTransactionKind(BBDeviceController.TransactionType transactionType) {
        if (transactionType == null) {
            return null;
        }

        DeviceCallback.TransactionKind kind = null;
        switch (transactionType) {
            case CASHBACK:
                kind = DeviceCallback.TransactionKind.CASHBACK;
                break;
            case GOODS:
                kind = DeviceCallback.TransactionKind.GOODS;
                break;
            case INQUIRY:
                kind = DeviceCallback.TransactionKind.INQUIRY;
                break;
            case PAYMENT:
                kind = DeviceCallback.TransactionKind.PAYMENT;
                break;
            case REFUND:
                kind = DeviceCallback.TransactionKind.REFUND;
                break;
            case CASH:
                kind = DeviceCallback.TransactionKind.CASH;
                break;
            case REVERSAL:
                kind = DeviceCallback.TransactionKind.REVERSAL;
                break;
            case SERVICES:
                kind = DeviceCallback.TransactionKind.SERVICES;
                break;
            case TRANSFER:
                kind = DeviceCallback.TransactionKind.TRANSFER;
                break;
            case VOID:
                kind = DeviceCallback.TransactionKind.VOID;
                break;
            default:
                break;
        }

        return kind;
    }

    /**
     * Same-name mapping for the nine listed modes, including MANUAL_PAN_ENTRY and QR_CODE, which
     * the CheckCardMode branch of encodeValue has no code for; null or an unlisted mode gives
     * null.
     */
    static DeviceCallback.CardReadMode toCardReadMode(BBDeviceController.CheckCardMode checkCardMode) {
        if (checkCardMode == null) {
            return null;
        }

        DeviceCallback.CardReadMode mode = null;
        switch (checkCardMode) {
            case INSERT:
                mode = DeviceCallback.CardReadMode.INSERT;
                break;
            case SWIPE:
                mode = DeviceCallback.CardReadMode.SWIPE;
                break;
            case SWIPE_OR_INSERT:
                mode = DeviceCallback.CardReadMode.SWIPE_OR_INSERT;
                break;
            case TAP:
                mode = DeviceCallback.CardReadMode.TAP;
                break;
            case SWIPE_OR_TAP:
                mode = DeviceCallback.CardReadMode.SWIPE_OR_TAP;
                break;
            case INSERT_OR_TAP:
                mode = DeviceCallback.CardReadMode.INSERT_OR_TAP;
                break;
            case SWIPE_OR_INSERT_OR_TAP:
                mode = DeviceCallback.CardReadMode.SWIPE_OR_INSERT_OR_TAP;
                break;
            case MANUAL_PAN_ENTRY:
                mode = DeviceCallback.CardReadMode.MANUAL_PAN_ENTRY;
                break;
            case QR_CODE:
                mode = DeviceCallback.CardReadMode.QR_CODE;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Maps the six listed key sources by name; null or any other value gives null.
     */
    static DeviceCallback.KeySource toKeySource(BBDeviceController.EncryptionKeySource encryptionKeySource) {
        if (encryptionKeySource == null) {
            return null;
        }

        DeviceCallback.KeySource keySource = null;
        switch (encryptionKeySource) {
            case BOTH:
                keySource = DeviceCallback.KeySource.BOTH;
                break;
            case BY_DEVICE_16_BYTES_RANDOM_NUMBER:
                keySource = DeviceCallback.KeySource.BY_DEVICE_16_BYTES_RANDOM_NUMBER;
                break;
            case BY_DEVICE_8_BYTES_RANDOM_NUMBER:
                keySource = DeviceCallback.KeySource.BY_DEVICE_8_BYTES_RANDOM_NUMBER;
                break;
            case BY_SERVER_16_BYTES_WORKING_KEY:
                keySource = DeviceCallback.KeySource.BY_SERVER_16_BYTES_WORKING_KEY;
                break;
            case BY_SERVER_8_BYTES_WORKING_KEY:
                keySource = DeviceCallback.KeySource.BY_SERVER_8_BYTES_WORKING_KEY;
                break;
            // This case has no break, but it falls only into default, whose break leaves keySource
            // as set, so the result is still STORED_IN_DEVICE_16_BYTES_KEY.
            case STORED_IN_DEVICE_16_BYTES_KEY:
                keySource = DeviceCallback.KeySource.STORED_IN_DEVICE_16_BYTES_KEY;
            default:
                break;
        }

        return keySource;
    }

    /**
     * Maps the three key usages TAK, TEK and TPK by name; null or any other value gives null.
     */
    static DeviceCallback.KeyUsage toKeyUsage(BBDeviceController.EncryptionKeyUsage encryptionUsage) {
        if (encryptionUsage == null) {
            return null;
        }

        DeviceCallback.KeyUsage keyUsage = null;
        switch (encryptionUsage) {
            case TAK:
                keyUsage = DeviceCallback.KeyUsage.TAK;
                break;
            case TEK:
                keyUsage = DeviceCallback.KeyUsage.TEK;
                break;
            case TPK:
                keyUsage = DeviceCallback.KeyUsage.TPK;
                break;
            default:
                break;
        }

        return keyUsage;
    }

    /**
     * Maps the nine listed methods, AES, MAC and TDES variants, to the CryptoMethod of the same
     * name; null or an unlisted method gives null.
     */
    static DeviceCallback.CryptoMethod toCryptoMethod(BBDeviceController.EncryptionMethod encryptionMethod) {
        if (encryptionMethod == null) {
            return null;
        }

        DeviceCallback.CryptoMethod cryptoMethod = null;
        switch (encryptionMethod) {
            case AES_CBC:
                cryptoMethod = DeviceCallback.CryptoMethod.AES_CBC;
                break;
            case AES_ECB:
                cryptoMethod = DeviceCallback.CryptoMethod.AES_ECB;
                break;
            case AES_CMAC:
                cryptoMethod = DeviceCallback.CryptoMethod.AES_CMAC;
                break;
            case MAC_ANSI_X9_19:
                cryptoMethod = DeviceCallback.CryptoMethod.MAC_ANSI_X9_19;
                break;
            case MAC_ANSI_X9_9:
                cryptoMethod = DeviceCallback.CryptoMethod.MAC_ANSI_X9_9;
                break;
            case MAC_METHOD_1:
                cryptoMethod = DeviceCallback.CryptoMethod.MAC_METHOD_1;
                break;
            case MAC_METHOD_2:
                cryptoMethod = DeviceCallback.CryptoMethod.MAC_METHOD_2;
                break;
            case TDES_CBC:
                cryptoMethod = DeviceCallback.CryptoMethod.TDES_CBC;
                break;
            case TDES_ECB:
                cryptoMethod = DeviceCallback.CryptoMethod.TDES_ECB;
                break;
            default:
                break;
        }

        return cryptoMethod;
    }

    /**
     * Only PKCS7 and ZERO_PADDING have counterparts; null or any other padding method gives null.
     */
    static DeviceCallback.PaddingMethod toPaddingMethod(BBDeviceController.EncryptionPaddingMethod encryptionPaddingMethod) {
        if (encryptionPaddingMethod == null) {
            return null;
        }

        DeviceCallback.PaddingMethod paddingMethod = null;
        switch (encryptionPaddingMethod) {
            case PKCS7:
                paddingMethod = DeviceCallback.PaddingMethod.PKCS7;
                break;
            case ZERO_PADDING:
                paddingMethod = DeviceCallback.PaddingMethod.ZERO_PADDING;
                break;
            default:
                break;
        }

        return paddingMethod;
    }

    /**
     * Maps READ_1ST and READ_NEXT by name; null or any other value gives null.
     */
    static DeviceCallback.NdefReadMode toNdefReadMode(BBDeviceController.ReadNdefRecord readNdefRecord) {
        if (readNdefRecord == null) {
            return null;
        }

        DeviceCallback.NdefReadMode ndefReadMode = null;
        switch (readNdefRecord) {
            case READ_1ST:
                ndefReadMode = DeviceCallback.NdefReadMode.READ_1ST;
                break;
            case READ_NEXT:
                ndefReadMode = DeviceCallback.NdefReadMode.READ_NEXT;
                break;
            default:
                break;
        }

        return ndefReadMode;
    }

    /**
     * Converts every entry with toTerminalSettingStatus into a new table, leaving resultCodeMap
     * unchanged; an empty map gives an empty table.
     */
    static Hashtable<String, BBDeviceController.TerminalSettingStatus> toTerminalSettingStatusMap(Hashtable<String, DeviceCallback.TagResultCode> resultCodeMap) {
        Hashtable<String, BBDeviceController.TerminalSettingStatus> terminalSettingStatusMap = new Hashtable<String, BBDeviceController.TerminalSettingStatus>();

        Object[] keys = resultCodeMap.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            terminalSettingStatusMap.put((String) key, toTerminalSettingStatus(resultCodeMap.get(key)));
        }

        return terminalSettingStatusMap;
    }

    /**
     * Result codes map by meaning, not always by the same name: INVALID_LENGTH becomes
     * LENGTH_INCORRECT, INVALID_TLV_FORMAT becomes TLV_INCORRECT and BOOTLOADER_NOT_SUPPORTED
     * becomes BOOTLOADER_NOT_SUPPORT, while the rest keep their names. Null and codes without a
     * case give null.
     */
    static BBDeviceController.TerminalSettingStatus toTerminalSettingStatus(DeviceCallback.TagResultCode resultCode) {
        if (resultCode == null) {
            return null;
        }

        BBDeviceController.TerminalSettingStatus res = null;
        switch(resultCode) {
            case BOOTLOADER_NOT_SUPPORTED:
                res = BBDeviceController.TerminalSettingStatus.BOOTLOADER_NOT_SUPPORT;
                break;
            case INVALID_LENGTH:
                res = BBDeviceController.TerminalSettingStatus.LENGTH_INCORRECT;
                break;
            case INVALID_TLV_FORMAT:
                res = BBDeviceController.TerminalSettingStatus.TLV_INCORRECT;
                break;
            case SUCCESS:
                res = BBDeviceController.TerminalSettingStatus.SUCCESS;
                break;
            case TAG_NOT_ALLOWED_TO_ACCESS:
                res = BBDeviceController.TerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS;
                break;
            case TAG_NOT_FOUND:
                res = BBDeviceController.TerminalSettingStatus.TAG_NOT_FOUND;
                break;
            case USER_DEFINED_DATA_NOT_ENALBLED:
                res = BBDeviceController.TerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED;
                break;
            case TAG_NOT_WRITTEN_CORRECTLY:
                res = BBDeviceController.TerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY;
                break;
            case INVALID_VALUE:
                res = BBDeviceController.TerminalSettingStatus.INVALID_VALUE;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Reverse of toCapkRecord: copies the same seven fields into a new CAPK, sharing the String
     * objects, and gives null for null input.
     */
    static CAPK toCapk(CapkRecord capkRecord) {
        if (capkRecord == null) {
            return null;
        }

        CAPK capk = new CAPK();
        capk.checksum = capkRecord.checksum;
        capk.exponent = capkRecord.exponent;
        capk.index = capkRecord.index;
        capk.location = capkRecord.location;
        capk.modulus = capkRecord.modulus;
        capk.rid = capkRecord.rid;
        capk.size = capkRecord.size;
        return capk;
    }

    /**
     * Drops the SessionError_ prefix and moves to upper-case constant names, e.g.
     * SessionError_InvalidSession becomes INVALID_SESSION; null or an unlisted code gives null.
     */
    static BBDeviceController.SessionError toSessionError(DeviceCallback.SessionErrorCode errorCode) {
        if (errorCode == null) {
            return null;
        }

        BBDeviceController.SessionError errorRes = null;
        switch(errorCode) {
            case SessionError_FirmwareNotSupported:
                errorRes = BBDeviceController.SessionError.FIRMWARE_NOT_SUPPORTED;
                break;
            case SessionError_InvalidSession:
                errorRes = BBDeviceController.SessionError.INVALID_SESSION;
                break;
            case SessionError_InvalidVendorToken:
                errorRes = BBDeviceController.SessionError.INVALID_VENDOR_TOKEN;
                break;
            case SessionError_SessionNotInitialized:
                errorRes = BBDeviceController.SessionError.SESSION_NOT_INITIALIZED;
                break;
            default:
                break;
        }
        return errorRes;
    }

    /**
     * Maps the seven listed NFC detection codes by name; null or any other code gives null.
     */
    static BBDeviceController.NfcDetectCardResult toNfcDetectCardResult(DeviceCallback.NfcDetectResultCode resultCode) {
        if (resultCode == null) {
            return null;
        }

        BBDeviceController.NfcDetectCardResult res = null;
        switch (resultCode) {
            case WAITING_FOR_CARD:
                res = BBDeviceController.NfcDetectCardResult.WAITING_FOR_CARD;
                break;
            case CARD_DETECTED:
                res = BBDeviceController.NfcDetectCardResult.CARD_DETECTED;
                break;
            case WAITING_CARD_REMOVAL:
                res = BBDeviceController.NfcDetectCardResult.WAITING_CARD_REMOVAL;
                break;
            case CARD_REMOVED:
                res = BBDeviceController.NfcDetectCardResult.CARD_REMOVED;
                break;
            case TIMEOUT:
                res = BBDeviceController.NfcDetectCardResult.TIMEOUT;
                break;
            case CARD_NOT_SUPPORTED:
                res = BBDeviceController.NfcDetectCardResult.CARD_NOT_SUPPORTED;
                break;
            case MULTIPLE_CARD_DETECTED:
                res = BBDeviceController.NfcDetectCardResult.MULTIPLE_CARD_DETECTED;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Maps the six listed contactless status codes by name; null or any other code gives null.
     */
    static BBDeviceController.ContactlessStatus toContactlessStatus(DeviceCallback.ContactlessStatusCode statusCode) {
        if (statusCode == null) {
            return null;
        }

        BBDeviceController.ContactlessStatus status = null;
        switch(statusCode) {
            case CARD_READ_SUCCESS:
                status = BBDeviceController.ContactlessStatus.CARD_READ_SUCCESS;
                break;
            case IDLE:
                status = BBDeviceController.ContactlessStatus.IDLE;
                break;
            case NOT_READY:
                status = BBDeviceController.ContactlessStatus.NOT_READY;
                break;
            case PROCESSING:
                status = BBDeviceController.ContactlessStatus.PROCESSING;
                break;
            case PROCESSING_ERROR_OR_CARD_NOT_REMOVED:
                status = BBDeviceController.ContactlessStatus.PROCESSING_ERROR_OR_CARD_NOT_REMOVED;
                break;
            case READY_TO_READ:
                status = BBDeviceController.ContactlessStatus.READY_TO_READ;
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * Only SUCCESS and ALERT have tones; null or any other AlertKind gives null.
     */
    static BBDeviceController.ContactlessStatusTone toContactlessStatusTone(DeviceCallback.AlertKind alertKind) {
        if (alertKind == null) {
            return null;
        }

        BBDeviceController.ContactlessStatusTone statusTone = null;
        switch(alertKind) {
            case SUCCESS:
                statusTone = BBDeviceController.ContactlessStatusTone.SUCCESS;
                break;
            case ALERT:
                statusTone = BBDeviceController.ContactlessStatusTone.ALERT;
                break;
            default:
                break;
        }

        return statusTone;
    }

    /**
     * Maps SUCCESS, CANCEL, TIMEOUT and INVALID_SELECTION by name; null or any other code gives
     * null.
     */
    static BBDeviceController.AccountSelectionResult toAccountSelectionResult(DeviceCallback.AccountSelectionCode selectionCode) {
        if (selectionCode == null) {
            return null;
        }

        BBDeviceController.AccountSelectionResult selectionResult = null;
        switch(selectionCode) {
            case SUCCESS:
                selectionResult = BBDeviceController.AccountSelectionResult.SUCCESS;
                break;
            case CANCEL:
                selectionResult = BBDeviceController.AccountSelectionResult.CANCEL;
                break;
            case TIMEOUT:
                selectionResult = BBDeviceController.AccountSelectionResult.TIMEOUT;
                break;
            case INVALID_SELECTION:
                selectionResult = BBDeviceController.AccountSelectionResult.INVALID_SELECTION;
                break;
            default:
                break;
        }

        return selectionResult;
    }

    /**
     * Maps the four LED modes DEFAULT, ON, OFF and FLASH by name; null or any other mode gives
     * null.
     */
    static DeviceCallback.LedModeCode toLedMode(BBDeviceController.LEDMode mode) {
        if (mode == null) {
            return null;
        }

        DeviceCallback.LedModeCode ledMode = null;
        switch(mode) {
            case DEFAULT:
                ledMode = DeviceCallback.LedModeCode.DEFAULT;
                break;
            case ON:
                ledMode = DeviceCallback.LedModeCode.ON;
                break;
            case OFF:
                ledMode = DeviceCallback.LedModeCode.OFF;
                break;
            case FLASH:
                ledMode = DeviceCallback.LedModeCode.FLASH;
                break;
            default:
                break;
        }

        return ledMode;
    }

    /**
     * Maps DUAL, VAS, SINGLE and PAYMENT by name; null or any other mode gives null.
     */
    static DeviceCallback.VasTerminalModeCode toVasTerminalMode(BBDeviceController.VASTerminalMode mode) {
        if (mode == null) {
            return null;
        }

        DeviceCallback.VasTerminalModeCode vasMode = null;
        switch(mode) {
            case DUAL:
                vasMode = DeviceCallback.VasTerminalModeCode.DUAL;
                break;
            case VAS:
                vasMode = DeviceCallback.VasTerminalModeCode.VAS;
                break;
            case SINGLE:
                vasMode = DeviceCallback.VasTerminalModeCode.SINGLE;
                break;
            case PAYMENT:
                vasMode = DeviceCallback.VasTerminalModeCode.PAYMENT;
                break;
            default:
                break;
        }

        return vasMode;
    }

    /**
     * Only the seven listed DeviceEventType values produce a VASResult; null or any other event
     * type gives null.
     */
    static BBDeviceController.VASResult toVasResult(DeviceCallback.DeviceEventType eventType) {
        if (eventType == null) {
            return null;
        }

        BBDeviceController.VASResult vasResult = null;
        switch(eventType) {
            case INCORRECT_COMMAND_DATA:
                vasResult = BBDeviceController.VASResult.INCORRECT_COMMAND_DATA;
                break;
            case NON_VAS_CARD_DETECTED:
                vasResult = BBDeviceController.VASResult.NON_VAS_CARD_DETECTED;
                break;
            case SUCCESS:
                vasResult = BBDeviceController.VASResult.SUCCESS;
                break;
            case UNSUPPORTED_APP_VERSION:
                vasResult = BBDeviceController.VASResult.UNSUPPORTED_APP_VERSION;
                break;
            case USER_INTERVENTION_REQUIRED:
                vasResult = BBDeviceController.VASResult.USER_INTERVENTION_REQUIRED;
                break;
            case VAS_DATA_NOT_ACTIVATED:
                vasResult = BBDeviceController.VASResult.VAS_DATA_NOT_ACTIVATED;
                break;
            case VAS_DATA_NOT_FOUND:
                vasResult = BBDeviceController.VASResult.VAS_DATA_NOT_FOUND;
                break;
            default:
                break;
        }

        return vasResult;
    }

    /**
     * Maps the six listed amount input types by name; null or any other type gives null.
     */
    static DeviceCallback.AmountInputCode toAmountInputType(BBDeviceController.AmountInputType type) {
        if (type == null) {
            return null;
        }

        DeviceCallback.AmountInputCode amountInputType = null;
        switch(type) {
            case AMOUNT_ONLY:
                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_ONLY;
                break;
            case AMOUNT_AND_TIPS:
                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS;
                break;
            case AMOUNT_AND_CASHBACK:
                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_CASHBACK;
                break;
            case CASHBACK_ONLY:
                amountInputType = DeviceCallback.AmountInputCode.CASHBACK_ONLY;
                break;
            case TIPS_ONLY:
                amountInputType = DeviceCallback.AmountInputCode.TIPS_ONLY;
                break;
            case AMOUNT_AND_TIPS_IN_PERCENTAGE:
                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS_IN_PERCENTAGE;
                break;
            default:
                break;
        }

        return amountInputType;
    }

    /**
     * Maps the three prompt options by name; null or any other option gives null.
     */
    static DeviceCallback.DisplayOptionCode toDisplayPromptOption(BBDeviceController.DisplayPromptOption displayPromptOption) {
        if (displayPromptOption == null) {
            return null;
        }

        DeviceCallback.DisplayOptionCode displayOptionCode = null;
        switch(displayPromptOption) {
            case DISPLAY_ONLY:
                displayOptionCode = DeviceCallback.DisplayOptionCode.DISPLAY_ONLY;
                break;
            case DISPLAY_WITH_CONFIRM_BUTTONS:
                displayOptionCode = DeviceCallback.DisplayOptionCode.DISPLAY_WITH_CONFIRM_BUTTONS;
                break;
            case DISPLAY_ONLY_WITHOUT_TIMEOUT:
                // This case has no break but falls only into default, whose break keeps the value
                // just set, so the result is DISPLAY_ONLY_WITHOUT_TIMEOUT.
                displayOptionCode = DeviceCallback.DisplayOptionCode.DISPLAY_ONLY_WITHOUT_TIMEOUT;
            default:
                break;
        }

        return displayOptionCode;
    }

    /**
     * Maps CHECK_MARK, CROSS_MARK and EXCLAMATION_MARK by name; null or any other icon gives null.
     */
    static DeviceCallback.DisplayIconCode toDisplayPromptIcon(BBDeviceController.DisplayPromptIcon displayPromptIcon) {
        if (displayPromptIcon == null) {
            return null;
        }

        DeviceCallback.DisplayIconCode displayIconCode = null;
        switch(displayPromptIcon) {
            case CHECK_MARK:
                displayIconCode = DeviceCallback.DisplayIconCode.CHECK_MARK;
                break;
            case CROSS_MARK:
                displayIconCode = DeviceCallback.DisplayIconCode.CROSS_MARK;
                break;
            case EXCLAMATION_MARK:
                displayIconCode = DeviceCallback.DisplayIconCode.EXCLAMATION_MARK;
                break;
            default:
                break;
        }

        return displayIconCode;
    }

    /**
     * Maps the five listed button events by name; null or any other event gives null.
     */
    static BBDeviceController.DisplayPromptResult toDisplayPromptResult(DeviceCallback.ButtonEvent buttonEvent) {
        if (buttonEvent == null) {
            return null;
        }

        BBDeviceController.DisplayPromptResult displayPromptResult = null;
        switch(buttonEvent) {
            case CANCEL_BUTTON_PRESSED:
                displayPromptResult = BBDeviceController.DisplayPromptResult.CANCEL_BUTTON_PRESSED;
                break;
            case CONFIRM_BUTTON_PRESSED:
                displayPromptResult = BBDeviceController.DisplayPromptResult.CONFIRM_BUTTON_PRESSED;
                break;
            case BUTTON_CONFIRMATION_TIMEOUT:
                displayPromptResult = BBDeviceController.DisplayPromptResult.BUTTON_CONFIRMATION_TIMEOUT;
                break;
            case DISPLAY_END:
                displayPromptResult = BBDeviceController.DisplayPromptResult.DISPLAY_END;
                break;
            case CANCELLED_BY_COMMAND:
                displayPromptResult = BBDeviceController.DisplayPromptResult.CANCELLED_BY_COMMAND;
                break;
            default:
                break;
        }

        return displayPromptResult;
    }

    /**
     * Maps F1 to F4 by name; null or any other key code gives null.
     */
    static BBDeviceController.FunctionKey toFunctionKey(DeviceCallback.FunctionKeyCode functionKeyCode) {
        if (functionKeyCode == null) {
            return null;
        }

        BBDeviceController.FunctionKey functionKey = null;
        switch(functionKeyCode) {
            case F1:
                functionKey = BBDeviceController.FunctionKey.F1;
                break;
            case F2:
                functionKey = BBDeviceController.FunctionKey.F2;
                break;
            case F3:
                functionKey = BBDeviceController.FunctionKey.F3;
                break;
            case F4:
                functionKey = BBDeviceController.FunctionKey.F4;
                break;
            default:
                break;
        }

        return functionKey;
    }

    /**
     * Maps the four rotations 0, 90, 180 and 270 by name; null or any other orientation gives
     * null.
     */
    static DeviceCallback.PinOrientationCode toPinEntryOrientation(BBDeviceController.PinEntryOrientation orientation) {
        if (orientation == null) {
            return null;
        }

        DeviceCallback.PinOrientationCode orientationCode = null;
        switch(orientation) {
            case ROTATION_0:
                orientationCode = DeviceCallback.PinOrientationCode.ROTATION_0;
                break;
            case ROTATION_90:
                orientationCode = DeviceCallback.PinOrientationCode.ROTATION_90;
                break;
            case ROTATION_180:
                orientationCode = DeviceCallback.PinOrientationCode.ROTATION_180;
                break;
            case ROTATION_270:
                orientationCode = DeviceCallback.PinOrientationCode.ROTATION_270;
                break;
            default:
                break;
        }

        return orientationCode;
    }

    /**
     * value is read as a string of '0' and '1' characters, each stretched to fill a 384-dot line,
     * then packed eight per byte after a three-byte header, one scale byte and a two-byte length.
     */
    static byte[] buildBarcodeCommand(String value, int scale) {
        int contentWidth = 384;

        String encodedValue = "";
        // Each character is repeated 384 / length times, rounded down, so a 95-character value
        // gives 4 copies each, 380 characters. value must be non-empty, because an empty value
        // divides by zero; one longer than 384 characters gets 0 copies and an empty pattern.
        int numberEnlarge = contentWidth/value.length();
        for (int i = 0; i < value.length(); i++) {
            for (int t = 0; t < numberEnlarge; t++) {
                encodedValue += value.charAt(i);
            }
        }

        // The pattern is padded with '0' to whole bytes: 380 characters become 384, which is 48
        // bytes.
        while (encodedValue.length() % 8 != 0) {
            encodedValue = encodedValue + "0";
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(CommandFactory.toBytes("1D6B21"), 0, 3);
        // write(int) keeps only the low eight bits of scale.
        outputStream.write(scale);
        // The length counts pattern characters, one per dot, not bytes, and is written low byte
        // first: 384 gives 0x80 and then 0x01.
        outputStream.write((byte) encodedValue.length());
        outputStream.write((byte) (encodedValue.length() >> 8));

        for (int i = 0; i < encodedValue.length(); i += 8) {
            // Each group of eight characters is parsed as a binary number with the first character
            // as the most significant bit, e.g. "11110000" gives 0xF0; any character other than 0
            // or 1 makes parseInt throw NumberFormatException.
            outputStream.write(Integer.parseInt(encodedValue.substring(i, i+8), 2));
        }

        // The result is the header, scale, length and pattern bytes in that order; for a
        // 95-character value that is 3 + 1 + 2 + 48 = 54 bytes.
        return outputStream.toByteArray();
    }

}
