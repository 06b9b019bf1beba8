/*
 * Collects app-wide values in one place: preference key names used by Preferences, printer and
 * reader names, receipt labels, server page names, and build and feature switches. Fields declared
 * final are fixed, while plain static fields are shared global state that any class may reassign
 * at run time, with every later reader seeing the change. Several keys only work if they match
 * literals used elsewhere, such as "TXNMODE" and "RECEIPTMODE" in Preferences.setDefaultValues.
 */
package lanralia.com.wrappersdk.util;

import android.app.Activity;

public class Constants {

	/**
	 * As static final booleans set from literals, these are compile-time constants and are inlined
	 * into the classes that read them, so changing one means recompiling those classes.
	 */
	public final static boolean isProductionBuild = false;

	public final static boolean isReleaseBuild = true;

	public static String APP_NAME = "";

	public static String APP_WLCODE = "JP786";

	/**
	 * These flags are not final, so any class can flip them at run time and every class reads the
	 * same value.
	 */
	public static boolean IS_DEBUGABLE = false;
	public static boolean DEBUG = false;


	public static boolean IS_DEVELOPER = false;

	public static String CURR_TIME_PAGE = "currenttime.aspx";

	public static String TRANS_PAGE = "transact.aspx";
	public static String TXN_TYPE_REFUND = "14";
	public static String TXN_TYPE_REFUND_CREDIT = "2";

	/**
	 * URL_LINK starts empty and is separate from the two base addresses below; Constants itself
	 * never assigns it.
	 */
	public static String URL_LINK = "";

	public static String URL_LINK_UAT = "http://staging.payhost.example/";
	public static String URL_LINK_PROD = "https://www.payhost.example/";

	/**
	 * These hold the same strings as KEY_REMBR_PROMPT_ORDERNO, KEY_REMBR_PROMPT_INVOICENO and
	 * KEY_REMBR_PROMPT_NOTES, so either name reads and writes the same preference entry.
	 */
	public final static String KEY_ORDERNO = "ORDERNO_CHOICE";
	public final static String KEY_INVOICENO = "INVOICE_CHOICE";
	public final static String KEY_NOTES = "NOTES_CHOICE";

	public final static String KEY_REMBR_USERNAME = "REMBRUSERNAME";
	public final static String KEY_REMBR_PASSWORD = "REMBRPASSWORD";
	public final static String KEY_REMBR_PASSWORD_DATE= "REMBRPASSWORDDATE";
	public final static String KEY_REMBR_USERNAME_SAVE_BTN= "REMBRUSERNAMESAVEBTN";
	public final static String KEY_REMBR_PASSWORD_SAVE_BTN= "REMBRPASSWORDSAVEBTN";
	public final static String KEY_REMBR_PROMPT_ORDERNO = "ORDERNO_CHOICE";
	public final static String KEY_REMBR_PROMPT_INVOICENO = "INVOICE_CHOICE";
	public final static String KEY_REMBR_PROMPT_NOTES = "NOTES_CHOICE";

	public final static String KEY_REMBR_PRINTER_RECEIPT_CHOICE = "RECEIPT_CHOICE";
	/**
	 * Preferences.saveBluetoothSettings writes these three keys, and setDefaultValues seeds them
	 * when isShuttleIsDefaultDevice is true.
	 */
	public final static String KEY_BTDEVICE_ADDRESS = "DEVICEADDRESS";
	public final static String KEY_BTDEVICE_NAME = "DEVICENAME";
	public final static String KEY_BTDEVICE_TYPE = "DEVICETYPE";

	public final static String KEY_MERCHANT_NAME = "MERCHANTNAME";
	public final static String KEY_BRAND_NAME = "BRANDNAME";

	public final static String KEY_CONVENIENCE_FEE = "CONVENIENCE_FEE";
	public final static String KEY_CONVENIENCE_FEE_ALLOWED = "CONVENIENCE_FEE_ALLOWED";
	public final static String KEY_CONVENIENCE_FEEFLATRATE = "CONVENIENCE_FEEFLATRATE";
	public final static String KEY_FIRST_PROSPECT_INFO = "FPROSPECTINFO";

	public final static String KEY_IS_DEMOMODE="ISDEMOMODE";

	public final static String KEY_FEE_TABLESTATUS = "FEETABLESTATUS";
	public final static String KEY_MGMT_PORTAL = "MGMT_PORTAL";
	public final static String KEY_CONVENIENCE_TYPE="";

	public static boolean IS_AUTO_LOGIN = true;

	//auto population of card details
	public static boolean IS_AUTOFILL = false;
	public static final String KEY_USERNAME = "USERNAME";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_USERTYPE = "USERTYPE";
	public static final String KEY_SESSIONID = "SESSIONID";
	public static final String KEY_URL = "CHANAKYAURL";
	/**
	 * This value must stay equal to the literal "TXNMODE" that Preferences.setDefaultValues
	 * checks, or the defaults would be seeded again over a saved mode.
	 */
	public static final String KEY_TRASANCTION_MODE = "TXNMODE";
	public static final String KEY_TIP_ADJUSTMENT = "TIPADJUSTMENT";
	public static final String KEY_TIP_DEFAULTSTATUS = "TIPDEFAULTSTATUS";
	/**
	 * Matches the literal "RECEIPTMODE" that setDefaultValues seeds to "BOTH".
	 */
	public static final String KEY_RECEIPT_MODE = "RECEIPTMODE";
	public static final String KEY_NBATCHID = "NBATCHID";
	public static final String KEY_NSTAN = "NSTAN";
	public static final String KEY_TYPE5_TRANSACTION = "TYPE5_TRANSACTIONS";
	public static final String KEY_TYPE3_TRANSACTION = "TYPE3_TRANSACTIONS";
	public static final String KEY_AUTHTXNCARDMODE = "AUTHMODE";


	public static final String KEY_RECEIPT_HEADER1 = "RECPTHEAD1";
	public static final String KEY_RECEIPT_HEADER2 = "RECPTHEAD2";
	public static final String KEY_RECEIPT_HEADER3 = "RECPTHEAD3";
	public static final String KEY_RECEIPT_FOOTER1 = "RECPTFOOT1";
	public static final String KEY_RECEIPT_FOOTER2 = "RECPTFOOT2";
	public static final String KEY_RECEIPT_FOOTER3 = "RECPTFOOT3";

	/**
	 * Also the value setDefaultValues writes into all three Bluetooth device keys when
	 * isShuttleIsDefaultDevice is true, and the only entry of ALLOWED_AUDIOJACK_DEVICES.
	 */
	public static final String KEY_SHUTTLE_NAME = "JMag";
	public static final String KEY_UNIMAG_NAME = "UniMag";
	/**
	 * Read by setDefaultValues only at the moment seeding runs, so changing it afterwards leaves
	 * defaults that are already stored untouched.
	 */
	public static boolean isShuttleIsDefaultDevice = true;
	public static boolean isUniMagAESEncFormatEnabled = false;

	public static final String KEY_SWIPER_ADDRESS = "SWIPERADDRESS";
	public static final String KEY_SWIPER_NAME = "SWIPERNAME";
	public static final String KEY_SWIPER_TYPE = "SWIPERTYPE";

	public static final double UNKNOWN_LOCATION_VALUE = -999.999;
	/**
	 * The product evaluates to 20000.
	 */
	public static final int BT_CONNECTION_TIMEOUT_INTERVAL = 1000 * 20; // 20
	public static final String PID_Unimag = "3";

	/**
	 * setDefaultValues seeds SALES_TAX with an empty value and TAX_ALLOWED with
	 * StringUtils.TAX_ALLOWED_NO.
	 */
	public static final String KEY_SALES_TAX = "SALES_TAX";
	public static final String KEY_TAX_ALLOWED = "TAX_ALLOWED";

	public static boolean isSignupOptionAvailable=true;
	/**
	 * PREFS_PRIVATE is computed once, when the class initialises, from APP_NAME's value at that
	 * moment, so later assignments to APP_NAME do not change it. Preferences opens its own literal
	 * file name rather than this one.
	 */
	public static final String PREFS_PRIVATE = APP_NAME + "_PREFS_PRIVATE";


	public static String TEST_USERNAME = "";
	public static String TEST_PASSWORD = "";

	public static final String SIGN_CAPTURED_FILENAME = "sign_capture.png";

	/* printer constants */
	public final static byte[] CMD_BLUEBAMBOO = { (byte) 0xC0, (byte) 0x53,
			(byte) 0xC1 };
	/**
	 * final fixes only the reference of each CMD_ array, not its bytes; writing into an element
	 * changes it for every user of the array.
	 */
	public final static byte[] CMD_BIXOLON = { (byte) 0x10, (byte) 0x1D,
			(byte) 0x49, (byte) 0x62 };
	public final static byte[] CMD_IMPRESS = { (byte) 0x8A, (byte) 0xCD,
			(byte) 0x96, (byte) 0x04 };
	public final static byte[] CMD_WOOSIM = { (byte) 0x1B, (byte) 0x76 };
	public final static String PTR_BLUEBAMBOO = "BLUEBAMBOO";
	public final static String PTR_IMPRESS = "IMPRESS";
	public final static String PTR_BIXOLON = "BIXOLON";
	public final static String PTR_WOOSIM = "WOOSIM";

	/**
	 * These are process-wide mutable values, so whichever class assigns one last sets what every
	 * reader sees.
	 */
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static Activity currentActivity = null;
	public static int WAIT_TIME_REFETCH_LOCATION_UNAVAIL = 1;

	/**
	 * chose maximum entrydb value as 100
	 */
	public static int maxOfEntryDb = 100;

	/**
	 * tip percentages
	 */
	public final static String[] strpercentagelist = { "0", "10", "15", "20" };


	/**
	 * allowed audio jack readers
	 */
	public final static String[] ALLOWED_AUDIOJACK_DEVICES = { "JMag" };

	public final static String PTR_BBPOS="BBPOS";

	public static String EMVKERNEL_NAME="BBPOS EMV";

	public final static String PTR_CHIPPER = "Walker";

	public final static String PTR_WPP2 ="WisePad 2 Plus";
	public final static String PTR_WP2 ="WisePad 2";

	/**
	 * ALLOWED_PRINTERS lists eight entries, mixing these constants with two inline literals;
	 * PTR_P200, PTR_BLUEBAMBOO and PTR_BBPOS are not among them.
	 */
	public final static String PTR_BLUEBAMBOO_NAME ="Blue Bamboo P25";
	public final static String PTR_P200 ="P200";
	public final static String PTR_BLUEBAMBOO_P200 ="Blue Bamboo P200";
	/** the allowed printers */
	public final static String[] ALLOWED_PRINTERS={PTR_BLUEBAMBOO_NAME,PTR_BLUEBAMBOO_P200,"Bixolon SPP R200",
			"Woosim PORTi-SC30",PTR_IMPRESS,PTR_WPP2,PTR_WP2,PTR_CHIPPER};
	
	public final static String READER_TYPE = "";
	
	public static final String KEY_SUPPORT_EMAIL = "SUPPORTEMAIL";
	public final static String KEY_SUPPORT_PHONE = "SUPPORTPHONE";
	public final static String KEY_SALES_EMAIL = "SALESEMAIL";
	public final static String KEY_SALES_PHONE = "SALESPHONE";

	public static final String KEY_IS_FIRST_LOGIN_FINISHED = "IS_FIRST_LOGIN_FINISHED";
	
	/*receipt type MERCHANT,CUSTOMER,DUPLICATE*/
	
	public static final String RECEIPT_MERCHANT = "Merchant Copy";
	public static final String RECEIPT_CUSTOMER = "Customer Copy";
	public static final String RECEIPT_DUPLICATE = "Duplicate Copy";

	public static boolean isPreSwipeKSNCheckEnabled = false;
	
	public static boolean isBluebambooEncryptionEnabled = false;
	
	public static String CURRENCY_SYMBOL = "$";
	
	/**
	 * TOKENIZE is the text "true", not a boolean, so readers must compare strings.
	 */
	public static String TOKENIZE = "true";
	
	public static final String KEY_IS_USERNAME_TEMPORARY = "IS_USERNAME_TEMPORARY";
	public static String PINBLOCK_ENCODING_METHOD = "HEX";
	
}
