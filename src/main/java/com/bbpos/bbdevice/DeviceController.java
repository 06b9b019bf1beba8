/*
 * Holds the session, the EMV state machine and the ReaderEventListener that command tasks report
 * through. It also declares the enums and the listener interface shared by the whole reader side.
 * Input errors and single tag results are forwarded to the listener as they arrive.
 * getConnectionType and getTrailer give tasks the link type and the text placed after a command's
 * own TLVs. DeviceCallback builds on it: it passes the same three objects to this constructor and
 * adds the handlers' reports, so both layers talk to one listener instance.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;
import java.util.List;

/**
 * The reader side of the core, as the command tasks see it: it supplies the connection type and
 * the payload suffixes, holds the state machine and the session, and reports input errors to the
 * ReaderEventListener (DeviceEventLogger). DeviceCallback extends it with what the response
 * handlers report.
 */
class DeviceController {
    /**
     * platform starts as Default. Because it is static, one assignment applies to every controller
     * in the process.
     */
    enum Vendor {
        Default, Payfun
    }

    /**
     * The platform the library runs on; StreamWriter reads it.
     */
    static Vendor platform = Vendor.Default;

    /**
     * Not final, and set only in the constructor. Every report from this class and from
     * DeviceCallback goes through this one reference, so replacing it redirects all of them.
     */
    ReaderEventListener readerEventListener;
    /**
     * DeviceCallback reaches the command channel through device.channel to send acknowledgements
     * and card commands.
     */
    DeviceSession device;
    EmvStateMachine deviceState;
    /**
     * Starts as BLUETOOTH_2, the same default as CommandCallback.connectionType. The two fields
     * are separate, so changing one leaves the other as it was.
     */
    ConnectionType connectionType = ConnectionType.BLUETOOTH_2;

    /**
     * No argument is checked. A null listener shows up only later, as a NullPointerException on
     * the first report.
     */
    DeviceController(DeviceSession device, EmvStateMachine deviceState, ReaderEventListener readerEventListener) {
        this.device = device;
        this.deviceState = deviceState;
        this.readerEventListener = readerEventListener;
    }

    ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * The tags appended after a command's own TLVs. Link encryption is off, so there are none.
     */
    String getTrailer() {
        // Returns an empty string, not null, so appending it to a command's TLV hex leaves the hex
        // unchanged.
        return "";
    }

    /**
     * Code and message are passed on unchanged; DeviceCallback.handleIoError reports a failed
     * write through here as COMM_ERROR.
     */
    void onError(ErrorCode errorCode, String message) {
        readerEventListener.onError(errorCode, message);
    }

    /**
     * Reports one code to the singular onReturnUpdateTerminalSettingResult, whereas
     * DeviceCallback.reportTerminalSettings sends a table keyed by tag to the plural
     * onReturnUpdateTerminalSettingsResult.
     */
    void reportTagResult(TagResultCode tagResult) {
        readerEventListener.onReturnUpdateTerminalSettingResult(tagResult);
    }

    /**
     * Reaches the listener only through ignoreValueKind, paired with an int amount.
     */
    enum AccountSelectionCode {
        CANCEL, INVALID_SELECTION, SUCCESS, TIMEOUT
    }

    /**
     * Passed to the listener through ignoreAlertKind.
     */
    enum AlertKind {
        ALERT, SUCCESS
    }

    enum AmountInputCode {
        AMOUNT_AND_CASHBACK, AMOUNT_AND_TIPS, AMOUNT_AND_TIPS_IN_PERCENTAGE, AMOUNT_ONLY, CASHBACK_ONLY, TIPS_ONLY
    }

    enum AutoConfigErrorCode {
        INTERRUPTED, PHONE_NOT_SUPPORTED
    }

    /**
     * Passed to onBatteryLow.
     */
    enum BatteryStatusCode {
        CRITICALLY_LOW, LOW
    }

    /**
     * DeviceCallback.onButtonEvent forwards one of these to onReturnButtonEvent.
     */
    enum ButtonEvent {
        BUTTON_CONFIRMATION_TIMEOUT, CANCELLED_BY_COMMAND, CANCEL_BUTTON_PRESSED, CONFIRM_BUTTON_PRESSED, DISPLAY_END
    }

    /**
     * DeviceCallback.reportCardReadMode hands one of these to onWaitingForCard, naming the ways a
     * card may be presented.
     */
    enum CardReadMode {
        INSERT, INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE, SWIPE, SWIPE_OR_INSERT, SWIPE_OR_INSERT_OR_TAP, SWIPE_OR_TAP, TAP
    }

    /**
     * Carried by onReturnCheckCardResult, onReturnMagStripeCardNumber and
     * onReturnCheckCardResultByteArray. DeviceCallback picks between the first two by whether it
     * holds a table of card data or a single card number.
     */
    enum CardStatus {
        BAD_SWIPE, CARD_NOT_SUPPORTED, INSERTED_CARD, KEY_ERROR, MAG_HEAD_FAIL, MANUAL_PAN_ENTRY, MCR, NOT_ICC, NO_CARD, TAP_CARD_DETECTED
    }

    /**
     * getConnectionType returns one of these, and CommandCallback.buildRetryData takes one as its
     * argument.
     */
    enum ConnectionType {
        AID, AUDIO, BLUETOOTH_2, BLUETOOTH_4, GENERAL, GPRS, SERIAL, USB, WIFI
    }

    /**
     * Passed to the listener through ignoreStatusKind.
     */
    enum ContactlessStatusCode {
        CARD_READ_SUCCESS, IDLE, NOT_READY, PROCESSING, PROCESSING_ERROR_OR_CARD_NOT_REMOVED, READY_TO_READ
    }

    enum CryptoMethod {
        AES_CBC, AES_CMAC, AES_ECB, MAC_ANSI_X9_19, MAC_ANSI_X9_9, MAC_METHOD_1, MAC_METHOD_2, TDES_CBC, TDES_ECB
    }

    /**
     * Constants are listed in alphabetical order. Inserting one shifts the ordinal() of every
     * constant after it, which matters to any code that stores or sends ordinals rather than
     * names.
     */
    enum CurrencyCode {
        A, B, C, D, DIRHAM, DOLLAR, DONG, DOT, E, EURO, F, FORINT, G, H, I, J, K, KRONA, KRONE, L, LEI, M, N, NEW_SHEKEL, O, P, PESO, POUND, Q, R, REAL, RIYAL, RIYAL_2, RUPEE, RUPIAH, S, SLASH_AND_DOT, SOL, SPACE, T, U, V, W, WON, X, Y, YEN, YUAN, Z, ZLOTY
    }

    enum DeviceEventType {
        INCORRECT_COMMAND_DATA, NON_VAS_CARD_DETECTED, SUCCESS, UNSUPPORTED_APP_VERSION, USER_INTERVENTION_REQUIRED, VAS_DATA_NOT_ACTIVATED, VAS_DATA_NOT_FOUND
    }

    enum DisplayIconCode {
        CHECK_MARK, CROSS_MARK, EXCLAMATION_MARK
    }

    enum DisplayOptionCode {
        DISPLAY_ONLY, DISPLAY_ONLY_WITHOUT_TIMEOUT, DISPLAY_WITH_CONFIRM_BUTTONS
    }

    enum DisplayText {
        AMOUNT, AMOUNT_OK_OR_NOT, APPLICATION_EXPIRED, APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, CANCEL_OR_ENTER, CAPK_LOADING_FAILED, CARD_ERROR, CARD_INSERTED, CARD_REMOVED, CTL_APP_NOT_SUPPORTED, CTL_NO_EMV_APPS, CTL_TRANSACTION_LIMIT_EXCEEDED, DECLINED, ENTER_AMOUNT, ENTER_PIN, ERROR_STATUS_WORD, FINAL_CONFIRM, INCORRECT_CARD_DATA, INCORRECT_PIN, INSERT_CARD, INSERT_OR_SWIPE_CARD, INSERT_OR_TAP_CARD, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, INVALID_INPUT, LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, NOT_ICC_CARD, NO_EMV_APPS, ONLINE_REQUIRED, PIN_OK, PIN_TRY_LIMIT_EXCEEDED, PLEASE_WAIT, PRESENT_ONLY_ONE_CARD, PROCESSING, PROCESSING_ERROR, REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD, SELECT_ACCOUNT, SHOW_THANK_YOU, TAP_CARD_AGAIN, TIMEOUT, TOO_MANY_TAPS, TRANSACTION_TERMINATED, TRY_AGAIN, TRY_ANOTHER_INTERFACE, USE_CHIP_READER, USE_MAG_STRIPE, WELCOME
    }

    /**
     * Every error the listener receives through onError carries one of these codes; handleIoError
     * uses COMM_ERROR.
     */
    enum ErrorCode {
        CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, CMD_NOT_SUPPORT, COMM_ERROR, COMM_LINK_UNINITIALIZED, CONTACTLESS_ERROR, DEVICE_BUSY, FAIL_TO_START_AUDIO, HARDWARE_NOT_SUPPORTED, INPUT_INVALID, INVALID_FUNCTION_IN_CURRENT_MODE, NOT_COMPATIBLE_ERROR, PCI_ERROR, TAMPER, UNKNOWN, USB_DEVICE_NOT_FOUND, USB_DEVICE_PERMISSION_DENIED, USB_NOT_SUPPORTED, VOLUME_WARNING_NOT_ACCEPTED, WAITING_FOR_DEVICE
    }

    /**
     * DeviceCallback.onFunctionKey forwards one to onReturnFunctionKey.
     */
    enum FunctionKeyCode {
        F1, F2, F3, F4
    }

    enum KeySource {
        BOTH, BY_DEVICE_16_BYTES_RANDOM_NUMBER, BY_DEVICE_8_BYTES_RANDOM_NUMBER, BY_SERVER_16_BYTES_WORKING_KEY, BY_SERVER_8_BYTES_WORKING_KEY, STORED_IN_DEVICE_16_BYTES_KEY
    }

    enum KeyUsage {
        TAK, TEK, TPK
    }

    enum LedModeCode {
        DEFAULT, FLASH, OFF, ON
    }

    enum NdefReadMode {
        READ_1ST, READ_NEXT
    }

    /**
     * Sent with a Hashtable<String, Object> of card details through onReturnNfcDetectCardResult.
     */
    enum NfcDetectResultCode {
        CARD_DETECTED, CARD_NOT_SUPPORTED, CARD_REMOVED, MULTIPLE_CARD_DETECTED, TIMEOUT, WAITING_CARD_REMOVAL, WAITING_FOR_CARD
    }

    enum PaddingMethod {
        PKCS7, ZERO_PADDING
    }

    /**
     * DeviceCallback.onPhoneNumber passes one, with the entered number, to onReturnPhoneNumber.
     */
    enum PhoneNumberType {
        BYPASS, CANCEL, ENTERED, TIMEOUT, WRONG_LENGTH
    }

    /**
     * DeviceCallback.onPinResult passes one, with a table of result data, to
     * onReturnPinEntryResult.
     */
    enum PinEntryResult {
        BYPASS, CANCEL, ENTERED, INCORRECT_PIN, KEY_ERROR, TIMEOUT, WRONG_PIN_LENGTH
    }

    /**
     * The argument of onRequestPinEntry.
     */
    enum PinEntryType {
        OFFLINE, ONLINE
    }

    enum PinOrientationCode {
        ROTATION_0, ROTATION_180, ROTATION_270, ROTATION_90
    }

    /**
     * DeviceCallback.onPrintResult forwards one to onReturnPrintResult; the end of print data is a
     * separate call, onPrintDataEnd.
     */
    enum PrintResultType {
        NO_PAPER_OR_COVER_OPENED, OVERHEAT, PRINTER_ERROR, SUCCESS, WRONG_PRINTER_COMMAND
    }

    /**
     * DEFAULT is the only constant, so every production test callback names the same test.
     */
    enum ProductionTest {
        DEFAULT
    }

    /**
     * Paired with the test and a message in onProductionTestResult.
     */
    enum ProductionTestResult {
        PASS, FAIL
    }

    /**
     * The first argument of onSessionError, sent along with a message.
     */
    enum SessionErrorCode {
        SessionError_FirmwareNotSupported, SessionError_InvalidSession, SessionError_InvalidVendorToken, SessionError_SessionNotInitialized
    }

    /**
     * One code per tag. The AID, terminal, GPRS and WiFi update results map each tag name to a
     * code, while reportTagResult and the two-argument read result carry a single code.
     */
    enum TagResultCode {
        BOOTLOADER_NOT_SUPPORTED, INVALID_LENGTH, INVALID_TLV_FORMAT, INVALID_VALUE, SUCCESS, TAG_NOT_ALLOWED_TO_ACCESS, TAG_NOT_FOUND, TAG_NOT_WRITTEN_CORRECTLY, USER_DEFINED_DATA_NOT_ENALBLED
    }

    /**
     * DeviceCallback.onReturnTransactionResult produces only APPROVED and DECLINED; any other
     * constant reaches the listener only through a direct call to onReturnTransactionResult.
     */
    enum TransactionCode {
        APPLICATION_BLOCKED, APPROVED, CANCELED, CANCELED_OR_TIMEOUT, CAPK_FAIL, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, DECLINED, DEVICE_ERROR, ICC_CARD_REMOVED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NOT_ACCEPTED, NOT_ICC, NO_EMV_APPS, TERMINATED, TIMEOUT
    }

    enum TransactionKind {
        CASH, CASHBACK, GOODS, INQUIRY, PAYMENT, REFUND, REVERSAL, SERVICES, TRANSFER, VOID
    }

    enum VasTerminalModeCode {
        DUAL, PAYMENT, SINGLE, VAS
    }

    /**
     * No method has a default body, so an implementer such as DeviceEventLogger must define every
     * one, including those DeviceCallback never calls. Several names are overloaded, and Java
     * picks the overload from the static types of the arguments.
     */
    interface ReaderEventListener {
        void onBTv2DeviceListRefresh(List<BluetoothDevice> newBtDevices);
        void onBTv2Connected(BluetoothDevice btDevice);
        void onReversalDataDetected();
        /**
         * A separate entry from onReturnDeviceInfo, which DeviceCallback.notifyDeviceInfo feeds.
         */
        void onReturnDeviceInfoFlow1(Hashtable<String, String> results);
        void onOnlineProcessDataDetected();
        void onReturnUpdateDisplaySettingsResult(boolean isSuccess, String errorMessage);
        void onBTv4Disconnected();
        void onRequestPanConfirm();
        void onBTv2Disconnected();
        void onDeviceHere(boolean isPresent);
        void onDeviceReset(boolean isReset, BBDeviceController.DeviceResetReason resetReason);
        void onDeviceResetAlert(int resetAlert);
        void onEnterStandbyMode();
        void onPowerButtonPressed();
        void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus);
        void onPowerDisconnected(BBDeviceController.PowerSource powerSource);
        void onPowerDown();
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestAmountConfirm(Hashtable<String, String> tlvData);
        void onRequestClearDisplay();
        void onRequestFinalConfirm();
        void onRequestOnlineProcess(String tlv);
        void onRequestOtherAmount(BBDeviceController.AmountInputType amountInputType);
        void onRequestPrintData(int print_index, boolean isReprint);
        void onRequestSelectAccountType();
        void onRequestSetAmount();
        void onRequestStartEmv();
        void onRequestTerminalTime();
        void onReturnAmount(Hashtable<String, String> pinResult);
        void onReturnAmountConfirmResult(boolean isConfirmed);
        void onReturnApduResult(boolean approved, Hashtable<String, String> results);
        void onReturnBatchData(String tlv);
        /**
         * Takes CapkRecord, the CAPK subclass the reader side reports, not CapkData.
         */
        void onReturnCAPKList(List<CapkRecord> capkList);
        void onReturnCAPKLocation(String location);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnDebugLog(Hashtable<String, Object> debugData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoList);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnEmvCardDataResult(boolean isSuccess, String cardData);
        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
        void onReturnEmvReport(String emvReport);
        void onReturnEmvReportList(Hashtable<String, String> emvReports);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> encryptedData);
        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> encryptedData);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> ksn);
        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnPowerOffIccResult(boolean isSuccess);
        /**
         * Fed by DeviceCallback.onAidValues. Its values are typed Object, so a receiver must check
         * each value's type before casting.
         */
        void onReturnReadAIDResult(Hashtable<String, Object> aidList);
        void onReturnReadDisplayStringResult(boolean isSuccess, Hashtable<String, String> displayString);
        void onReturnReversalData(String tlv);
        void onReturnSetPinPadButtonsResult(boolean isSuccess);
        void onReturnSetPinPadOrientationResult(boolean isSuccess);
        /**
         * Each AID tag name maps to the TagResultCode of its update;
         * DeviceCallback.reportAidSettings calls it.
         */
        void onReturnUpdateAIDResult(Hashtable<String, DeviceController.TagResultCode> status);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnUpdateDisplayStringResult(boolean isSuccess, String errorMessage);
        /**
         * The plural form takes the per-tag table. The singular
         * onReturnUpdateTerminalSettingResult takes one code, from reportTagResult.
         */
        void onReturnUpdateTerminalSettingsResult(Hashtable<String, DeviceController.TagResultCode> status);
        void onSerialConnected();
        void onSerialDisconnected();
        void onSessionInitialized();
        void onUsbConnected();
        void onUsbDisconnected();
        void onWaitingReprintOrPrintNext();
        void onBTv4Connected(BluetoothDevice btDevice);
        void onBatchDataDetected();
        void onDevicePlugged();
        void onReturnRandom(String random);
        void onReturnEnableBluetoothResult(boolean isSuccess);
        /**
         * Called by DeviceCallback.reportCardReadMode.
         */
        void onWaitingForCard(DeviceController.CardReadMode entryMode);
        void onReturnBatchDataByteArray(byte[] tlv);
        void onReturnDisableInjectMasterKey(boolean isSuccess);
        void onNoDeviceDetected();
        void onRequestOnlineProcessByteArray(byte[] tlv);
        void onRequestDisplayAsterix(int numAsterix);
        void onReturnKsn(Hashtable<String, String> ksn);
        void onRequestDisplayText(DeviceController.DisplayText displayText, String formatId);
        void onRequestVerifyID(String reserved);
        void onReturnPowerOnIccResult(boolean isSuccess, Hashtable<String, String> results);
        void onReturnEmvTransactionLog(String[] logs);
        void ignoreStringPair(String key1, String key2);
        void ignoreStringTriple(String key1, String key2, String key3);
        void ignoreStringQuad(String key1, String key2, String key3, String key4);
        void ignoreStringFlag(String value, boolean flag);
        void ignoreFlagStringPair(boolean approved, String track1, String track2);
        void ignoreFlagStringInt(boolean approved, String maskedAccountNumber, String panSequenceNumber, int encodingType);
        void ignoreInt(int value);
        void ignoreStringPairAlt(String name, String version);
        void onReturnBooleanResult(boolean result);
        void onReturnSequenceVerifyResult(String sequence);
        void onReturnBooleanData(boolean result, String data);
        void ignoreStringValue(String value);
        void ignoreFlagValue(boolean value);
        void ignoreFlagStringValue(boolean approved, String value);
        void ignoreTableMessage(Hashtable<String, String> details);
        void ignoreStringMessage(String payload);
        void ignoreFlagStringMessage(boolean approved, String message);
        void ignoreFlagNotice(boolean state);
        void ignoreNoArg();
        void ignoreStringNotice(String message);
        void ignoreFlagNoticeAlt(boolean state);
        void ignoreStringEvent(String value);
        void ignoreStringPrompt(String value);
        void ignoreFlagPrompt(boolean value);
        void ignoreStringAlert(String value);
        void ignoreVoid();
        void ignoreValueKind(DeviceController.AccountSelectionCode code, int amount);
        void ignoreStatusKind(DeviceController.ContactlessStatusCode code);
        void ignoreAlertKind(DeviceController.AlertKind code);
        void onReturnButtonEvent(DeviceController.ButtonEvent event);
        void onReturnFunctionKey(DeviceController.FunctionKeyCode key);
        void onDeviceDisplayingPrompt();
        void onHardwareFunctionalTestResult(int component, int testResult, String details);
        void onRequestKeypadResponse();
        void onReturnControlLEDResult(boolean isSuccess, String errorMessage);
        void onReturnDisableAccountSelectionResult(boolean isSuccess);
        void onReturnEnableAccountSelectionResult(boolean isSuccess);
        void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> gprsSettings);
        void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> wifiSettings);
        void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, DeviceController.TagResultCode> status);
        void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, DeviceController.TagResultCode> status);
        /**
         * The table form, which DeviceCallback.onConfigValues uses; the overload taking a code and
         * a value is used by onTagResult.
         */
        void onReturnReadTerminalSettingResult(Hashtable<String, Object> terminalSettings);
        void onReturnSettingsResult(boolean isSuccess, Hashtable<String, String> deviceInfoList);
        void onReturnPanConfirmResult(boolean isSuccess);
        void onAutoConfigCompleted(boolean isDefaultSettings, String message);
        void onRequestPinEntry(DeviceController.PinEntryType pinEntryType);
        void onReturnReadDisplaySettingsResult(boolean isSuccess, String dispLang, String currencySymbol, int decimalPositions, String errorMessage);
        void onReturnEncryptDecryptOpKeyResult(boolean isSuccess, String operation, String iv, int len, int pos, String data);
        /**
         * appList holds text names, converted from hex by DeviceCallback.onOptionList, which
         * always passes timeout false.
         */
        void onRequestSelectApplication(List<String> appList, boolean timeout);
        /**
         * Receives a single CapkRecord, the same type as the entries of onReturnCAPKList.
         */
        void onReturnCAPKDetail(CapkRecord capkDetail);
        /**
         * Used when a table of card data is available; a lone card number goes to
         * onReturnMagStripeCardNumber instead.
         */
        void onReturnCheckCardResult(DeviceController.CardStatus status, Hashtable<String, String> data);
        void onReturnCheckCardResultByteArray(DeviceController.CardStatus status, byte[] data);
        void onReturnEmvCardBalance(boolean isSuccess, String cardBalance);
        void onReturnEmvLoadLog(String[] logs);
        void onReturnMagStripeCardNumber(DeviceController.CardStatus status, String cardNumber);
        void onReturnKeyExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnPhoneNumber(DeviceController.PhoneNumberType status, String phoneNumber);
        void onReturnPinEntryResult(DeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> data);
        void onReturnPrintResult(DeviceController.PrintResultType printResult);
        void onReturnReadTerminalSettingResult(DeviceController.TagResultCode tagResult, String data);
        void onReturnReversalDataByteArray(byte[] tlv);
        /**
         * The one-argument form is the one DeviceCallback uses; the overload below also carries a
         * data string.
         */
        void onReturnTransactionResult(DeviceController.TransactionCode transactionResult);
        void onReturnTransactionResult(DeviceController.TransactionCode transactionResult, String data);
        /**
         * The singular update result, called only from DeviceController.reportTagResult.
         */
        void onReturnUpdateTerminalSettingResult(DeviceController.TagResultCode tagResult);
        /**
         * The results are keyed by Integer, unlike the String-keyed tables of the other callbacks.
         */
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results);
        void onReturnViposExchangeApduResult(String result);
        void onAutoConfigError(DeviceController.AutoConfigErrorCode errorCode);
        void onAutoConfigProgressUpdate(double progress);
        void onBatteryLow(DeviceController.BatteryStatusCode error);
        void onDeviceUnplugged();
        /**
         * The single sink for errors. Both DeviceController.onError and
         * DeviceCallback.handleIoError end here.
         */
        void onError(DeviceController.ErrorCode errorState, String errorMessage);
        void onProductionTest(DeviceController.ProductionTest test, String message);
        void onProductionTestResult(DeviceController.ProductionTest test, DeviceController.ProductionTestResult result, String message);
        void onProductionTestCancel(DeviceController.ProductionTest test, boolean isSuccess);
        void onReturnIntegrityCheckResult(boolean isSuccess);
        void onReturnNfcDetectCardResult(DeviceController.NfcDetectResultCode result, Hashtable<String, Object> cardInfo);
        void onSessionError(DeviceController.SessionErrorCode sessionErrorCode, String message);
        /**
         * The extra details come as a Hashtable<String, Object>, so a receiver checks each value's
         * type before casting.
         */
        void onDeviceEvent(DeviceController.DeviceEventType eventType, Hashtable<String, Object> extra);    }
}
