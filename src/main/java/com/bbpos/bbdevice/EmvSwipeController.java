/*
 * Wraps a single DeviceSession that is created in the constructor, and forwards each card-reader
 * command to it. Before forwarding, each command writes its name and arguments to DebugLog; the
 * PIN and the vendor token are written as asterisks. Only setAmount, setAmountWithCashback,
 * isSessionInitialized and detectDeviceChange return a value, and they pass back the session's
 * boolean unchanged; every other command returns nothing. The nested listener interface declares
 * onRequest and onReturn callbacks that match most commands. The listener is handed to the session
 * at construction, and the nested enums are the value types those callbacks and commands use.
 */
package com.bbpos.bbdevice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class EmvSwipeController {
	/**
	 * The sole target of every command below; only the constructor assigns it, so any command
	 * called before construction completes would throw NullPointerException.
	 */
	DeviceSession controller;

	/**
	 * Static, so all instances share one value; each construction overwrites it, and it reads
	 * false until the first instance is built.
	 */
	static boolean isOtaSupported = false;
	
	/**
	 * The constructor to create an instance of EmvSwipeController object.
	 * 
	 * @param context
	 * The application's context
	 * 
	 * @param listener
	 * The listener for EmvSwipeController
	 * 
	 * @param deviceState
	 * The device state
	 */
	EmvSwipeController(Context context, final EmvSwipeListener listener, EmvStateMachine deviceState) {
		// The listener and state machine are passed straight to the session, and this class keeps
		// no reference to either of them.
		controller = new DeviceSession(context , listener, deviceState);
		// The probe depends only on whether the named class can be loaded from this class's
		// loader, not on the connected device.
		isOtaSupported = isClassAvailable("com.bbpos.bbdevice.ota.BBDeviceOTAController");
	}
	
	/**
	 * Returns true when Class.forName loads the class; only ClassNotFoundException is caught, so
	 * an error thrown by the class's static initializer or a linkage failure propagates, and a
	 * null name throws NullPointerException.
	 */
	static boolean isClassAvailable(String name) {
    	try {
    		// The one-argument Class.forName also initializes the class, so its static
    		// initializers run as a side effect of this check.
    		Class.forName(name);   
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
	}

	/****************************** COMMANDS ****************************/

	/**
	 * Asks the device for a set of information specified by keys.
	 *
	 * @param keyList
	 * a list of keys indicating the information you want
	 *
	 */
	void getDeviceInfoByKeys(ArrayList<String> keyList) {
		// The list is logged through its toString, so keys "a" and "b" appear as "[a, b]".
		DebugLog.log("[EmvSwipeController] [getDeviceInfo] keys : "+keyList);
		controller.getDeviceInfoByKeys(keyList);
	}
	
	/**
	 * Gets EMV report specified by the given EMV application name.
	 * 
	 * @param emvApplicationName
	 * The EMV application name
	 */
	void getEmvReport(String emvApplicationName) {
		DebugLog.log("[EmvSwipeController] [getEmvReport] applicationIndex : "+emvApplicationName);
		// The name is passed unchanged; no empty or null check happens here.
		controller.getEmvReport(emvApplicationName);
	}
	
	/**
	 * Cancels check card.
	 * 
	 */
	void cancelCheckCard() {
		DebugLog.log("[EmvSwipeController] [cancelCheckCard]");
		// Returns nothing here; onReturnCancelCheckCardResult in the listener carries a success
		// flag for a cancel.
		controller.cancelCheckCard();
	}

	/**
	 * Finds CAPK location specified by the given data.
	 * 
	 * @param data
	 * The CAPK search data
	 */
	void findCapkLocation(Hashtable<String, String> data) {
		DebugLog.log("[EmvSwipeController] [findCAPKLocation] data : "+data);
		// The whole Hashtable is logged through its toString, and entries appear in the table's
		// own iteration order.
		controller.findCapkLocation(data);
	}
	
	/**
	 * Sets the transaction amount.
	 * 
	 * @param data
	 * The amount data
	 */
	boolean setAmount(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [setAmount] data : "+data);
		// The boolean comes straight from the session, and this layer neither validates the amount
		// map nor adds to the result.
		return controller.setAmount(data);
	}

	/**
	 *  Cancels setting the transaction amount.
	 */
	void cancelSetAmount() {
		DebugLog.log("[EmvSwipeController] [cancelSetAmount]");
		controller.cancelSetAmount();
	}
	
	/**
	 * Checks swiped, inserted or tapped card.
	 */
	void checkCard() {
		DebugLog.log("[EmvSwipeController] [checkCard]");
		// This variant takes no settings; checkCardWithData forwards a settings map instead, and
		// both write the same checkCard log tag.
		controller.checkCard();
	}
	
	void sendOnlineProcessResult(String tlv) {
		// The full TLV string is logged without masking, unlike the PIN and vendor token.
		DebugLog.log("[EmvSwipeController] [sendOnlineProcessResult] tlv : "+tlv);
		controller.sendOnlineProcessResult(tlv);
	}
	
	/**
	 * Enters PIN.
	 *
	 */
	void sendPinEntryResult(String pin) {
		// The log writes a fixed "****" instead of the pin, so the entered value never reaches
		// DebugLog from this method.
		DebugLog.log("[EmvSwipeController] [sendPinEntryResult] pin : ****");
		controller.sendPinEntryResult(pin);
	}
	
	/**
	 * Gets CAPK list.
	 * 
	 */
	void getCapkList() {
		DebugLog.log("[EmvSwipeController] [getCAPKList]");
		controller.getCapkList();
	}
	
	void getDeviceInfo() {
		DebugLog.log("[EmvSwipeController] [getDeviceInfo]");
		// The keyless form; getDeviceInfoByKeys asks only for chosen keys, and both write the
		// getDeviceInfo log tag.
		controller.getDeviceInfo();
	}
	
	void getEmvCardData() {
		DebugLog.log("[EmvSwipeController] [getEmvCardData]");
		controller.getEmvCardData();
	}
	
	void getEmvCardNumber() {
		DebugLog.log("[EmvSwipeController] [getEmvCardNumber]");
		controller.getEmvCardNumber();
	}

	/**
	 * Gets a list of available EMV reports.
	 */
	void getEmvReportList() {
		DebugLog.log("[EmvSwipeController] [getEmvReportList]");
		controller.getEmvReportList();
	}
	
	void getKsn() {
		DebugLog.log("[EmvSwipeController] [getKsn]");
		controller.getKsn();
	}
	
	void internalFunction3() {
		DebugLog.log("[EmvSwipeController] [internalFunction3]");
		// Takes no arguments and forwards under the same name; internalFunction2 is the variant
		// that takes a string.
		controller.internalFunction3();
	}

	/**
	 * Confirm the device is currently connected.
	 * 
	 */
	void isDeviceHere() {
		DebugLog.log("[EmvSwipeController] [isDeviceHere]");
		// Returns nothing; presence is reported through onDeviceHere with a boolean.
		controller.isDeviceHere();
	}

	/**
	 * Confirm the session is initialized.
	 * 
	 * @return
	 * <li>true: The session is initialized
	 * <li>false: The session is not initialized
	 */
	boolean isSessionInitialized() {
		DebugLog.log("[EmvSwipeController] [isSessionInitialized]");
		// A log line is written on every query, so polling this in a loop fills the debug log.
		return controller.isSessionInitialized();
	}
	
	/**
	 * Powers the inserted card off.
	 *
	 */
	void powerOffIcc() {
		DebugLog.log("[EmvSwipeController] [powerOffIcc]");
		controller.powerOffIcc();
	}
	
	/**
	 * Powers on the inserted card for ATR. 
	 *
	 */
	void powerOnIcc() {
		DebugLog.log("[EmvSwipeController] [powerOnIcc]");
		// Returns nothing here; onReturnPowerOnIccResult in the listener carries the ATR, its
		// length and the status words.
		controller.powerOnIcc();
	}

	void resetConfig() {
		DebugLog.log("[EmvSwipeController] [resetConfig]");
		controller.resetConfig();
	}
	
	void resetSession() {
		DebugLog.log("[EmvSwipeController] [resetSession]");
		// stopAudio also calls this method, so each stopAudio writes a resetSession log line too.
		controller.resetSession();
	}

	void startAudio() {
		DebugLog.log("[EmvSwipeController] [startAudio]");
		// Forwarded with no local state change; this class does not track whether audio is
		// running.
		controller.startAudio();
	}
	
	void startAutoConfig() {
		DebugLog.log("[EmvSwipeController] [startAutoConfig]");
		controller.startAutoConfig();
	}

	void stopAudio() {
		DebugLog.log("[EmvSwipeController] [stopAudio]");
		// the session is reset before audio is stopped
		resetSession();
		controller.stopAudio();
	}

	void cancelSelectAccountType() {
		DebugLog.log("[EmvSwipeController] [cancelSelectAccountType]");
		controller.cancelSelectAccountType();
	}

	/**
	 * Gets CAPK detail at the given location.
	 * 
	 * @param location
	 * The CAPK location
	 */
	void getCapkDetail(String location) {
		DebugLog.log("[EmvSwipeController] [getCAPKDetail] location : "+location);
		// The location string is forwarded unchanged; no format is checked here.
		controller.getCapkDetail(location);
	}

	/**
	 * Encrypts the given data with algorithm.
	 * 
	 * @param data
	 * The data and encryption settings
	 * 
	 */
	void encryptDataWithSettings(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [encryptDataWithSettings] data : "+data);
		// The settings map is logged in full before forwarding, including whatever keys it
		// carries.
		controller.encryptDataWithSettings(data);
	}
	
	/**
	 * Encrypts the entered PIN.
	 * 
	 * @param data
	 * The PIN encryption settings
	 * 
	 */
	void encryptPin(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [encryptPin] data : "+data);
		// The whole settings table is logged, unlike sendPinEntryResult, which masks its argument.
		controller.encryptPin(data);
	}

    void cancelPinEntry() {
		DebugLog.log("[EmvSwipeController] [cancelPinEntry]");
		controller.cancelPinEntry();
	}

	void cancelSelectApplication() {
		DebugLog.log("[EmvSwipeController] [cancelSelectApplication]");
		controller.cancelSelectApplication();
	}

	/**
	 * Starts EMV transaction with the given data.
	 * 
	 * @param data
	 * The transaction data
	 * 
	 */
	void startEmv(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [startEmv] data : "+data);
		// The transaction map is logged and passed on unchanged; this class keeps no record that a
		// transaction has started.
		controller.startEmv(data);
	}

	/**
	 * Sends APDU with PKCS7 padding.
	 * 
	 * @param apdu
	 * The APDU to send
	 */
	void sendApduWithPkcs7Padding(String apdu) {
		DebugLog.log("[EmvSwipeController] [sendApduWithPkcs7Padding] apdu : "+apdu);
		// The APDU hex is logged in full; sendApdu is the form that also takes a length.
		controller.sendApduWithPkcs7Padding(apdu);
	}
	
	void stopNfcDetection(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [stopNfcDetection] data : "+data);
		// Takes the same map type as startNfcDetection.
		controller.stopNfcDetection(data);
	}
	
	/**
	 * Updates AID.
	 * 
	 * @param data
	 * The AID data
	 */
	void updateAid(Hashtable<String, String> data) {
		DebugLog.log("[EmvSwipeController] [updateAID] data : "+data);
		// The map is typed Hashtable<String, String>, unlike the Object-valued maps most other
		// commands take.
		controller.updateAid(data);
	}
	
	void sendTerminalTime(String terminalTime) {
		DebugLog.log("[EmvSwipeController] [sendTerminalTime] terminalTime : "+terminalTime);
		controller.sendTerminalTime(terminalTime);
	}
	
	void setAutoConfig(String config) {
		DebugLog.log("[EmvSwipeController] [setAutoConfig] settings : "+config);
		// The config string is logged under the label "settings".
		controller.setAutoConfig(config);
	}
	

	/**
	 * Updates terminal settings.
	 * 
	 * @param settings
	 * An updated terminal settings string in TLV format
	 */
	void updateTerminalSetting(String settings) {
		DebugLog.log("[EmvSwipeController] [updateTerminalSetting] tlv : "+settings);
		// Per-tag outcomes are typed by the listener's onReturnUpdateTerminalSettingsResult as a
		// map of SettingResult.
		controller.updateTerminalSetting(settings);
	}
	
	/**
	 * Exchanges data with the NFC card.
	 * 
	 * @param data
	 * The data to exchange
	 * 
	 */
	void nfcDataExchange(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [nfcDataExchange] data : "+data);
		// The exchange map is logged in full before it is forwarded.
		controller.nfcDataExchange(data);
	}

	static void setDebugEnabled(boolean debug) {
		// Static, so it switches DebugLog for every instance and can be called before any
		// controller exists; unlike the other methods, it writes no log line itself.
		DebugLog.setDebugEnabled(debug);
	}

	/**
	 * Updates a specific CAPK.
	 * 
	 * @param capkData
	 * The CAPK to update
	 */
	void updateCapk(CapkData capkData) {
		DebugLog.log("[EmvSwipeController] [updateCAPK] capk : "+capkData);
		// The CapkData is logged through its toString.
		controller.updateCapk(capkData);
	}

	void selectApplication(int index) {
		DebugLog.log("[EmvSwipeController] [selectApplication] index : "+index);
		// The index is forwarded as given; no range check is made here against the name list from
		// onRequestSelectApplication.
		controller.selectApplication(index);
	}

	void setDetectDeviceChange(boolean detectDeviceChange) {
		DebugLog.log("[EmvSwipeController] [setDetectDeviceChange]");
		// Unlike the other setters, the log line omits the flag's value.
		controller.setDetectDeviceChange(detectDeviceChange);
	}

	/**
	 * Reads AID from the device.
	 * 
	 */
	void readAid(String aid) {
		DebugLog.log("[EmvSwipeController] [readAID] pageNumber : "+aid);
		// The AID string is forwarded unchanged.
		controller.readAid(aid);
	}
	
	/**
	 * Reads terminal settings.
	 * 
	 * @param tag
	 * Specify the ID of terminal setting
	 */
	void readTerminalSetting(String tag) {
		DebugLog.log("[EmvSwipeController] [readTerminalSetting] tag : "+tag);
		// The tag is forwarded as given; the result type is onReturnReadTerminalSettingResult with
		// a SettingResult.
		controller.readTerminalSetting(tag);
	}
	
	void startNfcDetection(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [startNfcDetection] data : "+data);
		controller.startNfcDetection(data);
	}
	
	void deleteEmvSwipeController(){
		DebugLog.log("[EmvSwipeController] [deleteEmvSwipeController]");
		// The field is not cleared afterwards, so later calls on this object still go to the same
		// session.
		controller.deleteEmvSwipeController();
	}

	boolean detectDeviceChange() {
		DebugLog.log("[EmvSwipeController] [detectDeviceChange]");
		// The session's answer is returned as is.
		return controller.detectDeviceChange();
	}
	
	void initSession(String vendorToken) {
		DebugLog.log("[EmvSwipeController] [initSession] vendorToken : ****");
		// The token is masked in the log; session errors are typed by SessionError through
		// onSessionError.
		controller.initSession(vendorToken);
	}

	/**
	 * Sets the transaction amount.
	 *
	 * @param amount
	 * Transaction amount
	 *
	 * @param cashbackAmount
	 * Cashback amount
	 *
	 * @param currencyCode
	 * Currency code
	 *
	 * @param transactionType
	 * 	<li>{@link TransactionType#GOODS}
		<li>{@link TransactionType#SERVICES}
		<li>{@link TransactionType#CASHBACK}
		<li>{@link TransactionType#INQUIRY}
		<li>{@link TransactionType#TRANSFER}
		<li>{@link TransactionType#PAYMENT}
		<li>{@link TransactionType#REFUND}
		<li>{@link TransactionType#CASH}
	 */
	boolean setAmountWithCashback(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType) {
		// This method writes the same setAmount log tag as the map-based setAmount, so the two are
		// told apart in logs only by the argument list.
		DebugLog.log("[EmvSwipeController] [setAmount] amount : "+amount+", cashbackAmount : "+cashbackAmount+", currencyCode : "+currencyCode+", transactionType : "+transactionType);
		return controller.setAmountWithCashback(amount, cashbackAmount, currencyCode, transactionType);
	}

	void sendServerConnectivity(boolean isConnected) {
		DebugLog.log("[EmvSwipeController] [sendServerConnectivity] isConnected : "+isConnected);
		// The flag is forwarded unchanged.
		controller.sendServerConnectivity(isConnected);
	}

	void internalFunction2(String arg0) {
		DebugLog.log("[EmvSwipeController] [internalFunction2] arg0 : "+arg0);
		// The argument is logged in full, and the matching callback is
		// onReturnInternalFunction2Result.
		controller.internalFunction2(arg0);
	}

	/**
	 * Checks swiped, inserted or tapped card.
	 *
	 * @param data
	 * The check card settings
	 *
	 */
	void checkCardWithData(Hashtable<String, Object> data) {
		DebugLog.log("[EmvSwipeController] [checkCard] data : "+data);
		// The settings map is logged under the checkCard tag.
		controller.checkCardWithData(data);
	}
	
	void cancelAutoConfig() {
		DebugLog.log("[EmvSwipeController] [cancelAutoConfig]");
		controller.cancelAutoConfig();
	}
	
	void selectAccountType(int type) {
		DebugLog.log("[EmvSwipeController] [selectAccountType] index : "+type);
		// The type value is logged under the label "index".
		controller.selectAccountType(type);
	}

	void bypassPinEntry() {
		DebugLog.log("[EmvSwipeController] [bypassPinEntry]");
		// Takes no arguments and forwards the bypass with no local checks.
		controller.bypassPinEntry();
	}

	/**
	 * After requestFinalConfirm, user can choose to confirm or cancel the transaction. 
	 * This function is used to send out the result.
	 * 
	 * @param isConfirmed
	 * <li>true: the transaction is confirmed 
	 * <li>false: the transaction is cancelled
	 * 
	 */
	void sendFinalConfirmResult(boolean isConfirmed) {
		DebugLog.log("[EmvSwipeController] [sendFinalConfirmResult] isConfirmed : "+isConfirmed);
		controller.sendFinalConfirmResult(isConfirmed);
	}

	void sendFinalConfirmResultWithTlv(boolean isConfirmed, String pinEncryptData) {
		DebugLog.log("[EmvSwipeController] [sendFinalConfirmResult] isConfirmed : "+isConfirmed+", tlv : "+pinEncryptData);
		// Shares the sendFinalConfirmResult log tag and logs the TLV in full.
		controller.sendFinalConfirmResultWithTlv(isConfirmed, pinEncryptData);
	}

	void sendApdu(String apdu, int apduLength) {
		DebugLog.log("[EmvSwipeController] [sendApdu] apdu : "+apdu+", apduLength "+apduLength);
		// The length is passed separately and is not checked against apdu.length() here.
		controller.sendApdu(apdu, apduLength);
	}
	
	/****************************** LISTENER ****************************/

	static interface EmvSwipeListener {
		void onWaitingForCardRemoval();
		void onRequestPinEntry();
		void onAudioDevicePlugged();
		void onAudioDeviceUnplugged();
		void onNoDeviceDetected();
		void onAutoConfigCanceled();
		void onPinEntryCanceled();
		void onSetAmountCanceled();
		/**
		 * The decode data maps string keys to string values.
		 */
		void onReturnCheckCardResult(SwipeStatus status, Hashtable<String, String> decodeData);
		void onReturnVasResult(VasResult result, Hashtable<String, Object> vasData);
		void onWaitingForCard(CardInputMode mode);
		void onSessionError(SessionError err, String message);
		void onReturnNfcDetectCardResult(CardDetectionState cardDetectionState, Hashtable<String, Object> data);
		void onSessionInitialized();
		void onRequestAmountConfirm(Hashtable<String, String> data);
		void onRequestSelectAccountType();
		void onRequestSelectApplication(ArrayList<String> applicationNameList);
		void onRequestClearDisplay();
		void onRequestOnlineProcess(String tlvOnlineProcess);
		void onRequestSetAmount();
		void onRequestTerminalTime();
		void onReturnBatchData(String tlvBatchData);
		void onReturnCancelCheckCardResult(boolean isSuccess);
		void onReturnCAPKList(List<CapkData> capkList);
		void onReturnCAPKLocation(String capkLocation);
		void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
		void onReturnEmvCardDataResult(boolean isSuccess, String emvCardData);
		void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
		void onReturnEmvReport(String emvReport);
		void onReturnEmvReportList(Hashtable<String, String> emvReportList);
		void onReturnKsn(String ksn);
		/**
		 * The ATR, its length and the status words arrive together in one callback.
		 */
		void onReturnPowerOnIccResult(boolean isSuccess, String atr, String sw1sw2, int atrLength);
		void onReturnUpdateCAPKResult(boolean isSuccess);
		void onReturnUpdateTerminalSettingsResult(Hashtable<String, SettingResult> resultList);
		void onReturnUpdateAIDResult(Hashtable<String, SettingResult> resultList);
		void onReturnReadAIDResult(Hashtable<String, Object> aidResultBundle);
		void onReturnReversalData(String tlvReversalData);
		void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
		void onReturnDebugLog(Hashtable<String, Object> debugLogBundle);
		void onReturnPowerOffIccResult(boolean isSuccess);
		void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> resultBundle);
		void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> resultBundle);
		void onRequestStartEmv();
		void onRequestFinalConfirm();
		void onDeviceHere(boolean isHere);
		void onUsbConnected();
		void onUsbDisconnected();
		void onEnterStandbyMode();
		void onPowerDown();
		void onDeviceResetAlert(int status);
		/**
		 * The reset reason and the power types are nested in BBDeviceController, not in this
		 * class.
		 */
		void onDeviceReset(boolean isReversalRequired, BBDeviceController.DeviceResetReason resetReason);
		void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus);
		void onPowerDisconnected(BBDeviceController.PowerSource powerSource);
		void onPowerButtonPressed();
		void onReturnEncryptedSerialNumber(byte[] encryptedSN);
		void onReturnMaskedCardNumber(String maskedCardNumber);
		void onReturnEncryptedCardData(Hashtable<String, String> encryptedCardData);
		void onReturnPinEncryptStatus(boolean isSuccess, String pinEncryptStatus);
		void onReturnZoneData(byte[] zone);
		void onReturnCAPKDetail(CapkData capkData);
		void onReturnTransactionResultWithData(TransactionResult result, Hashtable<String, String> emvData);
		/**
		 * This callback reports the APDU outcome with a numeric response code.
		 */
		void onReturnApduResult(boolean isSuccess, String tlvDataSource, int responseCode);
		void onReturnTransactionResult(TransactionResult transactionResult, String message);
		void onInterrupted(EmvInterruptReason emvInterruptReason);
		void onRequestDisplayText(DisplayMessage displayMessage, String language);
		void onError(ErrorCode errorCode, String message);
		void onBatteryLow(BatteryLevel batteryLevel);
		void onReturnSettingResult(SettingResult settingResult);
		void onReturnChipStatus(Hashtable<Integer, String> chipStatusNotifyBundle);
		void onReturnOperationResult(OperationStatus operationStatus, String message);
		void onReturnInternalFunction2Result(boolean isSuccess, String errorMessage);
		void onReturnReadTerminalSettingResult(SettingResult settingResult, String message);
		void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String errorMessage);
		void onReturnCAPKListArray(String[] listCapk);
		void onReturnAmount(double totalAmount);
		void onReturnDeviceInfoTags(String[] arrayDeviceInfoTag);
		void onReturnEmvTransactionData(String tlvemvTransactionData);
		void onReturnRawData(byte[] data);
		void onReturnNfcDetectionData(Hashtable<String, Object> data);
		void onAutoConfigCompleted(String settings);
		void onRequestDisplayString(String text);
	}

	static enum VasResult {
		/**
		 * This is the VAS outcome type paired with a data map in onReturnVasResult.
		 */
		SUCCESS, VAS_DATA_NOT_FOUND, VAS_DATA_NOT_ACTIVATED, USER_INTERVENTION_REQUIRED, INCORRECT_COMMAND_DATA, UNSUPPORTED_APP_VERSION, NON_VAS_CARD_DETECTED
	}

	static enum ServiceMode {
		VAS, DUAL, SINGLE, PAYMENT
	}

	static enum SessionError {
		/**
		 * This is the error type of onSessionError, which is paired with a message string.
		 */
		FIRMWARE_NOT_SUPPORTED, INVALID_SESSION, INVALID_VENDOR_TOKEN, SESSION_NOT_INITIALIZED
	}
	
	static enum AidReadMode {
		READ_1ST, READ_NEXT;
	}
	
	static enum CardDetectionState {
		/**
		 * This is the state type of onReturnNfcDetectCardResult; inserting a constant in the
		 * middle would shift the ordinal() of every later constant.
		 */
		WAITING_FOR_CARD,
		CARD_DETECTED,
		WAITING_CARD_REMOVAL,
		CARD_REMOVED,
		TIMEOUT,
		CARD_NOT_SUPPORTED,
		MULTIPLE_CARD_DETECTED
	}
	
	static enum DeviceChannel {
		NONE,
		AUDIO,
		USB
	}
	
	static enum PaddingMode {
		ZERO_PADDING,
		PKCS7
	}
	
	static enum MacEncryptionMode {
		TDES_ECB, TDES_CBC, AES_ECB, AES_CBC, AES_CMAC, MAC_ANSI_X9_9, MAC_ANSI_X9_19, MAC_METHOD_1, MAC_METHOD_2,
	}

	static enum KeyType {
		TEK, TAK, TPK,
	}

	static enum PinKeyMode {
		BY_DEVICE_16_BYTES_RANDOM_NUMBER, BY_DEVICE_8_BYTES_RANDOM_NUMBER, BOTH, 
		BY_SERVER_16_BYTES_WORKING_KEY, BY_SERVER_8_BYTES_WORKING_KEY,
		STORED_IN_DEVICE_16_BYTES_KEY
	}
	
	static enum EmvInterruptReason {
		PHONE_NOT_SUPPORTED, INTERRUPTED
	}
	
	static enum SettingResult {
		/**
		 * This is the per-tag outcome type in the AID and terminal-setting result maps, and in
		 * onReturnSettingResult and onReturnReadTerminalSettingResult.
		 */
		SUCCESS, TAG_NOT_FOUND, LENGTH_INCORRECT, TLV_INCORRECT, BOOTLOADER_NOT_SUPPORT, TAG_NOT_ALLOWED_TO_ACCESS, USER_DEFINED_DATA_NOT_ENALBLED, TAG_NOT_WRITTEN_CORRECTLY, INVALID_VALUE
	}
	
	static enum PowerState {
		SUCCESS, NOT_YET_POWER_ON, NO_RESPONSE
	}

	static enum BatteryLevel {
		/**
		 * This is the level type of onBatteryLow.
		 */
		LOW, CRITICALLY_LOW,
	}
	
	/**
	 * This is the prompt type of onRequestDisplayText, which is paired with a language string.
	 */
	static enum DisplayMessage {
		AMOUNT, 
		AMOUNT_OK_OR_NOT, 
		APPROVED, 
		CALL_YOUR_BANK, 
		CANCEL_OR_ENTER, 
		CARD_ERROR, 
		DECLINED, 
		ENTER_AMOUNT, 
		ENTER_PIN, 
		INCORRECT_PIN, 
		INSERT_CARD, 
		NOT_ACCEPTED, 
		PIN_OK, 
		PLEASE_WAIT, 
		PROCESSING_ERROR, 
		REMOVE_CARD, 
		USE_CHIP_READER, 
		USE_MAG_STRIPE, 
		TRY_AGAIN, 
		REFER_TO_YOUR_PAYMENT_DEVICE, 
		TRANSACTION_TERMINATED, 
		TRY_ANOTHER_INTERFACE, 
		ONLINE_REQUIRED, 
		PROCESSING, 
		WELCOME, 
		PRESENT_ONLY_ONE_CARD,
		CAPK_LOADING_FAILED,
		LAST_PIN_TRY,
		INSERT_OR_TAP_CARD,
		SELECT_ACCOUNT,
		APPROVED_PLEASE_SIGN,
		TAP_CARD_AGAIN,
		AUTHORISING,
		INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
		INSERT_OR_SWIPE_CARD,
		MULTIPLE_CARDS_DETECTED,
		TIMEOUT,
		APPLICATION_EXPIRED, 
		FINAL_CONFIRM,
		SHOW_THANK_YOU,
		PIN_TRY_LIMIT_EXCEEDED,
		NOT_ICC_CARD,
		CARD_INSERTED,
		CARD_REMOVED,
		NO_EMV_APPS,
		CTL_NO_EMV_APPS,
		CTL_APP_NOT_SUPPORTED,
		CTL_TRANSACTION_LIMIT_EXCEEDED,
		INVALID_INPUT,
		TOO_MANY_TAPS,
		INCORRECT_CARD_DATA,
		ERROR_STATUS_WORD
	}

	static enum StartMode {
		START, START_WITH_FORCE_ONLINE,
	}
	
	static enum TransactionResult {
		/**
		 * This is the outcome type of both onReturnTransactionResult and
		 * onReturnTransactionResultWithData.
		 */
		APPROVED, TERMINATED, DECLINED, CANCELED_OR_TIMEOUT, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, ICC_CARD_REMOVED, CANCELED, TIMEOUT,
	}
	
	static enum TransactionType {
		/**
		 * This is the transaction type passed to setAmountWithCashback.
		 */
		GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, CASH
	}

	static enum SwipeStatus {
		/**
		 * This is the status type of onReturnCheckCardResult.
		 */
		NONE, INSERTED_CARD, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, NO_RESPONSE, TRACK2_ONLY, NFC_TRACK2, USE_ICC_CARD, TAP_CARD_DETECTED, MANUAL_PAN_ENTRY, CARD_NOT_SUPPORTED
	}
	
	static enum CardInputMode {
		/**
		 * This is the mode type of onWaitingForCard.
		 */
		SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE
	}

	static enum ErrorCode {
		/**
		 * This is the code type of onError, which is paired with a message.
		 */
		UNKNOWN, CMD_NOT_AVAILABLE, DEVICE_RESET, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, COMM_ERROR, VOLUME_WARNING_NOT_ACCEPTED, FAIL_TO_START_AUDIO, COMM_LINK_UNINITIALIZED, INVALID_FUNCTION_IN_CURRENT_MODE, USB_DEVICE_NOT_FOUND, USB_DEVICE_PERMISSION_DENIED, USB_NOT_SUPPORTED, HARDWARE_NOT_SUPPORTED, TAMPER, PCI_ERROR, CONTACTLESS_ERROR, NOT_COMPATIBLE_ERROR
	}
	
	static enum OperationStatus {
		/**
		 * This is the status type of onReturnOperationResult.
		 */
		SUCCESS, FAIL
	}
}
