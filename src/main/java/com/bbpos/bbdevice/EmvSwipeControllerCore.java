/*
 * Declares, in one nested interface, every callback a session can raise toward the public side.
 * Each callback carries its data as plain values, enums or Hashtables, never as framed bytes. The
 * interface gives no default methods, so an implementor must supply every method. Several results
 * come in two forms: one as a String or Hashtable and one as a byte array or with extra fields. An
 * implementor therefore handles each form separately.
 */
package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the listener through which DeviceSession reports to the public side
 * (ControllerListenerAdapter implements it).
 */
final class EmvSwipeControllerCore {
    interface EmvSwipeControllerCoreListener {
        void onAutoConfigError(EmvSwipeController.EmvInterruptReason reason);
        void onAutoConfigCompleted(boolean success, String message);
        /**
         * The response arrives as text with a success flag; onReturnApduWithLength is the separate
         * variant that also passes an int length.
         */
        void onReturnApduResponse(boolean success, String response);
        void onRequestDeviceRestart();
        void onRequestDeviceDisconnect();
        void onRequestDeviceStatus();
        void onRequestLegacyStart();
        void onRequestLegacyStop();
        void onDeviceHere(boolean here);
        void onDeviceReset(boolean success, BBDeviceController.DeviceResetReason reason);
        void onDeviceResetAlert(int reason);
        void onEnterStandbyMode();
        void onPowerButtonPressed();
        /**
         * Connection reports both the power source and the battery status, while
         * onPowerDisconnected passes only the source.
         */
        void onPowerConnected(BBDeviceController.PowerSource source, BBDeviceController.BatteryStatus batteryStatus);
        void onPowerDisconnected(BBDeviceController.PowerSource source);
        void onPowerDown();
        void onRequestAmountConfirm(Hashtable<String, String> info);
        void onRequestClearDisplay();
        void onRequestFinalConfirm();
        /**
         * The request comes as a String here; onRequestOnlineProcessByteArray is the separate form
         * that takes raw bytes.
         */
        void onRequestOnlineProcess(String request);
        void onRequestSelectAccountType();
        void onRequestSelectApplication(ArrayList<String> applications);
        void onRequestSetAmount();
        void onRequestStartEmv();
        void onRequestTerminalTime();
        /**
         * Text form of the batch data; onReturnBatchDataByteArray takes the same callback shape
         * with a byte array, and the reversal data is split the same way.
         */
        void onReturnBatchData(String data);
        void onReturnCAPKList(List<CapkData> list);
        void onReturnCAPKLocation(String info);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnDebugLog(Hashtable<String, Object> debugLog);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
        void onReturnEmvCardDataResult(boolean success, String encryptedCardData);
        void onReturnEmvCardNumber(boolean success, String cardNumber);
        void onReturnEmvReport(String report);
        void onReturnEmvReportList(Hashtable<String, String> reports);
        void onRequestPrintData(int index, boolean isReprint);
        void onPrintDataEnd();
        void onReturnPrintResult(DeviceController.PrintResultType result);
        void onReturnPinEntryResult(DeviceController.PinEntryResult result, Hashtable<String, String> data);
        void onReturnEncryptDataResult(boolean success, Hashtable<String, String> encryptedData);
        void onReturnEncryptPinResult(boolean success, Hashtable<String, String> result);
        void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> response);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean success, String atr, String atrInfo, int atrLength);
        void onReturnReadAIDResult(Hashtable<String, Object> aidSettings);
        void onReturnReversalData(String data);
        /**
         * Outcomes are keyed by String with one SettingResult each, so a single update can report
         * a different result per entry.
         */
        void onReturnUpdateAIDResult(Hashtable<String, EmvSwipeController.SettingResult> results);
        void onReturnUpdateCAPKResult(boolean success);
        void onReturnUpdateTerminalSettingsResult(Hashtable<String, EmvSwipeController.SettingResult> results);
        void onSessionInitialized();
        void onUsbConnected();
        void onUsbDisconnected();
        void onAutoConfigProgressUpdate(double progress);
        void onRequestPinEntry();
        void onBatteryLow(EmvSwipeController.BatteryLevel batteryLevel);
        void onRequestOnlineProcessByteArray(byte[] response);
        void forwardVoidEvent();
        void onRequestVerifyID(String response);
        void onReturnBatchDataByteArray(byte[] response);
        void onError(EmvSwipeController.ErrorCode errorCode, String message);
        void onReturnEmvLoadLog(String[] response);
        void mergeDeviceInfo(Hashtable<String, String> deviceInfo);
        void onRequestDisplayText(EmvSwipeController.DisplayMessage message, String detail);
        /**
         * Overloaded with the onReturnReadTerminalSettingResult that takes a SettingResult and a
         * message. Java picks the overload at compile time from the argument types, so a Hashtable
         * argument always reaches this one.
         */
        void onReturnReadTerminalSettingResult(Hashtable<String, Object> debugInfo);
        void onReturnApduWithLength(boolean success, String response, int length);
        void onTransactionComplete(boolean success, Hashtable<String, String> result);
        void onReturnCAPKDetail(CapkData capkData);
        void forwardStartEvent();
        void onReturnCheckCardResult(EmvSwipeController.SwipeStatus status, Hashtable<String, String> data);
        void onReturnEmvCardBalance(boolean success, String data);
        void onReturnEmvTransactionLog(String[] lines);
        void onReturnNfcDetectCardResult(EmvSwipeController.CardDetectionState state, Hashtable<String, Object> payload);
        void onReturnReadTerminalSettingResult(EmvSwipeController.SettingResult status, String message);
        void onReturnReversalDataByteArray(byte[] bytes);
        /**
         * Shares its TransactionResult with onReturnTransactionResultWithData, but passes a
         * message String where that one passes a Hashtable payload.
         */
        void onReturnTransactionResult(EmvSwipeController.TransactionResult result, String message);
        void onReturnTransactionResultWithData(EmvSwipeController.TransactionResult result, Hashtable<String, String> payload);
        void onReturnUpdateTerminalSettingResult(EmvSwipeController.SettingResult result);
        /**
         * Its Hashtable is keyed by Integer, unlike every other Hashtable callback here, which
         * uses String keys.
         */
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String data);
        void onWaitingForCard(EmvSwipeController.CardInputMode mode);
        void onReturnIntegrityCheckResult(boolean success);
        void onReturnKeyExchangeResult(boolean success, Hashtable<String, String> data);
        void onSessionError(EmvSwipeController.SessionError error, String message);
        void onReturnVasResult(EmvSwipeController.VasResult result, Hashtable<String, Object> payload);
        void forwardDeprecatedOperation(EmvSwipeController.OperationStatus status, String data);
        void forwardDeprecatedStringOne(String data);
        void forwardDeprecatedStringTwo(String data);
        void forwardDeprecatedStringThree(String data);
    }

    /**
     * Private and empty, so the class cannot be instantiated; only its nested interface is ever
     * used.
     */
    private EmvSwipeControllerCore() {
    }
}
