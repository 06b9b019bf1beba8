/*
 * Holds user-facing message texts as static strings, with no logic. Groups run roughly from
 * missing-field prompts, format errors and account rules to server errors, device and Bluetooth
 * problems, progress notices and confirmation questions. Several constants share identical text
 * under different names, so which one a caller picks does not change what the user sees. All are
 * final except APPLICATION_TIMEOUT_MSG.
 */
package com.lanralia.mymobilemoney.Utils;

/**
 * Only constants; nothing here checks input, so each rule a message states must be enforced by the
 * caller.
 */
public class Messages {

	/**
	 * Missing-input prompts; ENTER_* usually means a field is empty, while INVALID_* further down
	 * means it has a bad value.
	 */
	public static final String ENTER_NAME = "Customer Name is mandatory.";
	public static final String ENTER_AMT = "Amount is mandatory.";
	/**
	 * Same wording as ENTER_VALID_AMT except this one has no trailing period.
	 */
	public static final String INVALID_AMOUNT = "Invalid Amount";
	/**
	 * Same text as USERID_CANT_BLANK further down, so either constant shows the identical prompt.
	 */
	public static final String ENTER_USERID = "User ID is mandatory.";
	public static final String ENTER_CONFIRM_USERID = "Confirm User ID is mandatory.";
	public static final String ENTER_PWD = "Password is mandatory.";
	public static final String ENTER_NEW_PWD = "New Password is mandatory.";
	public static final String CONFRM_NEW_PWD = "Please Confirm New Password.";
	public static final String ENTER_OLD_PWD = "Old Password is mandatory.";
	public static final String ENTER_CREDIT_CARD_NUM = "Card number is mandatory.";
	public static final String ENTER_EXP_DATE = "Expiry date is mandatory.";
	public static final String ENTER_CVV = "CVV # is mandatory.";
	public static final String ENTER_ZIPCODE = "Zipcode is mandatory.";
	public static final String ENTER_TIP_AMT = "Tip Amount is mandatory.";
	public static final String ENTER_VALID_AMT = "Invalid Amount.";
	/**
	 * Covers only the month part; INVALID_EXP_DATE covers the whole expiry date.
	 */
	public static final String ENTER_VALID_MONTH_EXP_DATE = "Invalid month.";
	public static final String ENTER_URL = "Please enter the URL.";
	
	/**
	 * Format-error messages, shown text only; each names the field that failed.
	 */
	public static final String INVALID_ZIPCODE = "Invalid Zipcode. Please enter the valid Zipcode.";
	public static final String INVALID_CVV = "Invalid CVV #. Please enter the valid CVV #.";
	public static final String INVALID_EXP_DATE = "Invalid Expiry Date.";
	public static final String INVALID_CREDIT_CARD_NUM = "Invalid Credit Card Number.";
	public static final String INVALID_EMAIL = "Invalid Email Address.";
	public static final String INVALID_CHAR_NEW_PWD = "Invalid characters in New Password.";
	/**
	 * States the letters-and-digits-only rule that PWD_MIN_CHARS also states.
	 */
	public static final String INVALID_CHAR_COFIRM_PWD = "Invalid  New Password. Only numerics and alphabets are allowed.";
	public static final String NEW_CONFIRM_PWD_NOT_MATCH = "New Password and Confirm Password does not match.";
	/**
	 * INVALID_CHAR_OLD_PWD on the next line has exactly this text, so the user cannot tell a wrong
	 * value from bad characters.
	 */
	public static final String INVALID_OLD_PWD = "Invalid Old Password.";
	public static final String INVALID_CHAR_OLD_PWD = "Invalid Old Password.";
	public static final String INVALID_CHAR_PWD = "Invalid Password.";
	public static final String INVALID_CHAR_TRANS_ID = "Invalid Transaction ID.";
	public static final String INVALID_CHAR_USERID = "Invalid User ID.";
	public static final String INVALID_CHAR_NAME = "Invalid Name.";
	public static final String INVALID_CHAR_ADDR = "Invalid characters in Address.";
	public static final String INVALID_CHAR_INDUSTRY = "Invalid characters in Industry.";
	public static final String INVALID_CHAR_INT_PLTFM = "Invalid characters in Interested Platform.";
	public static final String INVALID_CHAR_NOOF_LICENCE = "Invalid characters in No. of licence.";
	public static final String INVALID_CHAR_NOTES = "Invalid characters in Notes.";
	public static final String INVALID_CHAR_PREF_PRGM = "Invalid characters in Preferred Program.";
	public static final String INVALID_CHAR_REMARKS = "Invalid characters in Remarks.";
	
	/**
	 * Success text for the history fetch, including that records were inserted.
	 */
	public static final String TXN_HISTORY_FETCH_SUCCESS = "Transaction History Records fetched and inserted successfully!";
	public static final String USERID_CANT_BLANK = "User ID is mandatory.";
	/**
	 * One of several session-expiry texts; SESSION_EXPIRED_LOGIN_AGAIN and
	 * DEMO_SESSION_EXPIRED_TRY_AGAIN are the others.
	 */
	public static final String USERID_LOGGEDIN_ANTR_DEVICE = "Session Expired. User logged in from another device.";
	public static final String USER_NOT_EXIST = "User does not exist. Please check User Name.";
	
	/**
	 * These three state the user ID rules: start with a letter, no space, at least 6 characters.
	 */
	public static final String USERID_START_ALBHABET = "User ID should start with alphabet.";
	public static final String USERID_HAVE_SPACE = "User ID should not have 'space'.";
	public static final String USERID_MIN_CHARS = "User ID should be a minimum of 6 characters.";
	/**
	 * The embedded \n breaks put each rule on its own line: minimum 7 characters, letters and
	 * digits, no space or listed special characters.
	 */
	public static final String PWD_MIN_CHARS = "Password should:\na) Be a minimum of 7 characters\nb) Contain Alphabets and Numerals\nc) Not have a 'space' or special characters (&,*,%,$, ~).";
	public static final String CONFIRM_USERID_MISMATCH  = "New User ID and Confirm User ID does not match.";
	/**
	 * Confirmation questions that expect a yes or no answer; the first has no closing question
	 * mark.
	 */
	public static final String CONFIRM_USERID_CHANGE  = "You are about to change user id. Do you want to continue";
	public static final String CONFIRM_FORGOT_PWD  = "Your password will be reset. Please confirm.";
	
	/**
	 * Ends with two periods, unlike INVALID_AMOUNT and ENTER_VALID_AMT.
	 */
	public static final String INVALID_TIP_AMT = "Invalid Tip Amount..";
	/**
	 * Both limit texts refer to two decimal places, one for tip and one for amount.
	 */
	public static final String TIP_AMT_DECIMAL_LIMIT = "Only two decimal are allowed in Tip Amount field.";
	public static final String AMT_DECIMAL_LIMIT = "Only two decimal are allowed in Amount field.";
	public static final String AMT_FLD_SHD_NOT_BLANK = "Amount field cannot be empty.";
	
	/**
	 * Final text shown after logout; the warning before logout is APPLICATION_TIMEOUT_MSG below.
	 */
	public static final String SESSION_TIMED_OUT = "You have been securely logged out due to a period of server inactivity. Please re-login to resume your session";
	/**
	 * Not final, so running code may replace this warning text and every later reader sees the
	 * change.
	 */
	public static String APPLICATION_TIMEOUT_MSG = "You are about to be logged out due to server inactivity. Would you like to continue with your current session?";

	public static final String ENTER_TRANS_ID = "Transaction ID is mandatory.";
	public static final String SELECT_TRANS_ID = "Select Transaction ID";
	public static final String NO_TRANS_ID_FOUND = "No transactions found.";

	/**
	 * Server and connection failures; UNABLE_PROCESS_TRY_AGAIN and CONNECTION_ERROR_CHECK_URL hold
	 * identical text despite their different names.
	 */
	public static final String ERR_PARSE_LOGIN_RESP = "Response parse error occured while processing your request!";
	public static final String API_CONNECTION_PROBLEM = "Unable to connect to server. Please try again!";
	public static final String API_PROBLEM = "Error occured while processing your request. Please try again later!";
	public static final String NO_SERVER_RESPONSE = "No response from server. Please try again.";
	public static final String UNABLE_PROCESS_TRY_AGAIN = "Unable to process. Please try again later.";
	public static final String DEMO_SESSION_EXPIRED_TRY_AGAIN = "Session Expired. Please start demo again.";
	public static final String UNABLE_TO_PROCESS_CONTACT_SUPPORT = "Unable to process . Please contact customer support.";
	public static final String CONNECTION_ERROR_CHECK_URL = "Unable to process. Please try again later.";
	public static final String API_UNKNOWN_ERROR = "Unknown error occured while processing your request. Please try again later!";
	/**
	 * These two end in \n, so text joined after them starts on a new line.
	 */
	public static final String INSUFFIENT_CREDS_LOGIN = "Invalid Login Credentials.\n";
	public static final String INSUFFIENT_PARAMS_LOGIN = "Insufficient parameters.\n";
	public static final String NOT_AUTHORIZED = "You are not authorized to perform any transactions. Please contact customer support.";
	public static final String NO_INTERNET = "Unable to process. Internet connection unavailable. ";
	public static final String SESSION_EXPIRED_LOGIN_AGAIN = "Session Expired. Please login again.";
	/**
	 * The embedded \n splits the message over two lines, with a space either side.
	 */
	public static final String FAILED_CHECK_CONN = "Failed!! \n Please check your connection.";
	public static final String USERID_CHANGED = "User ID changed succesfully.";
	public static final String TMP_PWD_SENT = "Temporary Password is sent to the registered Email ID.";
	public static final String PLZ_PROVIDE_YOUR_INFO = "Can you please provide information about yourself?.";
	public static final String MERCHANT_INFO_UPDATED = "Merchant Information Successfully Updated!";
	/**
	 * Refund check text: the card must match the one from the earlier sale.
	 */
	public static final String REFUND_CARD_DATA_MISMATCH = "Incorrect Card - Please use card from original transaction";
	
	/**
	 * Transaction outcome texts; FAILED_TIP_ADJ covers a failed tip capture.
	 */
	public static final String TRANS_SUCCESS = "Transaction successful";
	public static final String FAILED_TIP_ADJ = "Failed to capture the TIP amount. Please try again later.";
	public static final String BT_TIMEOUT_ERROR = "Connection Time Out. Please try again.";
	public static final String SETTINGS_SAVED = "Settings saved successfully.";
	
	/**
	 * Progress notices ending in an ellipsis describe a step still running.
	 */
	public static final String PLZ_SWIPE_CARD = "Please swipe the credit card.";
	public static final String WAITING_FOR_DEVICE = "Waiting for device...";
	public static final String PLZ_WAIT = "Please wait...";
	public static final String PLZ_WAIT_READ_DATA = "Reading card data, Please wait...";
	public static final String NO_TRANS_HSTRY_FOUND = "No transaction found.";
	public static final String INVALID_URL = "Invalid URL.";
	
	public static final String PLZ_WAIT_PROCESSING = "Processing, Please wait...";
	public static final String PLZ_WAIT_PROCESSING_ONLINE = "Processing Online, Please wait...";

	public static final String UNABLE_TO_READ_CARD_DATA = "Unable to read card data. Please try again.";
	/**
	 * Device and Bluetooth failure texts; the \"Settings\" parts render with literal quotation
	 * marks.
	 */
	public static final String UNABLE_TO_CONNECT_BT = "Unable to connect to Bluetooth Card Swipe Device.";
	public static final String UNABLE_CONNECT_PLZ_CHK = "Unable to connect the device. Please check the connection";
	public static final String BLUETOOTH_NOT_ENABLED =  "Please activate Bluetooth and try again.";
	public static final String BLUETOOTH_NOT_YET_CONNECTED =  "Swipe device not configured. Goto \"Settings\" and choose a swipe device.";
	public static final String BLUETOOTH_PRINTER_NOT_YET_CONNECTED =  "Unable to print the receipt. Did not find the printer.";
	public static final String PRINT_DEVICE_NOT_YET_CONNECTED =  "Print device not configured. Goto \"Settings\" and choose a print device.";
	public static final String NO_BLUETOOTH_SUPPORT = "Bluetooth is not available on this device.";
	public static final String NONE_PAIRED = "Please pair your Bluetooth card reader/printer before running application.";
	public static final String UNABLE_TO_PARSE_CARD_DATA = "Unable to parse card data. Please try again.";
	public static final String DEVICE_NOT_CONNECTED = "Device is not connected...";
	/**
	 * PLZ_CONNECT_UNIMAG and PLZ_CNT_CARD_READER below share this text without the final period.
	 */
	public static final String PLZ_CONNECT_CARD_READER = "Please connect Card Reader.";
	public static final String NO_DEVICE_FOUND = "No device detected";
	public static final String CARD_NOT_SWIPED_PROPERLY = "Magnetic card is not swiped Properly";
	public static final String CONFIRM_CUSTOMER_COPY = "Do you want to print Customer Copy?";
	public static final String CONFIRM_MERCHANT_COPY = "Do you want to print Merchant Copy?";
	public static final String CONFIRM_TRANS_TEST_MODE = "Are you sure you want to process transactions in Test Mode?";
	public static final String SENDING_GEOCODE = "Sending Geocode data, Please wait...";
	public static final String GEOCODE_SENT = "Geocode data sent successfully.";
	public static final String FAILED_SEND_GEOCODE = "Failed to send the Geocode data to server.";
	/**
	 * Extends BLUETOOTH_PRINTER_NOT_YET_CONNECTED's text with a power-and-pairing hint.
	 */
	public static final String UNABLE_TO_PRINT = "Unable to print the receipt. Did not find the printer. Please check if the printer is powered on and paired.";
	public static final String PLZ_CONNECT_UNIMAG = "Please connect Card Reader";
	public static final String PLZ_CNT_CARD_READER = "Please connect Card Reader";
	public static final String UNIMAG_NOT_SUPPPORT_FOR_MERCHANT = "Unsupported Card Reader";
	/**
	 * Fee and tax limit texts all state 99.99 as the maximum, including SALES_NOT_MORE_100.
	 */
	public static final String CONV_FEE_PERCENTAGE_MSG = "Fee percentage amount cannot be greater than 99.99";
	public static final String ENTER_CONV_PERCENTAGE = "Please enter fee percentage amount";

	public static final String CONV_FEE_FLATRATE_MSG = "Fee flat rate amount cannot be greater than 99.99";
	public static final String ENTER_CONV_FLATRATE = "Please enter fee flat rate amount";
	public static final String ENTER_TAX_PERCENTAGE = "Please enter Tax percentage.";
	public static final String SALES_NOT_MORE_100 = "Sales tax amount cannot be greater than 99.99";
	public static final String ENTER_PHONE = "Please enter the Phone Number.";
	public static final String ENTER_EMAIL = "Please enter the Email Address.";

	/**
	 * Confirmation questions answered yes or no.
	 */
	public static final String CONFIRM_CLOSE_APP = "Do you want to close the application?";
	/**
	 * The % here is literal text naming the tip unit.
	 */
	public static final String SELECT_TIP_PERCENTAGE = "Select Tip Amount in %";
	
	/**
	 * Ends with a dash and a space so detail text can be appended directly.
	 */
	public static final String ERROR_PRECEDE = "Error - ";
	public static final String TIMEOUT_DETECTED = "Time out occured";
	/**
	 * Progress notices for reversal, printing, capture, refresh, session reset and login steps.
	 */
	public static final String PLZ_WAIT_PROCESSING_REVERSAL = "Sending Reversal, Please wait...";
	public static final String PLZ_WAIT_CUSTOMER_PRINTING = "Printing Customer Copy, Please wait...";
	public static final String PLZ_WAIT_MERCHANT_PRINTING = "Printing Merchant Copy, Please wait...";
	public static final String PLZ_WAIT_CAPTURING = "Capturing, Please wait...";
	public static final String PLZ_WAIT_REFRESHING = "Updating merchant information. Please wait...";
	public static final String UNABLE_TO_REFRESH_MERCH_INFO = "Unable to refresh merchant information. Please try again later.";
	public static final String PLZ_WAIT_RESETTING_SESSION = "Resetting session. Please wait...";
	public static final String PLZ_WAIT_AUTHENTICATE = "Authenticating. Please wait...";

	/**
	 * General printing notice; the customer and merchant copies have their own texts above.
	 */
	public static final String PLZ_WAIT_PRINTING = "Printing, Please wait...";

	public static final String PLZ_WAIT_CONNECTING = "Connecting, Please wait...";
	/**
	 * Signature capture failure; SELECT_PRINTER_TYPE asks for a printer type choice.
	 */
	public static final String FAILED_SIGN_CAPTURE = "Failed to capture the signature. Please try again.";
	public static final String SELECT_PRINTER_TYPE = "Please select the printer type.";

}
