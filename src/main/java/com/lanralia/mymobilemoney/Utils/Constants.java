/*
 * Holds app-wide string keys, labels and flags as static fields, with no methods or instance
 * state. Most values are final, but APP_NAME and DEBUG are plain statics that running code can
 * reassign.
 */
package com.lanralia.mymobilemoney.Utils;

public class Constants  {
    /**
     * Not final, so any code may change it at runtime; every reader then sees the new value.
     */
    public static String APP_NAME = "JetXCashDiscount";

    public static final String KEY_USER_NAME = "KeyUserName";
    public static final String KEY_TEST_MODE = "N";

    /**
     * Three constants share each declaration here and on the next line, one trio for each device
     * role.
     */
    public static final String KEY_BTDEVICE_ADDRESS = "DEVICEADDRESS", KEY_BTDEVICE_NAME = "DEVICENAME", KEY_BTDEVICE_TYPE = "DEVICETYPE";
    public static final String KEY_SWIPER_ADDRESS = "SWIPERADDRESS", KEY_SWIPER_NAME = "SWIPERNAME", KEY_SWIPER_TYPE = "SWIPERTYPE";

    /**
     * Paired keys: a transaction count and a total amount for each of day, week and month.
     */
    public static final String KEY_DAY_TXN = "DayNoOfTxns";
    public static final String KEY_DAY_AMT = "DayTxnsTotalAmt";
    public static final String KEY_WEEK_TXN = "WeekNoOfTxns";
    public static final String KEY_WEEK_AMT = "WeekTxnsTotalAmt";
    public static final String KEY_MNT_TXN = "MonthNoOfTxns";
    public static final String KEY_MNT_AMT = "MonthTxnsTotalAmt";
    /**
     * Holds a currency symbol rather than a key name like its neighbours.
     */
    public static final String KEY_CURRENCY = "$";

    /**
     * Receipt keys: a mode, three header lines and three footer lines, plus invoice, order and
     * notes choices.
     */
    public static final String KEY_RECEIPT_MODE = "RECEIPTMODE";
    public static final String KEY_RECEIPT_HEADER1 = "RECPTHEAD1";
    public static final String KEY_RECEIPT_HEADER2 = "RECPTHEAD2";
    public static final String KEY_RECEIPT_HEADER3 = "RECPTHEAD3";
    public static final String KEY_RECEIPT_FOOTER1 = "RECPTFOOT1";
    public static final String KEY_RECEIPT_FOOTER2 = "RECPTFOOT2";
    public static final String KEY_RECEIPT_FOOTER3 = "RECPTFOOT3";
    public static final String KEY_INVOICENO = "INVOICE_CHOICE";
    public static final String KEY_ORDERNO = "ORDERNO_CHOICE";
    public static final String KEY_NOTES = "NOTES_CHOICE";

    public static final String KEY_TAX = "TAX";
    public static final String KEY_IsManualBatchCloseEnabled = "IsManualBatchCloseEnabled";
    public static final String KEY_TIP_ENABLED = "TIPENABLED";
    public static final String KEY_TAX_ALLOWED = "TAX_ALLOWED";

    /**
     * Not final; AppPOS.print checks it, so it can be switched at runtime.
     */
    public static boolean DEBUG = false;

    /**
     * Device labels; unlike the upper-case keys above, several values contain spaces and mixed
     * case, so code comparing against them must match the exact text.
     */
    public static final String PTR_BIXOLON = "BIXOLON";
    public static final String PTR_WOOSIM = "WOOSIM";
    public static final String PTR_P200 = "P200";
    public static final String PTR_WP2 = "WisePad 2";
    public static final String PTR_WPS = "WisePad 3S";
    public static final String PTR_WPP2 = "WisePad 2 Plus";
    public static final String PTR_BLUEBAMBOO = "BLUEBAMBOO";
    public static final String PTR_BLUEBAMBOO_P200 = "Blue Bamboo P200";
    public static final String PTR_BLUEBAMBOO_NAME = "Blue Bamboo P25";
    public static final String PTR_CHIPPER = "Walker";
    public static final String PTR_BBPOS = "BBPOS";
    public static final String PTR_IMPRESS = "IMPRESS";

}
