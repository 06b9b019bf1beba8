package lanralia.com.wrappersdk.util;

import android.util.Log;

import java.util.HashMap;

public class StringUtils {

    public static boolean IS_DEVICE_OPTIONS_FRAGMENT_RUNNING = false,
            IS_HISTORY_FRAGMENT_RUNNING = false,
            IS_SETTINGS_FRAGMENT_RUNNING = false,
            IS_HELP_FRAGMENT_RUNNING = false,
            IS_HISTORY_DETAILED_FRAGMENT_RUNNING = false;
    public static boolean IS_SCREEN_STARTED_FROM_SIGNATURE_BUTTON = false;
    public static boolean IS_TRANSACTION_STARTED_FROM_HISTORY = false;
    public static boolean IS_TRANSACTION_ON_AUTH_PRESSED = false;
    public static boolean IS_SCREEN_STARTED_FROM_SWIPER = false;
    public static boolean SIGNATURE_CAPTURED = false;

    public static String ERROR_CODE = "ERROR", CODE = "CODE", DESC = "DESC",
            TXN_ID = "";

    public static String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final String EXTRA_IS_TIMEOUT = "IS_TIMEOUT";

    public static String KEY_REMBR_PASSWORD_SAVE_BTN_YES = "YES";
    public static String KEY_REMBR_PASSWORD_SAVE_BTN_NO = "NO";
    public static String USERTYPE_REGISTER = "REGISTER";
    public static String USERTYPE_UNREGISTER = "UNREGISTER";
    public static String USER_TYPE_REGISTER = "NO";
    public static String IS_UniMag_YES = "YES";


    public static String EXTRA_IS_CARD_PRESENT = "IS_CARD_PRESENT";
    public static String EXTRA_AMOUNT = "AMOUNT";
    public static String IS_FIRST_LOGIN_FINISHED_YES = "YES";
    public static String IS_FIRST_LOGIN_FINISHED_NO = "NO";
    public static String IS_DEMOMODE_YES = "YES";
    public static String IS_DEMOMODE_NO = "NO";
    public static String IS_TEMP_USERNAME_TRUE = "True";
    public static String IS_TEMP_USERNAME_FALSE = "False";

    public static String RECEIPT_MODE_eRECEIPT = "eRECEIPT";
    public static String RECEIPT_MODE_PAPER = "PAPER";
    public static String RECEIPT_MODE_BOTH = "BOTH";
    public static String CONVENIENCE_FEE_YES = "YES";
    public static String CONVENIENCE_FEE_NO = "NO";
    public static String AUTO_PRINT_YES = "YES";
    public static String AUTO_PRINT_NO = "NO";

    // signature dialog text
    public static String CONFIRM_TEXT = "Confirm ";
    public static String CONFIRM_AMOUNT = "\n\nAmount : ";
    public static String CONFIRM_TIP_TEXT = "Confirm Tip Amount\n";
    public static String CONFIRM_TIP_AMOUNT = "\nTip Amount : ";
    public static String EXTRA_TRANS_HISTORY = "TRANS_HISTORY";

    // txn_type
    public static String TXN_TYPE_PRIORAUTH = "Auth Capture";
    public static String TXN_TYPE_SALE = "Sale";
    public static String TXN_TYPE_AUTH = "Authorize";
    public static String TXN_TYPE_REFUND = "Refund";
    public static String TXN_TYPE_VOID = "Void";
    public static String TXN_TYPE_ADJUST = "Adjust";

    // transaction code type

    public static String TXN_TYPE_CODE_SALE = "1";
    public static String TXN_TYPE_CODE_REFUND = "2";
    public static String TXN_TYPE_CODE_VOID = "5";
    public static String TXN_TYPE_CODE_AUTH_CAPT = "3";
    public static String TXN_TYPE_CODE_AUTH = "4";
    public static String TXN_TYPE_CODE_ADJUST = "11";
    // card type

    public static String CARD_TYPE_AM_EXPRESS = "American Express";
    public static String CARD_TYPE_MASTER = "Master";
    public static String CARD_TYPE_VISA = "Visa";
    public static String CARD_TYPE_DISCOVER = "Discover";
    public static String CARD_TYPE_NONE = "";

    public static String CARD_TYPE_CODE_AM_EXPRESS = "AMERICAN EXPRESS";
    public static String CARD_TYPE_CODE_MASTER = "MASTERCARD";
    public static String CARD_TYPE_CODE_VISA = "VISA";
    public static String CARD_TYPE_CODE_DISCOVER = "DISCOVER";
    public static String CARD_TYPE_CODE_NONE = "NONE";


    public static String TRANS_MODE_CARD_NOT_PRESENT = "CARD_NOT_PRESENT";
    public static String TRANS_MODE_CARDPRESENT = "CARDPRESENT";

    // which amount to refund upon refund call
    public static String EXTRA_KEY_REFUND_TIP_AMT = "REFUND_TIP_AMT";
    public static String EXTRA_KEY_REFUND_AMT = "REFUND_AMT";

    // should refund with tip adjustment or not
    public static String EXTRA_KEY_TIP_ADJUST = "TIP_ADJUST";


    public static String TIP_ADJUSTMENT_YES = "YES";
    public static String TIP_ADJUSTMENT_NO = "NO";
    public static String TIP_DEFAULTSTATUS_YES = "YES";
    public static String TIP_DEFAULTSTATUS_NO = "NO";
    public static String TAX_ALLOWED_YES = "YES";
    public static String TAX_ALLOWED_NO = "NO";

    public static String EXTRA_KEY_BBPOS = "BBPOS";
    public static String EXTRA_KEY_BBPOS_CARD_DATA = "BBPOS_CARD_DATA";
    public static String EXTRA_KEY_Bluebamboo_CARD_DATA = "Bluebamboo_CARD_DATA";
    public static String EXTRA_KEY_Unimag_CARD_DATA = "Unimag_CARD_DATA";
    public static String EXTRA_KEY_CARD_INFO = "CARD_INFO";
    public static String EXTRA_KEY_IS_UniMag = "IS_UniMag";
    public static String EXTRA_KEY_CARD_DATA = "CARD_DATA";
    public static String EXTRA_KEY_ERROR_MSG = "ERROR_MSG";
    public static String EXTRA_KEY_CARDHOLDER_NAME = "CARDHOLDER_NAME";
    public static String EXTRA_KEY_TXN_TYPE = "TXN_TYPE";
    public static String EXTRA_KEY_TXN_ID = "TXN_ID";
    public static String EXTRA_KEY_TXN_MODE = "TXN_MODE";
    public static String EXTRA_KEY_HSTRY_TXN_TYPE = "HISTRY_TXN_TYPE";

    // HISTORY TRANSACTION
    public static String EXTRA_KEY_HSTRY_TXN_CARD_TYPE = "EXTRA_KEY_HSTRY_TXN_CARD_TYPE";
    public static String EXTRA_KEY_HSTRY_TXN_CARD_LST4_DGTS = "HSTRY_TXN_CARD_LST4_DGTS";

    // INVOICE AND ORDER NUMBER
    public static String ADD_ORDER_NUM = "Add Order Number";
    public static String ADD_INVOICE_NUM = "Add Invoice Number";
    public static String ADD_NOTE = "Add Note";

    public static String CLOSE_ORDER_NUM = "Close Order Num";
    public static String CLOSE_INVOICE_NUM = "Close Invoice Num";
    public static String CLOSE_NOTE = "Close Note";

    // TIP_PERCENTAGE
    public static String TIP_PERCENTAGE = "TIP_PERCENTAGE";

    // TAX
    public static String EXTRA_TAX_AMOUNT = "TAX_AMOUNT";

    // TIP_AMOUNT
    public static String EXTRA_TIP_AMOUNT = "TIP_AMOUNT";

    // CONVENIENCE FEE
    public static String EXTRA_CONVENIENCE_FEE_AMOUNT = "CONV_FEE_AMT";


    // MORE/FEWER BUTTON
    public static String MORE = "More";
    public static String FEWER = "Fewer";

    public static String EXTRA_KEY_AUTO_PRINT_RECEIPT = "AUTO_PRINT_RECEIPT";
    public static String EXTRA_KEY_RECEIPT_CHECKED = "RECEIPT_CHECKED";

    // auth txn
    public static String AUTH_TXN_MODEON = "ON";
    public static String AUTH_TXN_MODEOF = "OFF";

    // card mode
    public static String EXTRA_CARD_MODE = "Swipe";

    // card type code to card type text
    private static HashMap<String, String> HASH_MAP_CARD_TYPE = new HashMap<String, String>();

    static {
        HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_VISA, CARD_TYPE_VISA);
        HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_MASTER, CARD_TYPE_MASTER);
        HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_AM_EXPRESS, CARD_TYPE_AM_EXPRESS);
        HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_DISCOVER, CARD_TYPE_DISCOVER);
        HASH_MAP_CARD_TYPE.put(CARD_TYPE_CODE_NONE, CARD_TYPE_NONE);

    }


    public static String getTxnTypeText(String txn_type_code) {

        String strTxnType = "";

        // The match ignores case, although every code is numeric. An unknown code returns "". A
        // null code throws NullPointerException.
        if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_SALE))
            strTxnType = TXN_TYPE_SALE;
        else if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_REFUND))
            strTxnType = TXN_TYPE_REFUND;
        else if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_VOID))
            strTxnType = TXN_TYPE_VOID;
        else if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_AUTH))
            strTxnType = TXN_TYPE_AUTH;
        else if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_AUTH_CAPT))
            strTxnType = TXN_TYPE_PRIORAUTH;
        else if (txn_type_code.equalsIgnoreCase(TXN_TYPE_CODE_ADJUST))
            strTxnType = TXN_TYPE_ADJUST;

        return strTxnType;
    }

    public static String getTxnTypeNo(String txn_type) {
        String str_txn_type_No = "";

        // Gives the numeric code of a type name such as "Sale", the reverse of getTxnTypeText,
        // matched exactly. Any other input returns "".
        if (txn_type.equals(TXN_TYPE_SALE))
            str_txn_type_No = TXN_TYPE_CODE_SALE;
        else if (txn_type.equals(TXN_TYPE_REFUND))
            str_txn_type_No = TXN_TYPE_CODE_REFUND;
        else if (txn_type.equals(TXN_TYPE_VOID))
            str_txn_type_No = TXN_TYPE_CODE_VOID;
        else if (txn_type.equals(TXN_TYPE_AUTH))
            str_txn_type_No = TXN_TYPE_CODE_AUTH;
        else if (txn_type.equals(TXN_TYPE_PRIORAUTH))
            str_txn_type_No = TXN_TYPE_CODE_AUTH_CAPT;
        else if (txn_type.equals(TXN_TYPE_ADJUST))
            str_txn_type_No = TXN_TYPE_CODE_ADJUST;

        return str_txn_type_No;
    }

    /**
     * this method used to get card no to display on UI
     *
     * @param pStrCardNo
     */
    public static String getMaskedCardNo(String pStrCardNo) {

        int cardLength = pStrCardNo.length();
        // Takes the last four characters, so a number shorter than four characters throws
        // StringIndexOutOfBoundsException; a null number throws NullPointerException.
        String maskedCardNo = pStrCardNo.substring(cardLength - 4, pStrCardNo.length());

        // Numbers under 10 characters are padded out to 16, longer ones keep their own length. For
        // "4111111111111111" the result is twelve '*' followed by "1111"; for "123456" it is
        // twelve '*' followed by "3456".
        return leftPad(maskedCardNo, cardLength < 10 ? 16 : cardLength, "*");
    }


    /**
     * this method is used to get card type form card type code
     * @param cardTypeCode
     * @return String
     */
    public static String getCardTypeTextByCode(String cardTypeCode) {
        String strCardType = "";
        // Keys are compared case-sensitively, so "visa" misses and gives CARD_TYPE_NONE. Null is
        // also a miss, because HashMap accepts a null key and no null key is stored.
        if (HASH_MAP_CARD_TYPE.containsKey(cardTypeCode))
        {
            strCardType = HASH_MAP_CARD_TYPE.get(cardTypeCode);
            return strCardType;
        }

        return CARD_TYPE_NONE;
    }

    /**
     * Derive the card type based on the card number
     *
     * @param pStrCardNo
     * @return
     */
    public static String getCardType(String pStrCardNo) {

        String cardType = CARD_TYPE_NONE;
        try {
            // Null or empty input skips every check and returns CARD_TYPE_NONE set above, as does
            // any other input that fails a rule.
            if (pStrCardNo != null && pStrCardNo != null && !pStrCardNo.equals("")) {
                String firstDigit = pStrCardNo.substring(0, 1);
                // Needs at least four characters. A shorter non-empty input throws here and falls
                // into the catch, which returns CARD_TYPE_NONE.
                String firstFourDigits = pStrCardNo.substring(0, 4);
                // The 34/37 prefix is tested before the single-digit checks. Those prefixes start
                // with 3, so no later branch could match them anyway.
                if (Integer.parseInt(firstFourDigits.substring(0, 2)) == 34
                        || Integer.parseInt(firstFourDigits.substring(0, 2)) == 37) {
                    cardType = CARD_TYPE_AM_EXPRESS;
                } else if (Integer.parseInt(firstDigit) == 4) {
                    cardType = CARD_TYPE_VISA;
                } else if (Integer.parseInt(firstDigit) == 5) {
                    cardType = CARD_TYPE_MASTER;
                } else if (Integer.parseInt(firstFourDigits) == 6011) {
                    cardType = CARD_TYPE_DISCOVER;
                } else {
                    cardType = CARD_TYPE_NONE;
                }
            }
        } catch (Exception e) {
            return CARD_TYPE_NONE;
        }
        return cardType;
    }


    /**
     * <p>The maximum size to which the padding constant(s) can expand.</p>
     */
    private static final int PAD_LIMIT = 8192;

    public static String leftPad(String pStrAmount, int size, String padStr) {
        if (pStrAmount == null) {
            return null;
        }
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        int padLen = padStr.length();
        int strLen = pStrAmount.length();
        // A negative or zero shortfall returns the input unchanged, so strings longer than size
        // are never truncated.
        int pads = size - strLen;
        if (pads <= 0) {
            return pStrAmount;  // returns original String when possible
        }
        // A single-character pad goes to the char overload, which builds the padding in one pass.
        // The two overloads call each other only across PAD_LIMIT, so they cannot recurse
        // endlessly.
        if (padLen == 1 && pads <= PAD_LIMIT) {
            return leftPad(pStrAmount, size, padStr.charAt(0));
        }

        if (pads == padLen) {
            return padStr.concat(pStrAmount);
        } else if (pads < padLen) {
            // The pad string is cut from the left. leftPad("5", 3, "ab") gives "ab5", and
            // leftPad("5", 2, "ab") gives "a5".
            return padStr.substring(0, pads).concat(pStrAmount);
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                // The pad string repeats cyclically. leftPad("5", 6, "ab") gives "ababa5".
                padding[i] = padChars[i % padLen];
            }
            return new String(padding).concat(pStrAmount);
        }
    }

    public static String leftPad(String str, int size, char padChar) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        // Above PAD_LIMIT the padding is built by the String overload instead. Its char-by-char
        // loop is used there rather than padding().
        if (pads > PAD_LIMIT) {
            return leftPad(str, size, String.valueOf(padChar));
        }
        return padding(pads, padChar).concat(str);
    }


    // Empty checks
//-----------------------------------------------------------------------

    /**
     * <p>Checks if a String is empty ("") or null.</p>
     * <p/>
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     * <p/>
     * <p>It does not trim the String.</p>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * Cuts the amount to at most two digits after the decimal point.
     *
     * @param pStrAmount
     */
    public static String stripAmount(String pStrAmount) {
        // A null amount throws NullPointerException at indexOf.
        String strAmount = "";
        // Only the first '.' is considered. Digits beyond the second decimal are dropped without
        // rounding: "12.349" gives "12.34", and "12.3" and "12" come back unchanged.
        if (pStrAmount.indexOf(".") > -1) {
            String strRightMostPart = pStrAmount.substring(pStrAmount.indexOf(".") + 1);
            if (strRightMostPart.length() > 2) {
                strAmount = pStrAmount.substring(0, pStrAmount.indexOf(".") + 3);
            } else {
                strAmount = pStrAmount;
            }
        } else {
            strAmount = pStrAmount;
        }
        return strAmount;
    }


    /**
     * <p>Returns padding using the specified delimiter repeated
     * to a given length.</p>
     * <p/>
     * <pre>
     * StringUtils.padding(0, 'e')  = ""
     * StringUtils.padding(3, 'e')  = "eee"
     * StringUtils.padding(-2, 'e') = IndexOutOfBoundsException
     * </pre>
     * <p/>
     * <p>Note: this method doesn't not support padding with
     * Unicode Supplementary Characters
     * as they require a pair of <code>char</code>s to be represented.
     * </p>
     *
     * @param repeat  number of times to repeat delim
     * @param padChar character to repeat
     * @return String with repeated character
     * @throws IndexOutOfBoundsException if <code>repeat &lt; 0</code>
     */
    private static String padding(int repeat, char padChar) throws IndexOutOfBoundsException {
        if (repeat < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
        }
        final char[] buf = new char[repeat];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = padChar;
        }
        return new String(buf);
    }

    // Misc

    // logs the message only in debug builds
    static void print(String message) {
        if (Constants.DEBUG)
            Log.i("[" + Constants.APP_NAME + " - StringUtils]", message);
    }

    public static String initCap(String f) {
        // Only the first character is upper-cased and the rest is kept as is. An empty string
        // throws StringIndexOutOfBoundsException, and null throws NullPointerException.
        return new StringBuffer().append(Character.toUpperCase(f.charAt(0)))
                .append(f.subSequence(1, f.length())).toString();
    }

    public static String byesToString(byte[] cApdu) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < cApdu.length; i++) {
            // The & 0xff turns negative bytes into 0 to 255, so that (byte)-1 gives "ff" rather
            // than a sign-extended "ffffffff".
            String hexString = Integer.toHexString(cApdu[i] & 0xff);
            // Single-digit values get a leading zero, so every byte gives exactly two lowercase
            // hex characters: {0x0A, 0xFF} gives "0aff".
            if (hexString.length() == 1)
                hexString = "0" + hexString;
            sBuffer.append(hexString);
        }
        return sBuffer.toString();
    }
}
