/*
 * Receives each callback of the internal core listener and passes it on to one BBDeviceController,
 * usually as a direct notify call. On the way, DeviceTypeMapper converts internal enums, CAPK
 * records and setting tables into their public forms. The only shared state is a device-info
 * table. onReturnDeviceInfo keeps a table that lacks an emvKsn value, and a later mergeDeviceInfo
 * joins it with the rest and reports the whole. A few callbacks lead to a differently named
 * action, such as a disconnect request closing Bluetooth, and the deprecated forward callbacks do
 * nothing.
 */
package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class ControllerListenerAdapter implements EmvSwipeControllerCore.EmvSwipeControllerCoreListener {
    /**
     * Target of every forwarded event; assigned only in the constructor.
     */
    private BBDeviceController controller;
    /**
     * Partial device info waiting for mergeDeviceInfo; null when nothing is waiting, and set back
     * to null once a merge has reported it.
     */
    private Hashtable<String, String> deviceInfo = null;

    protected ControllerListenerAdapter(BBDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoConfigError(EmvSwipeController.EmvInterruptReason reason) {
        // The internal interrupt reason is converted to the public auto-config error before
        // listeners see it.
        controller.notifyAudioAutoConfigError(DeviceTypeMapper.toPublicAudioAutoConfigError(reason));
    }

    @Override
    public void onAutoConfigCompleted(boolean success, String message) {
        controller.notifyAudioAutoConfigCompleted(success, message);
    }

    @Override
    public void onReturnApduResponse(boolean success, String response) {
        // Hashtable refuses null values, so a null response throws NullPointerException at the put
        // below instead of reaching the controller.
        Hashtable<String, Object> payload = new Hashtable<>();
        payload.put("apdu", response);
        controller.notifyApduResponse(success, payload);
    }

    @Override
    public void onRequestDeviceRestart() {
        controller.notifyDeviceRestartRequest();
    }

    @Override
    public void onRequestDeviceDisconnect() {
        // A disconnect request is acted on here by closing the Bluetooth link rather than being
        // passed to listeners.
        controller.disconnectBT();
    }

    @Override
    public void onRequestDeviceStatus() {
        // A device status request is reported as the device displaying a prompt, the same
        // notification forwardVoidEvent sends.
        controller.notifyDeviceDisplayingPrompt();
    }

    @Override
    @Deprecated
    public void onRequestLegacyStart() {
        // The legacy start signal is reported as an audio device being plugged in, with true as
        // the argument.
        controller.notifyAudioDevicePlugged(true);
    }

    @Override
    @Deprecated
    public void onRequestLegacyStop() {
        // The legacy stop signal maps to the audio-unplugged notification.
        controller.notifyAudioDeviceUnplugged();
    }

    @Override
    public void onDeviceHere(boolean here) {
        controller.notifyDeviceHere(here);
    }

    @Override
    public void onDeviceReset(boolean success, BBDeviceController.DeviceResetReason reason) {
        controller.notifyDeviceReset(success, reason);
    }

    @Override
    public void onDeviceResetAlert(int reason) {
        controller.notifyDeviceResetAlert(reason);
    }

    @Override
    public void onEnterStandbyMode() {
        controller.notifyEnterStandbyMode();
    }

    @Override
    public void onPowerButtonPressed() {
        controller.notifyPowerButtonPressed();
    }

    @Override
    public void onPowerConnected(BBDeviceController.PowerSource source, BBDeviceController.BatteryStatus batteryStatus) {
        controller.notifyPowerConnected(source, batteryStatus);
    }

    @Override
    public void onPowerDisconnected(BBDeviceController.PowerSource source) {
        controller.notifyPowerDisconnected(source);
    }

    @Override
    public void onPowerDown() {
        controller.notifyPowerDown();
    }

    @Override
    public void onRequestAmountConfirm(Hashtable<String, String> info) {
        controller.notifyAmountConfirm(info);
    }

    @Override
    public void onRequestClearDisplay() {
        controller.notifyClearDisplay();
    }

    @Override
    public void onRequestFinalConfirm() {
        controller.notifyFinalConfirm();
    }

    @Override
    public void onRequestOnlineProcess(String request) {
        controller.notifyOnlineProcess(request);
    }

    @Override
    public void onRequestSelectAccountType() {
        controller.notifySelectAccountType();
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
        controller.notifySelectApplication(applications);
    }

    @Override
    public void onRequestSetAmount() {
        controller.notifySetAmount();
    }

    @Override
    public void onRequestStartEmv() {
        controller.notifyStartEmv();
    }

    @Override
    public void onRequestTerminalTime() {
        controller.notifyTerminalTime();
    }

    @Override
    public void onReturnBatchData(String data) {
        controller.notifyBatchData(data);
    }

    @Override
    public void onReturnCAPKList(List<CapkData> list) {
        // Each internal CapkData record is converted in list order, so the public list has the
        // same size and order; an empty input still produces an empty list that is reported.
        List<CAPK> capkList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            capkList.add(DeviceTypeMapper.toCapk(list.get(i)));
        }
        controller.notifyCapkList(capkList);
    }

    @Override
    public void onReturnCAPKLocation(String info) {
        controller.notifyCapkLocation(info);
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        controller.notifyCancelCheckCardResult(isSuccess);
    }

    @Override
    public void onReturnDebugLog(Hashtable<String, Object> debugLog) {
        controller.notifyDebugLog(debugLog);
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        // A table whose emvKsn is absent or empty counts as incomplete: {serialNumber=X} is stored
        // and only the incomplete notice fires, while {emvKsn=ABC, serialNumber=X} goes straight
        // to listeners. A second incomplete table replaces the stored one rather than being
        // combined with it.
        String emvKsn = deviceInfo.get("emvKsn");
        if (emvKsn == null || emvKsn.equals("")) {
            // Keep the partial info until mergeDeviceInfo supplies the rest
            this.deviceInfo = deviceInfo;
            controller.notifyDeviceInfoIncomplete();
        } else {
            controller.notifyDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onReturnEmvCardDataResult(boolean success, String encryptedCardData) {
        controller.notifyEmvCardData(success, encryptedCardData);
    }

    @Override
    public void onReturnEmvCardNumber(boolean success, String cardNumber) {
        controller.notifyEmvCardNumber(success, cardNumber);
    }

    @Override
    public void onReturnEmvReport(String report) {
        controller.notifyEmvReport(report);
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> reports) {
        controller.notifyEmvReportList(reports);
    }

    @Override
    public void onRequestPrintData(int index, boolean isReprint) {
        controller.notifyRequestPrintData(index, isReprint);
    }

    @Override
    public void onPrintDataEnd() {
        controller.notifyPrintDataEnd();
    }

    /**
     * A PIN result the public PinEntryResult has no name for (incorrect PIN, key error, wrong
     * length) is not reported; the transaction result follows it.
     */
    @Override
    public void onReturnPinEntryResult(DeviceController.PinEntryResult result, Hashtable<String, String> data) {
        // Matching is by constant name across the two enums; names in an enum are unique, so at
        // most one public constant matches and at most one notification is sent, and an unmatched
        // name sends none.
        for (BBDeviceController.PinEntryResult r : BBDeviceController.PinEntryResult.values()) {
            if (r.name().equals(result.name())) {
                controller.notifyPinEntryResult(r, data);
            }
        }
    }

    @Override
    public void onReturnPrintResult(DeviceController.PrintResultType result) {
        // Conversion is by name through valueOf, which throws IllegalArgumentException if the
        // public PrintResult has no constant with the same name.
        controller.notifyPrintResult(BBDeviceController.PrintResult.valueOf(result.name()));
    }

    @Override
    public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptedData) {
        controller.notifyEncryptDataResult(success, encryptedData);
    }

    @Override
    public void onReturnEncryptPinResult(boolean success, Hashtable<String, String> result) {
        controller.notifyEncryptPinResult(success, result);
    }

    @Override
    public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> response) {
        controller.notifyNfcDataExchangeResult(success, response);
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
        controller.notifyPowerOffIccResult(isSuccess);
    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String atr, String atrInfo, int atrLength) {
        controller.notifyPowerOnIccResult(success, atr, atrInfo, atrLength);
    }

    @Override
    public void onReturnReadAIDResult(Hashtable<String, Object> aidSettings) {
        // Read-AID results go through the same convertSettings step and reach the same
        // notifyAidResult as the read-terminal-setting debug table further down.
        controller.notifyAidResult(DeviceTypeMapper.convertSettings(aidSettings));
    }

    @Override
    public void onReturnReversalData(String data) {
        controller.notifyReversalData(data);
    }

    @Override
    public void onReturnUpdateAIDResult(Hashtable<String, EmvSwipeController.SettingResult> results) {
        // Per-key setting results are converted into the public terminal-setting map, the same
        // conversion the terminal-settings update result uses.
        controller.notifyUpdateAidResult(DeviceTypeMapper.toPublicTerminalSettingsMap(results));
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean success) {
        controller.notifyUpdateCapkResult(success);
    }

    @Override
    public void onReturnUpdateTerminalSettingsResult(Hashtable<String, EmvSwipeController.SettingResult> results) {
        controller.notifyUpdateTerminalSettingsResult(DeviceTypeMapper.toPublicTerminalSettingsMap(results));
    }

    @Override
    public void onSessionInitialized() {
        controller.notifySessionInitialized();
    }

    @Override
    public void onUsbConnected() {
        controller.notifyUsbConnected();
    }

    @Override
    public void onUsbDisconnected() {
        controller.notifyUsbDisconnected();
    }

    @Override
    public void onAutoConfigProgressUpdate(double amount) {
        // Auto-config progress is forwarded unchanged as a double through notifyAmount.
        controller.notifyAmount(amount);
    }

    @Override
    public void onRequestPinEntry() {
        controller.notifyRequestPinEntry();
    }

    @Override
    public void onBatteryLow(EmvSwipeController.BatteryLevel batteryLevel) {
        // The internal battery level is converted to the public battery status before reporting.
        controller.notifyBatteryStatus(DeviceTypeMapper.toPublicBatteryStatus(batteryLevel));
    }

    @Override
    public void onRequestOnlineProcessByteArray(byte[] response) {
        controller.notifyOnlineProcessBytes(response);
    }

    @Override
    public void forwardVoidEvent() {
        // Sends the same prompt notification as onRequestDeviceStatus.
        controller.notifyDeviceDisplayingPrompt();
    }

    @Override
    public void onRequestVerifyID(String response) {
        controller.notifyRequestVerifyId(response);
    }

    @Override
    public void onReturnBatchDataByteArray(byte[] response) {
        controller.notifyBatchDataBytes(response);
    }

    @Override
    public void onError(EmvSwipeController.ErrorCode errorCode, String message) {
        // Internal error codes are translated to the public error type; the message passes through
        // unchanged.
        controller.notifyError(DeviceTypeMapper.toPublicError(errorCode), message);
    }

    @Override
    public void onReturnEmvLoadLog(String[] response) {
        controller.notifyEmvLoadLog(response);
    }

    @Override
    public void mergeDeviceInfo(Hashtable<String, String> deviceInfo) {
        // Acts only after onReturnDeviceInfo has stored a partial table; with nothing stored the
        // call is ignored and nothing is reported.
        if (this.deviceInfo != null) {
            Hashtable<String, String> merged = new Hashtable<>();
            // The stored table goes in first and the new one second, so a key present in both
            // takes the new value: stored {emvKsn=, serialNumber=X} merged with {emvKsn=ABC}
            // reports emvKsn=ABC and serialNumber=X.
            merged.putAll(this.deviceInfo);
            merged.putAll(deviceInfo);
            controller.notifyDeviceInfo(merged);
            // Cleared after reporting, so a repeated merge with no new partial info sends nothing.
            this.deviceInfo = null;
        }
    }

    @Override
    public void onRequestDisplayText(EmvSwipeController.DisplayMessage message, String detail) {
        controller.notifyDisplayMessage(DeviceTypeMapper.toPublicDisplayText(message), detail);
    }

    @Override
    public void onReturnReadTerminalSettingResult(Hashtable<String, Object> debugInfo) {
        // This overload reuses the AID path: its table is converted and reported through
        // notifyAidResult.
        controller.notifyAidResult(DeviceTypeMapper.convertSettings(debugInfo));
    }

    @Override
    public void onReturnApduWithLength(boolean success, String response, int length) {
        // Same payload as onReturnApduResponse plus the length, boxed to an Integer under the
        // apduLength key.
        Hashtable<String, Object> payload = new Hashtable<>();
        payload.put("apdu", response);
        payload.put("apduLength", length);
        controller.notifyApduResponse(success, payload);
    }

    @Override
    public void onTransactionComplete(boolean success, Hashtable<String, String> result) {
        // A completed operation with its result table is reported as a settings result.
        controller.notifySettingsResult(success, result);
    }

    @Override
    public void onReturnCAPKDetail(CapkData capkData) {
        // A single CAPK record uses the same conversion as each entry of onReturnCAPKList.
        controller.notifyCapk(DeviceTypeMapper.toCapk(capkData));
    }

    @Override
    public void forwardStartEvent() {
        // The start event is reported as waiting for a reprint or the next print.
        controller.notifyWaitingReprintOrPrintNext();
    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.SwipeStatus status, Hashtable<String, String> data) {
        // The internal swipe status is converted to the public check-card result; the data table
        // is passed on unchanged.
        controller.notifyCheckCardResult(DeviceTypeMapper.toPublicCheckCardResult(status), data);
    }

    @Override
    public void onReturnEmvCardBalance(boolean success, String data) {
        controller.notifyEmvCardBalance(success, data);
    }

    @Override
    public void onReturnEmvTransactionLog(String[] lines) {
        controller.notifyEmvTransactionLog(lines);
    }

    @Override
    public void onReturnNfcDetectCardResult(EmvSwipeController.CardDetectionState state, Hashtable<String, Object> payload) {
        controller.notifyNfcDetectCardResult(DeviceTypeMapper.toPublicNfcDetectCardResult(state), payload);
    }

    @Override
    public void onReturnReadTerminalSettingResult(EmvSwipeController.SettingResult status, String message) {
        controller.notifyReadTerminalSettingResult(DeviceTypeMapper.toPublicTerminalSettingStatus(status), message);
    }

    @Override
    public void onReturnReversalDataByteArray(byte[] bytes) {
        controller.notifyReversalDataBytes(bytes);
    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult result, String message) {
        // Both transaction-result callbacks share one conversion; this one sends a message string,
        // the next one a data table.
        controller.notifyTransactionResult(DeviceTypeMapper.toPublicTransactionResult(result), message);
    }

    @Override
    public void onReturnTransactionResultWithData(EmvSwipeController.TransactionResult result, Hashtable<String, String> payload) {
        controller.notifyTransactionResultTable(DeviceTypeMapper.toPublicTransactionResult(result), payload);
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(EmvSwipeController.SettingResult result) {
        controller.notifyUpdateTerminalSettingResult(DeviceTypeMapper.toPublicTerminalSettingStatus(result));
    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
        controller.notifyBatchExchangeResult(data);
    }

    @Override
    public void onReturnViposExchangeApduResult(String data) {
        controller.notifyViposExchangeResult(data);
    }

    @Override
    public void onWaitingForCard(EmvSwipeController.CardInputMode mode) {
        controller.notifyWaitingForCard(DeviceTypeMapper.toPublicCheckCardMode(mode));
    }

    @Override
    public void onReturnIntegrityCheckResult(boolean success) {
        controller.notifyIntegrityCheckResult(success);
    }

    @Override
    public void onReturnKeyExchangeResult(boolean success, Hashtable<String, String> data) {
        controller.notifyKeyExchangeResult(success, data);
    }

    @Override
    public void onSessionError(EmvSwipeController.SessionError error, String message) {
        controller.notifySessionError(DeviceTypeMapper.toPublicSessionError(error), message);
    }

    @Override
    public void onReturnVasResult(EmvSwipeController.VasResult result, Hashtable<String, Object> payload) {
        controller.notifyVasResult(DeviceTypeMapper.toPublicVasResult(result), payload);
    }

    /**
     * These four deprecated callbacks have empty bodies, so the events they carry reach no
     * listener.
     */
    @Override
    @Deprecated
    public void forwardDeprecatedOperation(EmvSwipeController.OperationStatus status, String data) {
    }

    @Override
    @Deprecated
    public void forwardDeprecatedStringOne(String data) {
    }

    @Override
    @Deprecated
    public void forwardDeprecatedStringTwo(String data) {
    }

    @Override
    @Deprecated
    public void forwardDeprecatedStringThree(String data) {
    }
}
