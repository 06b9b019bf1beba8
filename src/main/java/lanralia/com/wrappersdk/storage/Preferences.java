/*
 * Stores merchant, contact, device, login and batch settings as strings in one SharedPreferences
 * file, plus generic typed put and get helpers keyed by caller-supplied names or Constants keys.
 * All three constructors open the same file name, so instances built from an Activity, a
 * PreferenceActivity or a plain Context share the same data. Each getter rereads the store and
 * caches the result in a matching field, and each setter updates that field and writes through an
 * editor. setDefaultValues seeds first-run transaction, receipt, tip, Bluetooth and tax entries
 * only while no transaction mode is stored, and the save methods later overwrite those same keys.
 */
package lanralia.com.wrappersdk.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

import lanralia.com.wrappersdk.util.Constants;
import lanralia.com.wrappersdk.util.StringUtils;

public class Preferences {
	/**
	 * Every constructor assigns both names the same SharedPreferences object, so a write through
	 * prefsPrivate is read back through pref and the other way round.
	 */
	private SharedPreferences pref,prefsPrivate;

	/**
	 * These public fields only mirror the last value read or written by the matching getter or
	 * setter; assigning one directly stores nothing, and the next getter call overwrites it from
	 * the file.
	 */
	public String merchantName = null;
	public String contactAddressLine1 = null;
	public String contactAddressLine2 = null;
	public String contactCity = null;
	public String contactZip = null;
	private Activity activity = null;
	private String bleDeviceAddress = null;
	private String sessionID = null;
	private String userName = null;
	private String testMode = null;
	private String password = null;
	private String nSTAN = null;
	private String nBatchID = null;
	private Context context=null;

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the Activity is kept in the activity field while the context
	 * field stays null.
	 */
	public Preferences(Activity activity) {
		this.activity = activity;
		pref = prefsPrivate = this.activity.getSharedPreferences("MyMobileMoney ", 0);
	}

	/**
	 * Opens the same file name as the Activity constructors, so data written through one kind of
	 * instance is visible to the others.
	 */
	public Preferences(Context context) {
		this.context=context;
		pref = prefsPrivate = this.context.getSharedPreferences("MyMobileMoney ", 0);
	}

	/**
	 * A PreferenceActivity is an Activity, so this constructor does the same as the Activity one
	 * and stores the argument in the activity field.
	 */
	public Preferences(PreferenceActivity activity) {
		this.activity = activity;
		pref = prefsPrivate = this.activity.getSharedPreferences("MyMobileMoney ", 0);

	}

	/**
	 * Returns "" rather than null when the key was never written. The key "merchantName" is a
	 * separate entry from Constants.KEY_MERCHANT_NAME, because preference keys are case-sensitive.
	 */
	public String getMerchantName() {
		merchantName = pref.getString("merchantName", "");
		return merchantName;
	}

	/**
	 * apply() updates the in-memory map at once and writes to disk in the background, so a getter
	 * called right after already sees the new value. Passing null to putString removes the key, so
	 * setMerchantName(null) followed by getMerchantName() returns "".
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("merchantName", merchantName);
		editor.apply();
	}

	public String getContactAddressLine1() {
		contactAddressLine1 = pref.getString("contactAddressLine1", "");
		return contactAddressLine1;
	}

	public void setContactAddressLine1(String contactAddressLine1) {
		this.contactAddressLine1 = contactAddressLine1;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("contactAddressLine1", contactAddressLine1);
		editor.apply();
	}

	public String getContactAddressLine2() {
		contactAddressLine2 = pref.getString("contactAddressLine2", "");
		return contactAddressLine2;
	}

	public void setContactAddressLine2(String contactAddressLine2) {
		this.contactAddressLine2 = contactAddressLine2;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("contactAddressLine2", contactAddressLine2);
		editor.apply();
	}

	public String getContactCity() {
		contactCity = pref.getString("contactCity", "");
		return contactCity;
	}

	public void setContactCity(String contactCity) {
		this.contactCity = contactCity;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("contactCity", contactCity);
		editor.apply();
	}

	public String getContactZip() {
		contactZip = pref.getString("contactZip", "");
		return contactZip;
	}

	public void setContactZip(String contactZip) {
		this.contactZip = contactZip;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("contactZip", contactZip);
		editor.apply();
	}

	public String getBleDeviceAddress() {
		// The key "BleDeviceAddress" is distinct from Constants.KEY_BTDEVICE_ADDRESS, which
		// saveBluetoothSettings writes, so the two addresses are stored independently.
		bleDeviceAddress = pref.getString("BleDeviceAddress", "");
		return bleDeviceAddress;
	}

	/**
	 * commit() writes to disk on the calling thread and returns a success flag, which is discarded
	 * here; the merchant and contact setters use apply() instead.
	 */
	public void setBleDeviceAddress(String bleDeviceAddress) {
		this.bleDeviceAddress = bleDeviceAddress;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("BleDeviceAddress", bleDeviceAddress);
		editor.commit();
	}

	public String getSessionID() {
		sessionID = pref.getString("sessionID", "");
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("sessionID", sessionID);
		editor.apply();
	}

	public String getUserName() {
		userName = pref.getString("userName", "");
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userName", userName);
		editor.commit();
	}

	public String getPassword() {
		password = pref.getString("password", "");
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String getTestMode() {
		testMode = pref.getString("testMode", "");
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("testMode", testMode);
		editor.commit();
	}

	/**
	 * Stored under "nSTAN", a different entry from Constants.KEY_NSTAN ("NSTAN"). The value is
	 * kept as text, so any numeric use has to parse it.
	 */
	public String getnSTAN() {
		nSTAN = pref.getString("nSTAN", "");
		return nSTAN;
	}

	public void setnSTAN(String nSTAN) {
		this.nSTAN = nSTAN;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nSTAN", nSTAN);
		editor.apply();
	}

	/**
	 * Likewise "nBatchID" is a separate entry from Constants.KEY_NBATCHID ("NBATCHID").
	 */
	public String getnBatchID() {
		nBatchID = pref.getString("nBatchID", "");
		return nBatchID;
	}

	public void setnBatchID(String nBatchID) {
		this.nBatchID = nBatchID;
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nBatchID", nBatchID);
		editor.apply();
	}

	/**
	 * The putValue overloads differ in stored type and in write mode: the String and boolean
	 * versions use commit(), while the int version uses apply().
	 */
	public void putValue(String key, String value) {
		SharedPreferences.Editor editor = prefsPrivate.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putValue(String key, boolean value) {
		SharedPreferences.Editor editor = prefsPrivate.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setDefaultValues() {
		String strKey = "TXNMODE";
		// "NA" is returned only when the key is absent, so both a missing key and a stored empty
		// string lead to seeding. "TXNMODE" equals Constants.KEY_TRASANCTION_MODE, which
		// saveDefaultTxnSettings writes. On a fresh install this reads "NA" and the defaults are
		// written; once a mode has been saved, later calls skip the whole block.
		String deftxnmode = pref.getString(strKey, "NA");

		// Only fill in defaults when no transaction mode has been stored yet
		if (deftxnmode.equals("NA") || deftxnmode.equals("")) {
			String txnmode = StringUtils.TRANS_MODE_CARDPRESENT;

			// Every default goes into this one editor and is written by the single commit at the
			// end, so all of them are stored together.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(strKey, txnmode);

			strKey = "RECEIPTMODE";
			editor.putString(strKey, "BOTH");

			strKey = Constants.KEY_TIP_DEFAULTSTATUS;
			editor.putString(strKey, "YES");

			strKey = Constants.KEY_AUTHTXNCARDMODE;
			editor.putString(strKey, "OFF");

			// With the flag true, the Bluetooth address, name and type all default to
			// KEY_SHUTTLE_NAME, and saveBluetoothSettings later overwrites them. With it false,
			// those three keys are left as they are.
			if (Constants.isShuttleIsDefaultDevice) {
				strKey = Constants.KEY_BTDEVICE_ADDRESS;
				editor.putString(strKey, Constants.KEY_SHUTTLE_NAME);

				strKey = Constants.KEY_BTDEVICE_NAME;
				editor.putString(strKey, Constants.KEY_SHUTTLE_NAME);

				strKey = Constants.KEY_BTDEVICE_TYPE;
				editor.putString(strKey, Constants.KEY_SHUTTLE_NAME);
			}

			strKey = Constants.KEY_SALES_TAX;
			editor.putString(strKey, "");

			// Anchor this at the end and commit

			strKey = Constants.KEY_TAX_ALLOWED;
			editor.putString(strKey, StringUtils.TAX_ALLOWED_NO);

			editor.commit();
		}
	}

	/**
	 * The transaction mode written here is the key setDefaultValues checks. A non-empty txnMode
	 * stops later seeding, while a null one removes the key and an empty one counts as unset, so
	 * seeding runs again.
	 */
	public void saveDefaultTxnSettings(String txnMode, String receiptMode,
			String tipDefaultStatus) {
		String strKey = "";

		SharedPreferences.Editor editor = pref.edit();

		strKey = Constants.KEY_TRASANCTION_MODE;
		editor.putString(strKey, txnMode);

		strKey = Constants.KEY_RECEIPT_MODE;
		editor.putString(strKey, receiptMode);

		strKey = Constants.KEY_TIP_DEFAULTSTATUS;
		editor.putString(strKey, tipDefaultStatus);

		editor.commit();

	}

	public String getValue(String key, String defaultvalue) {
		return pref.getString(key, defaultvalue);
	}

	/**
	 * SharedPreferences throws ClassCastException if the key holds a non-int value, so use this
	 * only on keys written with putValue(String, int).
	 */
	public int getValue(String key, int defaultvalue) {
		return pref.getInt(key, defaultvalue);
	}

	/**
	 * The six receipt lines are applied in one asynchronous batch. A null argument removes that
	 * line's key, and a later getValue then returns the caller's default.
	 */
	public void saveReceiptHeaderFooter(String header1, String header2,
			String header3, String footer1, String footer2, String footer3) {
		SharedPreferences.Editor editor = prefsPrivate.edit();

		editor.putString(Constants.KEY_RECEIPT_HEADER1, header1);

		editor.putString(Constants.KEY_RECEIPT_HEADER2, header2);

		editor.putString(Constants.KEY_RECEIPT_HEADER3, header3);

		editor.putString(Constants.KEY_RECEIPT_FOOTER1, footer1);

		editor.putString(Constants.KEY_RECEIPT_FOOTER2, footer2);

		editor.putString(Constants.KEY_RECEIPT_FOOTER3, footer3);

		editor.apply();
	}

	public void putValue(String key, int value) {
		SharedPreferences.Editor editor = prefsPrivate.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * Writes the same RECEIPTMODE entry that setDefaultValues seeds to "BOTH" and that
	 * saveDefaultTxnSettings writes, but uses apply() rather than commit().
	 */
	public void saveReceiptMode(String receiptMode) {

		SharedPreferences.Editor editor = prefsPrivate.edit();

		String strKey = Constants.KEY_RECEIPT_MODE;
		editor.putString(strKey, receiptMode);

		editor.apply();
	}

	/**
	 * The three DEVICE* keys are committed together, and they replace any values setDefaultValues
	 * seeded.
	 */
	public void saveBluetoothSettings(String deviceaddress, String devicename,
			String devicetype) {

		String strKey = "";

		SharedPreferences.Editor editor = pref.edit();

		strKey = Constants.KEY_BTDEVICE_ADDRESS;
		editor.putString(strKey, deviceaddress);

		strKey = Constants.KEY_BTDEVICE_NAME;
		editor.putString(strKey, devicename);

		strKey = Constants.KEY_BTDEVICE_TYPE;
		editor.putString(strKey, devicetype);

		editor.commit();

	}

	/**
	 * Follows the same pattern as saveBluetoothSettings but under the SWIPER* keys, so swiper
	 * settings never overwrite the Bluetooth device entries.
	 */
	public void saveSwiperSettings(String swiperaddress, String swipername,
			String swipertype) {

		String strKey = "";

		SharedPreferences.Editor editor = pref.edit();

		strKey = Constants.KEY_SWIPER_ADDRESS;
		editor.putString(strKey, swiperaddress);

		strKey = Constants.KEY_SWIPER_NAME;
		editor.putString(strKey, swipername);

		strKey = Constants.KEY_SWIPER_TYPE;
		editor.putString(strKey, swipertype);

		editor.commit();

	}

}
