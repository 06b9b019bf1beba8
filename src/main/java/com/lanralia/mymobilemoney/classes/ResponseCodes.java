/*
 * Names the string codes for response outcomes, from SUCCESS "0" through the gateway codes, as
 * static fields that other code compares against.
 */
package com.lanralia.mymobilemoney.classes;

/**
 * The fields are static but not final, so an assignment anywhere changes the code that every later
 * comparison sees.
 */
public class ResponseCodes {
    /**
     * Codes are strings, so matching must use equals rather than ==, and "0" and "00" count as
     * different codes.
     */
    public static String SUCCESS = "0";
    public static String INSUFFIENT_PARAMS = "1";
    public static String INVALID_USER_PROFILE = "2";
    public static String INVALID_LOGIN_CREDENTIALS = "3";
    public static String INVALID_APP_ID = "4";
    public static String INCOMPLETE_USER_PROFILE = "5";
    public static String NEED_GATEWAY_CREDENTIALS = "6";
    public static String GATEWAY_NOT_SUPPORTED = "7";
    public static String INVALID_REQUEST_TYPE = "8";
    public static String INVALID_MODE_OF_OPERATION = "9";
    public static String INVALID_LOGIN_SESSION = "10";
    public static String INVALID_TRANSACTION_TYPE = "11";
    public static String UNREGISTERED_USER = "12";
    public static String LINCENCE_NOT_ASSIGNED = "13";
    public static String CHANGE_TEMP_PWD = "14";
    public static String INVALID_OLD_PASSWORD = "15";
    /**
     * TRAANSACTION_NOT_SUPPORTED is "16" while TRANSACTION_NOT_SUPPORTED is "18", so a check
     * against one name never matches the other's code.
     */
    public static String TRAANSACTION_NOT_SUPPORTED = "16";
    public static String INCORRECT_USERNAME = "17";
    public static String TRANSACTION_NOT_SUPPORTED = "18";
    public static String INVALID_EXPIRY_DATE = "19";
    public static String BATCH_OF_ORG_TRANS_ALRDY_SETD = "20";
    public static String TRANS_ALRDY_PROCESSED = "21";
    public static String NO_ACTIVE_BATCH = "22";
    public static String UNABLE_TO_UPLOAD_SIGNATURE = "23";
    public static String USER_LOCKED_LOGIN_ATTEMPT = "24";
    public static String NEW_PWD_NOT_MET_MIN_LEN_CRETERIA = "25";
    public static String NEW_PWD_NOT_STRONG_ENOUGH = "26";
    public static String NEW_PWD_CANNOT_BE_SAME_PREVIOUS = "27";
    public static String USER_DELETED_PROLONGED = "28";
    public static String PWD_NEEDS_TO_CHANGED = "29";
    public static String FORCED_TO_CHANGE_PWD = "30";
    public static String INVALID_PWD = "31";
    public static String SESSION_EXPIRED = "32";
    public static String USER_LOCKED = "33";
    public static String CANNOT_ADJUST_AMOUNT = "34";
    public static String COULD_NOT_FOUND_UNIQUE_GATEWAY = "35";
    /**
     * These two share the TRAANSACTION prefix yet carry their own codes, 36 and 37, distinct from
     * 16.
     */
    public static String TRAANSACTION_NOT_SUPPORTED_ORG_ALRDY_VOIDED = "36";
    public static String TRAANSACTION_NOT_SUPPORTED_ORG_ALRDY_CAPTURED = "37";
    public static String UNAUTHORIZED_USER = "38";
    public static String GATEWAY_MISMATCH = "39";
    public static String INVALID_CURRENCY_FORMAT = "40";
    public static String INVALID_FORMAT_ID = "41";
    public static String NEW_PWD_KEY_SERIAL_NO = "42";
    public static String INVALID_NAME_FIELD = "43";
    public static String INVALID_TRACK_DATA = "44";
    public static String INVALID_ENCRYPTED_DATAGRAM = "45";
    public static String INVALID_TRACK_METADATA = "46";
    public static String INVALID_PERPHERAL_ID = "47";
    public static String USERNAME_EXISTS = "48";
    public static String APP_AUTH_FAILED = "49";
    public static String UNAUTHORIZED_ACTION = "50";
    /**
     * Codes 0 through 50 have no gaps; after them come only 101, 102, 103, 201, 202 and 222,
     * listed here out of numeric order.
     */
    public static String UNKNOWN_ERROR = "222";
    public static String CHANAKYA_ERROR = "103";
    public static String DB_ERROR = "101";
    public static String GW_TIMEOUT_ERROR = "102";
    /**
     * 201 and 202 are the two gateway outcomes, while 102, the gateway timeout, sits with the
     * database code in the 100s.
     */
    public static String GATEWAY_DECLINED = "201";
    public static String GATEWAY_ERROR = "202";
}
