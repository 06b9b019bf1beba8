/*
 * Implements the card reader's event listener and turns the callbacks it cares about into calls on
 * one DeviceSession. Reader enums are translated case by case into the EmvSwipeController enums
 * the session expects. Result tables are unpacked into plain values, and CAPK records and tag
 * results pass through DeviceTypeMapper and TypeConverter first. A value a switch does not list is
 * dropped before it reaches the session. The USB teardown paths and the auto-configuration
 * progress handler write static DeviceSession fields before calling the session, and handlers that
 * only call logTag or have empty bodies have no effect.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;

import com.bbpos.bbdevice.EmvSwipeController.BatteryLevel;
import com.bbpos.bbdevice.EmvSwipeController.DisplayMessage;
import com.bbpos.bbdevice.EmvSwipeController.EmvInterruptReason;
import com.bbpos.bbdevice.EmvSwipeController.ErrorCode;
import com.bbpos.bbdevice.EmvSwipeController.SwipeStatus;
import com.bbpos.bbdevice.EmvSwipeController.TransactionResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Calls into the session directly from inside each callback, with no queue or thread switch in
 * this class. The session method has therefore finished by the time a handler returns.
 */
final class DeviceEventLogger implements DeviceController.ReaderEventListener {
    /**
     * Target of every forwarding call. Handlers dereference it without a check, so it must be
     * non-null before the first callback arrives. It is not final, so package code that reassigns
     * it redirects all later events.
     */
    DeviceSession controller;
    /**
     * Starts false, and every assignment in this class sets it to true. Nothing in this class
     * reads it or resets it to false.
     */
    boolean deviceAttached = false;

    /**
     * Stores the session as given, with no copy and no null check. A null value only fails later,
     * when a forwarding callback dereferences it.
     */
    DeviceEventLogger(DeviceSession controller) {
        this.controller = controller;
    }

    /**
     * This list refresh and the Bluetooth connect and disconnect callbacks below are tagged only.
     * Their device lists and BluetoothDevice arguments are never read, so the session learns
     * nothing about Bluetooth links through this listener.
     */
    @Override
    public void onBTv2DeviceListRefresh(List<BluetoothDevice> newBtDevices) {
        logTag("[onBTv2DeviceListRefresh]");
    }

    @Override
    public void onBTv2Connected(BluetoothDevice btDevice) {
        logTag("[onBTv2Connected]");
    }

    /**
     * Detection callbacks like this one carry no payload, so the session receives only the
     * notification that reversal data exists.
     */
    @Override
    public void onReversalDataDetected() {
        logTag("[onReversalDataDetected]");
        controller.reversalDataDetected();
    }

    /**
     * The device info table from this flow is discarded. Only onReturnDeviceInfo further down
     * passes device info on to the session.
     */
    @Override
    public void onReturnDeviceInfoFlow1(Hashtable<String, String> results) {
        logTag("[onReturnDeviceInfoFlow1]");
    }

    /**
     * Forwarded with no data. The online-process payload itself is handled by
     * onRequestOnlineProcess and its byte-array variant.
     */
    @Override
    public void onOnlineProcessDataDetected() {
        logTag("[onOnlineProcessDataDetected]");
        controller.onlineProcessDataDetected();
    }

    /**
     * The success flag and error message are dropped, so a failed display settings update is not
     * reported to the session.
     */
    @Override
    public void onReturnUpdateDisplaySettingsResult(boolean isSuccess, String errorMessage) {
        logTag("[onReturnUpdateDisplaySettingsResult]");
    }

    @Override
    public void onBTv4Disconnected() {
        logTag("[onBTv4Disconnected]");
    }

    @Override
    public void onRequestPanConfirm() {
        logTag("[onRequestPanConfirm]");
    }

    @Override
    public void onBTv2Disconnected() {
        logTag("[onBTv2Disconnected]");
    }

    /**
     * isPresent is passed through unchanged, so both presence and absence reach setDeviceHere.
     */
    @Override
    public void onDeviceHere(boolean isPresent) {
        logTag("[onDeviceHere]");
        controller.setDeviceHere(isPresent);
    }

    /**
     * The reset, reset alert, standby, power button and power source callbacks skip logTag and
     * hand the session the BBDeviceController enum values untranslated. Any mapping of those
     * values is left to the session.
     */
    @Override
    public void onDeviceReset(boolean isReset, BBDeviceController.DeviceResetReason resetReason) {
        controller.handleDeviceReset(isReset, resetReason);
    }

    @Override
    public void onDeviceResetAlert(int resetAlert) {
        controller.handleDeviceResetAlert(resetAlert);
    }

    @Override
    public void onEnterStandbyMode() {
        controller.enterStandbyMode();
    }

    @Override
    public void onPowerButtonPressed() {
        controller.powerButtonPressed();
    }

    @Override
    public void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus) {
        controller.handlePowerConnected(powerSource, batteryStatus);
    }

    @Override
    public void onPowerDisconnected(BBDeviceController.PowerSource powerSource) {
        controller.handlePowerDisconnected(powerSource);
    }

    /**
     * Forwarded without arguments after the no-op tag.
     */
    @Override
    public void onPowerDown() {
        logTag("[onPowerDown]");
        controller.powerDown();
    }

    /**
     * Print cancellation is tagged only, while print end below reaches the session. A session
     * waiting on printing hears only the end event from this listener.
     */
    @Override
    public void onPrintDataCancelled() {
        logTag("[onPrintDataCancelled]");
    }

    @Override
    public void onPrintDataEnd() {
        logTag("[onPrintDataEnd]");
        controller.printDataEnd();
    }

    /**
     * The TLV table is handed over as the same Hashtable reference the reader supplied.
     */
    @Override
    public void onRequestAmountConfirm(Hashtable<String, String> tlvData) {
        logTag("[onRequestAmountConfirm]");
        controller.requestAmountConfirm(tlvData);
    }

    /**
     * Display-clear requests go to the session with no parameters.
     */
    @Override
    public void onRequestClearDisplay() {
        logTag("[onRequestClearDisplay]");
        controller.requestClearDisplay();
    }

    @Override
    public void onRequestFinalConfirm() {
        logTag("[onRequestFinalConfirm]");
        controller.requestFinalConfirm();
    }

    /**
     * The string form of the online-process request goes to requestOnlineProcess. The byte-array
     * form goes to handleOnlineProcessBytes, so the session must handle both entry points.
     */
    @Override
    public void onRequestOnlineProcess(String tlv) {
        logTag("[onRequestOnlineProcess]");
        controller.requestOnlineProcess(tlv);
    }

    /**
     * The amount input type is discarded, and the session is not notified of other-amount
     * requests.
     */
    @Override
    public void onRequestOtherAmount(BBDeviceController.AmountInputType amountInputType) {
        logTag("[onRequestOtherAmount]");
    }

    /**
     * print_index and isReprint are forwarded as received, with no range check on the index here.
     */
    @Override
    public void onRequestPrintData(int print_index, boolean isReprint) {
        logTag("[onRequestPrintData]");
        controller.requestPrintData(print_index, isReprint);
    }

    /**
     * Account type selection requests are forwarded without arguments.
     */
    @Override
    public void onRequestSelectAccountType() {
        logTag("[onRequestSelectAccountType]");
        controller.requestSelectAccountType();
    }

    @Override
    public void onRequestSetAmount() {
        logTag("[onRequestSetAmount]");
        controller.requestSetAmount();
    }

    /**
     * No tag is issued here, which is invisible in practice because logTag does nothing.
     */
    @Override
    public void onRequestStartEmv() {
        controller.requestStartEmv();
    }

    /**
     * Forwarded without arguments; the session is expected to supply the time through its own
     * path.
     */
    @Override
    public void onRequestTerminalTime() {
        logTag("[onRequestTerminalTime]");
        controller.requestTerminalTime();
    }

    /**
     * The returned amount table is discarded, and the amount confirmation result below is dropped
     * the same way.
     */
    @Override
    public void onReturnAmount(Hashtable<String, String> pinResult) {
        logTag("[onReturnAmount]");
    }

    @Override
    public void onReturnAmountConfirmResult(boolean isConfirmed) {
        logTag("[onReturnAmountConfirmResult]");
    }

    /**
     * Both branches end in the same handleApduResult call. The null branch exists only to skip the
     * table lookups, which would throw NullPointerException on a null table, and it passes the
     * defaults of an empty string and length 0.
     */
    @Override
    public void onReturnApduResult(boolean approved, Hashtable<String, String> results) {
        logTag("[onReturnApduResult]");
        String apdu="";
        int apduLength=0;
        if (results == null) {
            controller.handleApduResult(approved, apdu, apduLength);
        } else {
            // A null "apdu" entry keeps the empty default. This means apdu.length() in the
            // fallback below never runs on null.
            if (results.get("apdu") != null) {
                apdu = results.get("apdu");
            }
            // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
            // "apduLength", and the catch then uses the character count of apdu. For example,
            // "apdu"="9000" with no length gives 4, while "apduLength"="2" gives 2 whatever the
            // string holds. A negative numeric value is passed on as parsed.
            try{
                apduLength = Integer.parseInt(results.get("apduLength"));
            } catch(Exception e) {
                apduLength=apdu.length();
            }
            controller.handleApduResult(approved, apdu, apduLength);
        }
    }

    @Override
    public void onReturnBatchData(String tlv) {
        logTag("[onReturnBatchData]");
        controller.handleBatchData(tlv);
    }

    /**
     * The mapped list keeps the input order, with one CapkData per CapkRecord. An empty input
     * forwards an empty list, and a null input throws NullPointerException at size() before the
     * session is called.
     */
    @Override
    public void onReturnCAPKList(List<CapkRecord> capkList) {
        logTag("[onReturnCAPKList]");
        List<CapkData> mappedList = new ArrayList<CapkData>();
        for (int i = 0; i < capkList.size(); i++) {
            mappedList.add(DeviceTypeMapper.toCapkData(capkList.get(i)));
        }
        controller.handleCapkList(mappedList);
    }

    /**
     * The location string is forwarded unchanged.
     */
    @Override
    public void onReturnCAPKLocation(String location) {
        logTag("[onReturnCAPKLocation]");
        controller.handleCapkLocation(location);
    }

    /**
     * The cancel outcome is forwarded as a bare flag.
     */
    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        logTag("[onReturnCancelCheckCardResult]");
        controller.handleCancelCheckCardResult(isSuccess);
    }

    /**
     * Skips the tag and forwards the Object-valued debug table as received.
     */
    @Override
    public void onReturnDebugLog(Hashtable<String, Object> debugData) {
        controller.handleDebugLog(debugData);
    }

    /**
     * The device info table is passed on as the same reference.
     */
    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoList) {
        logTag("[onReturnDeviceInfo]");
        controller.handleDeviceInfo(deviceInfoList);
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean isSuccess) {
        logTag("[onReturnDisableInputAmountResult]");
    }

    /**
     * The card data and card number results each reach the session together with their success
     * flag. The strings are not inspected here.
     */
    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String cardData) {
        logTag("[onReturnEmvCardDataResult]");
        controller.handleEmvCardData(isSuccess, cardData);
    }

    @Override
    public void onReturnEmvCardNumber(boolean isSuccess, String cardNumber) {
        logTag("[onReturnEmvCardNumber]");
        controller.handleEmvCardNumber(isSuccess, cardNumber);
    }

    /**
     * A single report string and the report table below go to two distinct session methods.
     */
    @Override
    public void onReturnEmvReport(String emvReport) {
        logTag("[onReturnEmvReport]");
        controller.handleEmvReport(emvReport);
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> emvReports) {
        logTag("[onReturnEmvReportList]");
        controller.handleEmvReportList(emvReports);
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean isSuccess) {
        logTag("[onReturnEnableInputAmountResult]");
    }

    /**
     * The encrypt-data and encrypt-PIN results forward the reader's tables untouched, together
     * with the success flag.
     */
    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> encryptedData) {
        logTag("[onReturnEncryptDataResult]");
        controller.handleEncryptData(isSuccess, encryptedData);
    }

    @Override
    public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> encryptedData) {
        logTag("[onReturnEncryptPinResult]");
        controller.handleEncryptPin(isSuccess, encryptedData);
    }

    /**
     * The KSN table returned after a session key injection is dropped here, and onReturnKsn is the
     * path that forwards KSNs.
     */
    @Override
    public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> ksn) {
        logTag("[onReturnInjectSessionKeyResult]");
    }

    /**
     * The flag and the data table are forwarded together, with no check that data is non-null on
     * success.
     */
    @Override
    public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data) {
        logTag("[onReturnNfcDataExchangeResult]");
        controller.handleNfcDataExchange(isSuccess, data);
    }

    /**
     * The ICC power-off outcome is forwarded as a flag, while power-on is unpacked in
     * onReturnPowerOnIccResult.
     */
    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
        logTag("[onReturnPowerOffIccResult]");
        controller.handlePowerOffIcc(isSuccess);
    }

    /**
     * The Object-valued AID table goes through TypeConverter.toReadResult before reaching the
     * session. The terminal-settings read that takes a table uses the same converter.
     */
    @Override
    public void onReturnReadAIDResult(Hashtable<String, Object> aidList) {
        controller.handleReadAid(TypeConverter.toReadResult(aidList));
    }

    @Override
    public void onReturnReadDisplayStringResult(boolean isSuccess, Hashtable<String, String> displayString) {
        logTag("[onReturnReadDisplayStringResult]");
    }

    /**
     * The string form of the reversal data goes here, and the byte-array form goes to
     * handleReversalBytes.
     */
    @Override
    public void onReturnReversalData(String tlv) {
        logTag("[onReturnReversalData]");
        controller.handleReversalData(tlv);
    }

    @Override
    public void onReturnSetPinPadButtonsResult(boolean isSuccess) {
        logTag("[onReturnSetPinPadButtonsResult]");
    }

    @Override
    public void onReturnSetPinPadOrientationResult(boolean isSuccess) {
        logTag("[onReturnSetPinPadOrientationResult]");
    }

    /**
     * Per-tag status tables from AID and terminal settings updates are converted by
     * TypeConverter.toTagResults. The single-tag callbacks use toTagResult instead.
     */
    @Override
    public void onReturnUpdateAIDResult(Hashtable<String, DeviceController.TagResultCode> status) {
        controller.handleUpdateAid(TypeConverter.toTagResults(status));
    }

    /**
     * The CAPK update outcome is forwarded as a flag.
     */
    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {
        logTag("[onReturnUpdateCAPKResult]");
        controller.handleCapkUpdate(isSuccess);
    }

    @Override
    public void onReturnUpdateDisplayStringResult(boolean isSuccess, String errorMessage) {
        logTag("[onReturnUpdateDisplayStringResult]");
    }

    @Override
    public void onReturnUpdateTerminalSettingsResult(Hashtable<String, DeviceController.TagResultCode> status) {
        controller.handleUpdateTerminalSettings(TypeConverter.toTagResults(status));
    }

    /**
     * The serial connect and disconnect callbacks are tagged only, and the session is not told
     * about serial links.
     */
    @Override
    public void onSerialConnected() {
        logTag("[onSerialConnected]");
    }

    @Override
    public void onSerialDisconnected() {
        logTag("[onSerialDisconnected]");
    }

    /**
     * Forwarded without arguments.
     */
    @Override
    public void onSessionInitialized() {
        logTag("[onSessionInitialized]");
        controller.sessionInitialized();
    }

    /**
     * deviceAttached is set before the session call, so it is already true while usbConnected
     * runs.
     */
    @Override
    public void onUsbConnected() {
        logTag("[onUsbConnected]");
        deviceAttached = true;
        controller.usbConnected();
    }

    /**
     * Teardown runs in a fixed order: the static USB state is cleared, audio is stopped, the USB
     * device is released, and only then is the disconnect announced. The USB cases of onError
     * repeat the clear, stop and release steps. deviceAttached is left untouched here.
     */
    @Override
    public void onUsbDisconnected() {
        logTag("[onUsbDisconnected]");
        DeviceSession.usbActive = false;
        DeviceSession.usbDevice = null;
        controller.stopAudio();
        controller.releaseUsbDevice();
        controller.notifyUsbDisconnected();
    }

    @Override
    public void onWaitingReprintOrPrintNext() {
        logTag("[onWaitingReprintOrPrintNext]");
    }

    @Override
    public void onBTv4Connected(BluetoothDevice btDevice) {
        logTag("[onBTv4Connected]");
    }

    /**
     * Forwarded as a bare notification, like the other detection events.
     */
    @Override
    public void onBatchDataDetected() {
        logTag("[onBatchDataDetected]");
        controller.batchDataDetected();
    }

    /**
     * Only raises deviceAttached, and the session is not called.
     */
    @Override
    public void onDevicePlugged() {
        logTag("[onDevicePlugged]");
        deviceAttached = true;
    }

    @Override
    public void onReturnRandom(String random) {
        logTag("[onReturnRandom]");
    }

    @Override
    public void onReturnEnableBluetoothResult(boolean isSuccess) {
        logTag("[onReturnEnableBluetoothResult]");
    }

    /**
     * The reader's card read mode is converted by TypeConverter.toCardEntryMode before forwarding.
     */
    @Override
    public void onWaitingForCard(DeviceController.CardReadMode entryMode) {
        logTag("[onWaitingForCard]");
        controller.handleWaitingForCard(TypeConverter.toCardEntryMode(entryMode));
    }

    /**
     * The byte array is forwarded as the same reference, with no copy.
     */
    @Override
    public void onReturnBatchDataByteArray(byte[] tlv) {
        logTag("[onReturnBatchDataByteArray]");
        controller.handleBatchDataBytes(tlv);
    }

    @Override
    public void onReturnDisableInjectMasterKey(boolean isSuccess) {
        logTag("[onReturnDisableInjectMasterKey]");
    }

    /**
     * Forwarded without arguments.
     */
    @Override
    public void onNoDeviceDetected() {
        logTag("[onNoDeviceDetected]");
        controller.noDeviceDetected();
    }

    @Override
    public void onRequestOnlineProcessByteArray(byte[] tlv) {
        logTag("[onRequestOnlineProcessByteArray]");
        controller.handleOnlineProcessBytes(tlv);
    }

    /**
     * The asterisk count is discarded, so the session cannot mirror PIN digit progress from this
     * listener.
     */
    @Override
    public void onRequestDisplayAsterix(int numAsterix) {
        logTag("[onRequestDisplayAsterix]");
    }

    /**
     * The KSN table is forwarded as received.
     */
    @Override
    public void onReturnKsn(Hashtable<String, String> ksn) {
        logTag("[onReturnKsn]");
        controller.handleKsn(ksn);
    }

    /**
     * Each listed DisplayText is forwarded as the DisplayMessage of the same name, with formatId
     * unchanged. A null displayText throws NullPointerException at the switch before any case
     * runs.
     */
    @Override
    public void onRequestDisplayText(DeviceController.DisplayText displayText, String formatId) {
        logTag("[onRequestDisplayText]");
        switch (displayText) {
            case AMOUNT:
                controller.handleDisplayMessage(DisplayMessage.AMOUNT, formatId);
                break;
            case AMOUNT_OK_OR_NOT:
                controller.handleDisplayMessage(DisplayMessage.AMOUNT_OK_OR_NOT, formatId);
                break;
            case APPROVED:
                controller.handleDisplayMessage(DisplayMessage.APPROVED, formatId);
                break;
            case CALL_YOUR_BANK:
                controller.handleDisplayMessage(DisplayMessage.CALL_YOUR_BANK, formatId);
                break;
            case CANCEL_OR_ENTER:
                controller.handleDisplayMessage(DisplayMessage.CANCEL_OR_ENTER, formatId);
                break;
            case CAPK_LOADING_FAILED:
                controller.handleDisplayMessage(DisplayMessage.CAPK_LOADING_FAILED, formatId);
                break;
            case CARD_ERROR:
                controller.handleDisplayMessage(DisplayMessage.CARD_ERROR, formatId);
                break;
            case DECLINED:
                controller.handleDisplayMessage(DisplayMessage.DECLINED, formatId);
                break;
            case ENTER_AMOUNT:
                controller.handleDisplayMessage(DisplayMessage.ENTER_AMOUNT, formatId);
                break;
            case ENTER_PIN:
                controller.handleDisplayMessage(DisplayMessage.ENTER_PIN, formatId);
                break;
            case INCORRECT_PIN:
                controller.handleDisplayMessage(DisplayMessage.INCORRECT_PIN, formatId);
                break;
            case INSERT_CARD:
                controller.handleDisplayMessage(DisplayMessage.INSERT_CARD, formatId);
                break;
            case LAST_PIN_TRY:
                controller.handleDisplayMessage(DisplayMessage.LAST_PIN_TRY, formatId);
                break;
            case NOT_ACCEPTED:
                controller.handleDisplayMessage(DisplayMessage.NOT_ACCEPTED, formatId);
                break;
            case ONLINE_REQUIRED:
                controller.handleDisplayMessage(DisplayMessage.ONLINE_REQUIRED, formatId);
                break;
            case PIN_OK:
                controller.handleDisplayMessage(DisplayMessage.PIN_OK, formatId);
                break;
            case PLEASE_WAIT:
                controller.handleDisplayMessage(DisplayMessage.PLEASE_WAIT, formatId);
                break;
            case PRESENT_ONLY_ONE_CARD:
                controller.handleDisplayMessage(DisplayMessage.PRESENT_ONLY_ONE_CARD, formatId);
                break;
            case PROCESSING:
                controller.handleDisplayMessage(DisplayMessage.PROCESSING, formatId);
                break;
            case PROCESSING_ERROR:
                controller.handleDisplayMessage(DisplayMessage.PROCESSING_ERROR, formatId);
                break;
            case REFER_TO_YOUR_PAYMENT_DEVICE:
                controller.handleDisplayMessage(DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE, formatId);
                break;
            case REMOVE_CARD:
                controller.handleDisplayMessage(DisplayMessage.REMOVE_CARD, formatId);
                break;
            case TRANSACTION_TERMINATED:
                controller.handleDisplayMessage(DisplayMessage.TRANSACTION_TERMINATED, formatId);
                break;
            case TRY_AGAIN:
                controller.handleDisplayMessage(DisplayMessage.TRY_AGAIN, formatId);
                break;
            case TRY_ANOTHER_INTERFACE:
                controller.handleDisplayMessage(DisplayMessage.TRY_ANOTHER_INTERFACE, formatId);
                break;
            case USE_CHIP_READER:
                controller.handleDisplayMessage(DisplayMessage.USE_CHIP_READER, formatId);
                break;
            case USE_MAG_STRIPE:
                controller.handleDisplayMessage(DisplayMessage.USE_MAG_STRIPE, formatId);
                break;
            case WELCOME:
                controller.handleDisplayMessage(DisplayMessage.WELCOME, formatId);
                break;
            case INSERT_OR_TAP_CARD:
                controller.handleDisplayMessage(DisplayMessage.INSERT_OR_TAP_CARD, formatId);
                break;
            case SELECT_ACCOUNT:
                controller.handleDisplayMessage(DisplayMessage.SELECT_ACCOUNT, formatId);
                break;
            case APPROVED_PLEASE_SIGN:
                controller.handleDisplayMessage(DisplayMessage.APPROVED_PLEASE_SIGN, formatId);
                break;
            case TAP_CARD_AGAIN:
                controller.handleDisplayMessage(DisplayMessage.TAP_CARD_AGAIN, formatId);
                break;
            case AUTHORISING:
                controller.handleDisplayMessage(DisplayMessage.AUTHORISING, formatId);
                break;
            case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                controller.handleDisplayMessage(DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD, formatId);
                break;
            case INSERT_OR_SWIPE_CARD:
                controller.handleDisplayMessage(DisplayMessage.INSERT_OR_SWIPE_CARD, formatId);
                break;
            case MULTIPLE_CARDS_DETECTED:
                controller.handleDisplayMessage(DisplayMessage.MULTIPLE_CARDS_DETECTED, formatId);
                break;
            case TIMEOUT:
                controller.handleDisplayMessage(DisplayMessage.TIMEOUT, formatId);
                break;
            case APPLICATION_EXPIRED:
                controller.handleDisplayMessage(DisplayMessage.APPLICATION_EXPIRED, formatId);
                break;
            case FINAL_CONFIRM:
                controller.handleDisplayMessage(DisplayMessage.FINAL_CONFIRM, formatId);
                break;
            case SHOW_THANK_YOU:
                controller.handleDisplayMessage(DisplayMessage.SHOW_THANK_YOU, formatId);
                break;
            case PIN_TRY_LIMIT_EXCEEDED:
                controller.handleDisplayMessage(DisplayMessage.PIN_TRY_LIMIT_EXCEEDED, formatId);
                break;
            case NOT_ICC_CARD:
                controller.handleDisplayMessage(DisplayMessage.NOT_ICC_CARD, formatId);
                break;
            case CARD_INSERTED:
                controller.handleDisplayMessage(DisplayMessage.CARD_INSERTED, formatId);
                break;
            case CARD_REMOVED:
                controller.handleDisplayMessage(DisplayMessage.CARD_REMOVED, formatId);
                break;
            case NO_EMV_APPS:
                controller.handleDisplayMessage(DisplayMessage.NO_EMV_APPS, formatId);
                break;
            case CTL_NO_EMV_APPS:
                controller.handleDisplayMessage(DisplayMessage.CTL_NO_EMV_APPS, formatId);
                break;
            case CTL_APP_NOT_SUPPORTED:
                controller.handleDisplayMessage(DisplayMessage.CTL_APP_NOT_SUPPORTED, formatId);
                break;
            case CTL_TRANSACTION_LIMIT_EXCEEDED:
                controller.handleDisplayMessage(DisplayMessage.CTL_TRANSACTION_LIMIT_EXCEEDED, formatId);
                break;
            case INVALID_INPUT:
                controller.handleDisplayMessage(DisplayMessage.INVALID_INPUT, formatId);
                break;
            case TOO_MANY_TAPS:
                controller.handleDisplayMessage(DisplayMessage.TOO_MANY_TAPS, formatId);
                break;
            case INCORRECT_CARD_DATA:
                controller.handleDisplayMessage(DisplayMessage.INCORRECT_CARD_DATA, formatId);
                break;
            case ERROR_STATUS_WORD:
                controller.handleDisplayMessage(DisplayMessage.ERROR_STATUS_WORD, formatId);
                break;
            // Values without a case end here silently. A new DisplayText needs a matching case and
            // DisplayMessage constant, or it never reaches the session.
            default:
                break;
        }
    }

    /**
     * The reserved string is passed through as received.
     */
    @Override
    public void onRequestVerifyID(String reserved) {
        logTag("[onRequestVerifyID]");
        controller.handleVerifyId(reserved);
    }

    /**
     * A null results table throws NullPointerException out of this callback, so handlePowerOnIcc
     * is not called. A missing or non-numeric "atrLength" gives length 0. "atr" and "ksn" may be
     * passed on as null.
     */
    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, Hashtable<String, String> results) {
        logTag("[onReturnPowerOnIccResult]");
        String atr=results.get("atr");
        int atrLength=0;
        try{
            atrLength=Integer.parseInt(results.get("atrLength"));
        } catch(Exception e) {
        }
        String ksn=results.get("ksn");
        controller.handlePowerOnIcc(isSuccess, ksn, atr, atrLength);
    }

    /**
     * The log array is forwarded as the same reference, and onReturnEmvLoadLog below does the same
     * for load logs.
     */
    @Override
    public void onReturnEmvTransactionLog(String[] logs) {
        logTag("[onReturnEmvTransactionLog]");
        controller.handleEmvTransactionLog(logs);
    }

    /**
     * The ignore* callbacks, the results among them (boolean, sequence check, button, function
     * key) and the empty handlers that follow are deliberate no-ops. They exist only to satisfy
     * the listener interface, and their arguments are discarded.
     */
    @Override
    public void ignoreStringPair(String key1, String key2) {
    }
    @Override
    public void ignoreStringTriple(String key1, String key2, String key3) {
    }
    @Override
    public void ignoreStringQuad(String key1, String key2, String key3, String key4) {
    }
    @Override
    public void ignoreStringFlag(String value, boolean flag) {
    }
    @Override
    public void ignoreFlagStringPair(boolean approved, String track1, String track2) {
    }
    @Override
    public void ignoreFlagStringInt(boolean approved, String maskedAccountNumber, String panSequenceNumber, int encodingType) {
    }
    @Override
    public void ignoreInt(int value) {
    }
    @Override
    public void ignoreStringPairAlt(String name, String version) {
    }
    @Override
    public void onReturnBooleanResult(boolean result) {
    }
    @Override
    public void onReturnSequenceVerifyResult(String sequence) {
    }
    @Override
    public void onReturnBooleanData(boolean result, String data) {
    }
    @Override
    public void ignoreStringValue(String value) {
    }
    @Override
    public void ignoreFlagValue(boolean value) {
    }
    @Override
    public void ignoreFlagStringValue(boolean approved, String value) {
    }
    @Override
    public void ignoreTableMessage(Hashtable<String, String> details) {
    }
    @Override
    public void ignoreStringMessage(String payload) {
    }
    @Override
    public void ignoreFlagStringMessage(boolean approved, String message) {
    }
    @Override
    public void ignoreFlagNotice(boolean state) {
    }
    @Override
    public void ignoreNoArg() {
    }
    @Override
    public void ignoreStringNotice(String message) {
    }
    @Override
    public void ignoreFlagNoticeAlt(boolean state) {
    }
    @Override
    public void ignoreStringEvent(String value) {
    }
    @Override
    public void ignoreStringPrompt(String value) {
    }
    @Override
    public void ignoreFlagPrompt(boolean value) {
    }
    @Override
    public void ignoreStringAlert(String value) {
    }
    @Override
    public void ignoreVoid() {
    }
    @Override
    public void ignoreValueKind(DeviceController.AccountSelectionCode code, int amount) {
    }
    @Override
    public void ignoreStatusKind(DeviceController.ContactlessStatusCode code) {
    }
    @Override
    public void ignoreAlertKind(DeviceController.AlertKind code) {
    }
    @Override
    public void onReturnButtonEvent(DeviceController.ButtonEvent event) {
    }
    @Override
    public void onReturnFunctionKey(DeviceController.FunctionKeyCode key) {
    }

    @Override
    public void onDeviceDisplayingPrompt() {
    }

    @Override
    public void onHardwareFunctionalTestResult(int component, int testResult, String details) {
    }

    @Override
    public void onRequestKeypadResponse() {
    }

    @Override
    public void onReturnControlLEDResult(boolean isSuccess, String errorMessage) {
    }

    @Override
    public void onReturnDisableAccountSelectionResult(boolean isSuccess) {
    }

    @Override
    public void onReturnEnableAccountSelectionResult(boolean isSuccess) {
    }

    @Override
    public void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> gprsSettings) {
    }

    @Override
    public void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> wifiSettings) {
    }

    @Override
    public void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, DeviceController.TagResultCode> status) {
    }

    @Override
    public void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, DeviceController.TagResultCode> status) {
    }

    /**
     * This overload takes the whole settings table and converts it. The overload taking a tag
     * result and a string goes to handleTerminalSettingValue instead.
     */
    @Override
    public void onReturnReadTerminalSettingResult(Hashtable<String, Object> terminalSettings) {
        logTag("[onReturnReadTerminalSettingResult]");
        controller.handleReadTerminalSetting(TypeConverter.toReadResult(terminalSettings));
    }

    /**
     * Skips the tag and forwards the flag and table unchanged.
     */
    @Override
    public void onReturnSettingsResult(boolean isSuccess, Hashtable<String, String> deviceInfoList) {
        controller.handleSettingsResult(isSuccess, deviceInfoList);
    }

    /**
     * PAN confirmation results are tagged only, as is the PAN confirm request above.
     */
    @Override
    public void onReturnPanConfirmResult(boolean isSuccess) {
        logTag("[onReturnPanConfirmResult]");
    }

    /**
     * AudioConfig.logFailure is called with the message only when isDefaultSettings is false, and
     * before the session is told. Both outcomes still reach handleAutoConfigCompleted.
     */
    @Override
    public void onAutoConfigCompleted(boolean isDefaultSettings, String message) {
        logTag("[onAutoConfigCompleted]");
        if (!isDefaultSettings) {
            AudioConfig.logFailure(message);
        }
        controller.handleAutoConfigCompleted(isDefaultSettings, message);
    }

    /**
     * The PIN entry type is discarded because requestPinEntry takes no arguments. The session
     * therefore cannot tell entry types apart through this path.
     */
    @Override
    public void onRequestPinEntry(DeviceController.PinEntryType pinEntryType) {
        logTag("[onRequestPinEntry]");
        controller.requestPinEntry();
    }

    /**
     * All read values, including language, currency symbol and decimal positions, are discarded
     * here.
     */
    @Override
    public void onReturnReadDisplaySettingsResult(boolean isSuccess, String dispLang, String currencySymbol, int decimalPositions, String errorMessage) {
        logTag("[onReturnReadDisplaySettingsResult]");
    }

    /**
     * The operation result and its IV, length, position and data are dropped, and the session is
     * not notified.
     */
    @Override
    public void onReturnEncryptDecryptOpKeyResult(boolean isSuccess, String operation, String iv, int len, int pos, String data) {
        logTag("[onReturnEncryptDecryptOpKeyResult]");
    }

    /**
     * The timeout flag is dropped, and only the application list reaches the session.
     */
    @Override
    public void onRequestSelectApplication(List<String> appList, boolean timeout) {
        logTag("[onRequestSelectApplication]");
        controller.selectApplication((ArrayList<String>)appList);
    }

    /**
     * A single record is mapped with the same DeviceTypeMapper.toCapkData used for the list
     * callback.
     */
    @Override
    public void onReturnCAPKDetail(CapkRecord capkDetail) {
        logTag("[onReturnCAPKDetail]");
        controller.handleCapkDetail(DeviceTypeMapper.toCapkData(capkDetail));
    }

    /**
     * The status is mapped onto SwipeStatus by name, except NO_CARD, which becomes NONE. The data
     * table is forwarded unchanged.
     */
    @Override
    public void onReturnCheckCardResult(DeviceController.CardStatus status, Hashtable<String, String> data) {
        logTag("[onReturnCheckCardResult]");
        SwipeStatus result;

        switch (status) {
            case BAD_SWIPE:
                result = SwipeStatus.BAD_SWIPE;
                break;
            case INSERTED_CARD:
                result = SwipeStatus.INSERTED_CARD;
                break;
            case MAG_HEAD_FAIL:
                result = SwipeStatus.MAG_HEAD_FAIL;
                break;
            case MCR:
                result = SwipeStatus.MCR;
                break;
            case NOT_ICC:
                result = SwipeStatus.NOT_ICC;
                break;
            case NO_CARD:
                result = SwipeStatus.NONE;
                break;
            case TAP_CARD_DETECTED:
                result = SwipeStatus.TAP_CARD_DETECTED;
                break;
            case MANUAL_PAN_ENTRY:
                result = SwipeStatus.MANUAL_PAN_ENTRY;
                break;
            case CARD_NOT_SUPPORTED:
                result = SwipeStatus.CARD_NOT_SUPPORTED;
                break;
            // Returning instead of breaking means neither the status nor the data reaches the
            // session for an unlisted status. It also guarantees that result is assigned whenever
            // the call below runs.
            default:
                return;
        }
        controller.handleCheckCardResult(result, data);
    }

    /**
     * The byte-array variant is tagged only, and its data is dropped, unlike the Hashtable form
     * above.
     */
    @Override
    public void onReturnCheckCardResultByteArray(DeviceController.CardStatus status, byte[] data) {
        logTag("[onReturnCheckCardResultByteArray]");
    }

    /**
     * The balance string and success flag are forwarded as received.
     */
    @Override
    public void onReturnEmvCardBalance(boolean isSuccess, String cardBalance) {
        logTag("[onReturnEmvCardBalance]");
        controller.handleEmvCardBalance(isSuccess, cardBalance);
    }

    @Override
    public void onReturnEmvLoadLog(String[] logs) {
        logTag("[onReturnEmvLoadLog]");
        controller.handleEmvLoadLog(logs);
    }

    /**
     * The mag stripe card number and its status are discarded here.
     */
    @Override
    public void onReturnMagStripeCardNumber(DeviceController.CardStatus status, String cardNumber) {
        logTag("[onReturnMagStripeCardNumber]");
    }

    /**
     * The key exchange flag and data table are forwarded together.
     */
    @Override
    public void onReturnKeyExchangeResult(boolean isSuccess, Hashtable<String, String> data) {
        logTag("[onReturnKeyExchangeResult]");
        controller.handleKeyExchangeResult(isSuccess, data);
    }

    /**
     * The phone number and its type are discarded.
     */
    @Override
    public void onReturnPhoneNumber(DeviceController.PhoneNumberType status, String phoneNumber) {
        logTag("[onReturnPhoneNumber]");
    }

    /**
     * The reader's PinEntryResult is forwarded untranslated, along with its data table.
     */
    @Override
    public void onReturnPinEntryResult(DeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> data) {
        logTag("[onReturnPinEntryResult]");
        controller.handlePinEntryResult(pinEntryResult, data);
    }

    /**
     * The print result type is passed through without conversion.
     */
    @Override
    public void onReturnPrintResult(DeviceController.PrintResultType printResult) {
        logTag("[onReturnPrintResult]");
        controller.handlePrintResult(printResult);
    }

    /**
     * The tag result is converted by TypeConverter.toTagResult, and the data string is forwarded
     * as is.
     */
    @Override
    public void onReturnReadTerminalSettingResult(DeviceController.TagResultCode tagResult, String data) {
        logTag("[onReturnReadTerminalSettingResult]");
        controller.handleTerminalSettingValue(TypeConverter.toTagResult(tagResult), data);
    }

    @Override
    public void onReturnReversalDataByteArray(byte[] tlv) {
        logTag("[onReturnReversalDataByteArray]");
        controller.handleReversalBytes(tlv);
    }

    /**
     * Maps the reader's transaction code onto TransactionResult and reports it with an empty
     * table. Codes without a case here return early and nothing is reported to the controller.
     */
    @Override
    public void onReturnTransactionResult(DeviceController.TransactionCode transactionResult) {
        logTag("[onReturnTransactionResult]");
        TransactionResult result;

        // Switching on a null code throws NullPointerException before any case is tried.
        switch (transactionResult) {
            case APPLICATION_BLOCKED:
                result = TransactionResult.APPLICATION_BLOCKED;
                break;
            case APPROVED:
                result = TransactionResult.APPROVED;
                break;
            case CANCELED_OR_TIMEOUT:
                result = TransactionResult.CANCELED_OR_TIMEOUT;
                break;
            case CAPK_FAIL:
                result = TransactionResult.CAPK_FAIL;
                break;
            case CARD_BLOCKED:
                result = TransactionResult.CARD_BLOCKED;
                break;
            case CARD_NOT_SUPPORTED:
                result = TransactionResult.CARD_NOT_SUPPORTED;
                break;
            case CONDITION_NOT_SATISFIED:
                result = TransactionResult.CONDITION_NOT_SATISFIED;
                break;
            case DECLINED:
                result = TransactionResult.DECLINED;
                break;
            case DEVICE_ERROR:
                result = TransactionResult.DEVICE_ERROR;
                break;
            case ICC_CARD_REMOVED:
                result = TransactionResult.ICC_CARD_REMOVED;
                break;
            case INVALID_ICC_DATA:
                result = TransactionResult.INVALID_ICC_DATA;
                break;
            case MISSING_MANDATORY_DATA:
                result = TransactionResult.MISSING_MANDATORY_DATA;
                break;
            // NOT_ACCEPTED has no TransactionResult of its own and is reported as DECLINED.
            case NOT_ACCEPTED:
                result = TransactionResult.DECLINED;
                break;
            case NOT_ICC:
                result = TransactionResult.NOT_ICC;
                break;
            case NO_EMV_APPS:
                result = TransactionResult.NO_EMV_APPS;
                break;
            case TERMINATED:
                result = TransactionResult.TERMINATED;
                break;
            case CANCELED:
                result = TransactionResult.CANCELED;
                break;
            case TIMEOUT:
                result = TransactionResult.TIMEOUT;
                break;
            default:
                return;
        }
        // A new empty Hashtable is built for every call. The session therefore never receives null
        // here, and changes it makes to the table stay within that call.
        controller.handleTransactionResult(result, new Hashtable<String, String>());
    }

    /**
     * Same mapping as the single-argument overload, with the same early return for unlisted
     * codes, but the outcome goes to handleTransactionResultWithValue along with data. The two
     * switches must be kept in step by hand.
     */
    @Override
    public void onReturnTransactionResult(DeviceController.TransactionCode transactionResult, String data) {
        logTag("[onReturnTransactionResult]");
        TransactionResult result;

        switch (transactionResult) {
            case APPLICATION_BLOCKED:
                result = TransactionResult.APPLICATION_BLOCKED;
                break;
            case APPROVED:
                result = TransactionResult.APPROVED;
                break;
            case CANCELED_OR_TIMEOUT:
                result = TransactionResult.CANCELED_OR_TIMEOUT;
                break;
            case CAPK_FAIL:
                result = TransactionResult.CAPK_FAIL;
                break;
            case CARD_BLOCKED:
                result = TransactionResult.CARD_BLOCKED;
                break;
            case CARD_NOT_SUPPORTED:
                result = TransactionResult.CARD_NOT_SUPPORTED;
                break;
            case CONDITION_NOT_SATISFIED:
                result = TransactionResult.CONDITION_NOT_SATISFIED;
                break;
            case DECLINED:
                result = TransactionResult.DECLINED;
                break;
            case DEVICE_ERROR:
                result = TransactionResult.DEVICE_ERROR;
                break;
            case ICC_CARD_REMOVED:
                result = TransactionResult.ICC_CARD_REMOVED;
                break;
            case INVALID_ICC_DATA:
                result = TransactionResult.INVALID_ICC_DATA;
                break;
            case MISSING_MANDATORY_DATA:
                result = TransactionResult.MISSING_MANDATORY_DATA;
                break;
            // As in the other overload, NOT_ACCEPTED is reported as DECLINED.
            case NOT_ACCEPTED:
                result = TransactionResult.DECLINED;
                break;
            case NOT_ICC:
                result = TransactionResult.NOT_ICC;
                break;
            case NO_EMV_APPS:
                result = TransactionResult.NO_EMV_APPS;
                break;
            case TERMINATED:
                result = TransactionResult.TERMINATED;
                break;
            case CANCELED:
                result = TransactionResult.CANCELED;
                break;
            case TIMEOUT:
                result = TransactionResult.TIMEOUT;
                break;
            default:
                return;
        }
        // data is passed on unchanged, null included.
        controller.handleTransactionResultWithValue(result, data);
    }

    /**
     * The single-tag update result is converted with the same toTagResult used by the read
     * overload above.
     */
    @Override
    public void onReturnUpdateTerminalSettingResult(DeviceController.TagResultCode tagResult) {
        logTag("[onReturnUpdateTerminalSettingResult]");
        controller.handleTerminalSettingResult(TypeConverter.toTagResult(tagResult));
    }

    /**
     * The Integer-keyed result table is forwarded as received.
     */
    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results) {
        logTag("[onReturnViposBatchExchangeApduResult]");
        controller.handleBatchExchangeResult(results);
    }

    /**
     * The exchange result string is forwarded unchanged.
     */
    @Override
    public void onReturnViposExchangeApduResult(String result) {
        logTag("[onReturnViposExchangeApduResult]");
        controller.handleViposExchange(result);
    }

    /**
     * Every tag string passed in is discarded. Adding, removing or reordering the logTag calls in
     * this class changes no behaviour.
     */
    private void logTag(String value) {
        // Logging is disabled.
    }

    /**
     * Only INTERRUPTED and PHONE_NOT_SUPPORTED reach the session, mapped to EmvInterruptReason.
     * Any other code falls to default and is dropped.
     */
    @Override
    public void onAutoConfigError(DeviceController.AutoConfigErrorCode errorCode) {
        logTag("[onAutoConfigError]");
        switch (errorCode) {
            case INTERRUPTED:
                controller.handleAutoConfigError(EmvInterruptReason.INTERRUPTED);
                break;
            case PHONE_NOT_SUPPORTED:
                controller.handleAutoConfigError(EmvInterruptReason.PHONE_NOT_SUPPORTED);
                break;
            default:
                break;
        }
    }

    /**
     * Worked cases: with 50 stored and 40 reported, the stored value becomes 51 and 51 is
     * reported. With 99 stored and 10 reported, it rises to 100, the check pulls it back to 99,
     * and 99 is reported. With 50 stored and 60 reported, 60 passes through and the stored value
     * stays 50, because the else branch writes nothing.
     */
    @Override
    public void onAutoConfigProgressUpdate(double progress) {
        logTag("[onAutoConfigProgressUpdate]");
        // A lower reported value nudges the stored progress up instead, staying below 100.
        if (progress < DeviceSession.autoConfigProgress) {
            DeviceSession.autoConfigProgress++;
            if (DeviceSession.autoConfigProgress >= 100) {
                DeviceSession.autoConfigProgress--;
            }
            controller.handleAutoConfigProgress(DeviceSession.autoConfigProgress);
        } else {
            controller.handleAutoConfigProgress(progress);
        }
    }

    /**
     * Only CRITICALLY_LOW and LOW are forwarded as BatteryLevel values, and any other status is
     * dropped.
     */
    @Override
    public void onBatteryLow(DeviceController.BatteryStatusCode error) {
        logTag("[onBatteryLow]");
        switch (error) {
            case CRITICALLY_LOW:
                controller.handleBatteryLow(BatteryLevel.CRITICALLY_LOW);
                break;
            case LOW:
                controller.handleBatteryLow(BatteryLevel.LOW);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceUnplugged() {
        logTag("[onDeviceUnplugged]");
        deviceAttached = true;
    }

    /**
     * Most codes map to the ErrorCode of the same name and carry the message unchanged. Codes
     * without a case are dropped, and a null code throws at the switch.
     */
    @Override
    public void onError(DeviceController.ErrorCode errorState, String errorMessage) {
        logTag("[onError]");
        switch (errorState) {
            case CMD_NOT_AVAILABLE:
                controller.handleError(ErrorCode.CMD_NOT_AVAILABLE, errorMessage);
                break;
            case CMD_NOT_SUPPORT:
                controller.handleError(ErrorCode.CMD_NOT_AVAILABLE, errorMessage);
                break;
            case COMM_ERROR:
                controller.handleError(ErrorCode.COMM_ERROR, errorMessage);
                break;
            case COMM_LINK_UNINITIALIZED:
                controller.handleError(ErrorCode.COMM_LINK_UNINITIALIZED, errorMessage);
                break;
            case DEVICE_BUSY:
                controller.handleError(ErrorCode.DEVICE_BUSY, errorMessage);
                break;
            case INPUT_INVALID:
                controller.handleError(ErrorCode.INPUT_INVALID, errorMessage);
                break;
            case CASHBACK_NOT_SUPPORTED:
                controller.handleError(ErrorCode.CASHBACK_NOT_SUPPORTED, errorMessage);
                break;
            case INVALID_FUNCTION_IN_CURRENT_MODE:
                controller.handleError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, errorMessage);
                break;
            case UNKNOWN:
                controller.handleError(ErrorCode.UNKNOWN, errorMessage);
                break;
            case VOLUME_WARNING_NOT_ACCEPTED:
                controller.handleError(ErrorCode.VOLUME_WARNING_NOT_ACCEPTED, errorMessage);
                break;
            // Reported as DEVICE_BUSY, so the session cannot tell waiting apart from busy.
            case WAITING_FOR_DEVICE:
                controller.handleError(ErrorCode.DEVICE_BUSY, errorMessage);
                break;
            // Clears usbActive and stops audio but keeps usbDevice and does not release it, unlike
            // the three USB cases below.
            case FAIL_TO_START_AUDIO:
                DeviceSession.usbActive = false;
                controller.stopAudio();
                controller.handleError(ErrorCode.FAIL_TO_START_AUDIO, errorMessage);
                break;
            // Runs the same teardown as onUsbDisconnected before handleError, so the static fields
            // already show no USB device while the session handles the error. The next two cases
            // repeat it, and any change to the sequence has to be made in all three and in
            // onUsbDisconnected.
            case USB_DEVICE_NOT_FOUND:
                DeviceSession.usbActive = false;
                DeviceSession.usbDevice = null;
                controller.stopAudio();
                controller.releaseUsbDevice();
                controller.handleError(ErrorCode.USB_DEVICE_NOT_FOUND, errorMessage);
                break;
            case USB_DEVICE_PERMISSION_DENIED:
                DeviceSession.usbActive = false;
                DeviceSession.usbDevice = null;
                controller.stopAudio();
                controller.releaseUsbDevice();
                controller.handleError(ErrorCode.USB_DEVICE_PERMISSION_DENIED, errorMessage);
                break;
            case USB_NOT_SUPPORTED:
                DeviceSession.usbActive = false;
                DeviceSession.usbDevice = null;
                controller.stopAudio();
                controller.releaseUsbDevice();
                controller.handleError(ErrorCode.USB_NOT_SUPPORTED, errorMessage);
                break;
            case HARDWARE_NOT_SUPPORTED:
                controller.handleError(ErrorCode.HARDWARE_NOT_SUPPORTED, errorMessage);
                break;
            case TAMPER:
                controller.handleError(ErrorCode.TAMPER, errorMessage);
                break;
            case PCI_ERROR:
                controller.handleError(ErrorCode.PCI_ERROR, errorMessage);
                break;
            case CONTACTLESS_ERROR:
                controller.handleError(ErrorCode.CONTACTLESS_ERROR, errorMessage);
                break;
            case NOT_COMPATIBLE_ERROR:
                controller.handleError(ErrorCode.NOT_COMPATIBLE_ERROR, errorMessage);
                break;
            default:
                break;
        }
    }

    /**
     * The production test callbacks here are tagged only, and their test, result and message
     * arguments are discarded.
     */
    @Override
    public void onProductionTest(DeviceController.ProductionTest test, String message) {
        logTag("[onProductionTest]");
    }

    @Override
    public void onProductionTestResult(DeviceController.ProductionTest test, DeviceController.ProductionTestResult result, String message) {
        logTag("[onProductionTestResult]");
    }

    @Override
    public void onProductionTestCancel(DeviceController.ProductionTest test, boolean isSuccess) {
        logTag("[onProductionTestCancel]");
    }

    /**
     * The integrity check outcome is forwarded as a flag.
     */
    @Override
    public void onReturnIntegrityCheckResult(boolean isSuccess) {
        logTag("[onReturnIntegrityCheckResult]");
        controller.handleIntegrityCheck(isSuccess);
    }

    /**
     * The result code is converted by TypeConverter.toNfcDetectResult, and the cardInfo table is
     * passed through.
     */
    @Override
    public void onReturnNfcDetectCardResult(DeviceController.NfcDetectResultCode result, Hashtable<String, Object> cardInfo) {
        logTag("[onReturnNfcDetectCardResult]");
        controller.handleNfcDetectCardResult(TypeConverter.toNfcDetectResult(result), cardInfo);
    }

    /**
     * The session error code is converted, and the message is forwarded unchanged.
     */
    @Override
    public void onSessionError(DeviceController.SessionErrorCode sessionErrorCode, String message) {
        logTag("[onSessionError]");
        controller.handleSessionError(TypeConverter.toSessionErrorCode(sessionErrorCode), message);
    }

    /**
     * Skips the tag, converts the event type, and forwards the extra table as received.
     */
    @Override
    public void onDeviceEvent(DeviceController.DeviceEventType eventType, Hashtable<String, Object> extra) {
        controller.handleDeviceEvent(TypeConverter.toDeviceEventType(eventType), extra);
    }
}
