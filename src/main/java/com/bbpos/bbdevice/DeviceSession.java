/*
 * Drives one card-reader session. Command methods each build a fresh task or command from the same
 * deviceCallback, deviceState and channel and send it to the reader through the channel, so those
 * shared objects carry all state from one command to the next. Reader events come back through the
 * handle and request methods, which pass them to the core listener only when one exists. The
 * streams must be joined with attach before any command can reach the reader. selectApplication
 * with a list must run before selectApplication with an index, or the index finds no name to send.
 */
package com.bbpos.bbdevice;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

/**
 * The core of the library. It creates the reader side (DeviceCallback with DeviceEventLogger as
 * its event listener), the command state and the channel, runs each command through the task
 * that builds it, and passes each event DeviceEventLogger reports on to the core listener
 * (ControllerListenerAdapter).
 */
class DeviceSession {
    /**
     * The listener of the EmvSwipeController facade, when the session was made for one.
     */
    static EmvSwipeController.EmvSwipeListener listener;
    /**
     * These three fields are static, so every DeviceSession in the process shares one value of
     * each.
     */
    static double autoConfigProgress = 0;
    static boolean usbActive = false;
    static UsbDevice usbDevice;
    /**
     * The name of the cipher mode; a hidden fragment (see CipherConstants), never decoded here.
     */
    static final byte[] ALGORITHM_MODE = new byte[0];

    final Context context;
    /**
     * notifyEvent dispatches into this state machine and getInfo returns it, and the same instance
     * is handed to the DeviceCallback, so all three see one state.
     */
    final EmvStateMachine state = new EmvStateMachine();
    /**
     * Every command task the session creates gets this same object, so state set by one command is
     * visible to the next.
     */
    final DeviceState deviceState = new DeviceState();
    final DeviceCallback deviceCallback;
    final CommandCallback channel;
    /**
     * May be null: the facade constructor passes null, and then core drops every forwarded event.
     */
    private EmvSwipeControllerCore.EmvSwipeControllerCoreListener coreListener;
    /**
     * Filled by selectApplication(ArrayList) and read by selectApplication(int). It starts empty,
     * so an index sent before any list arrives goes out with an empty name.
     */
    private ArrayList<String> applicationList = new ArrayList<String>();

    /**
     * The order matters: the channel is built from deviceCallback, so deviceCallback must be
     * assigned first. The DeviceEventLogger receives this session so that reader events can reach
     * the core listener.
     */
    DeviceSession(Context context, EmvSwipeControllerCore.EmvSwipeControllerCoreListener coreListener) {
        this.context = context;
        this.coreListener = coreListener;
        this.deviceCallback = new DeviceCallback(context, this, state, new DeviceEventLogger(this));
        this.channel = new CommandCallback(deviceCallback, deviceState);
    }

    /**
     * Builds a session with no core listener, so every core(...) forward is a no-op, and writes
     * the facade listener into the static field, replacing the one any earlier session set. The
     * EmvStateMachine argument is not stored; the session uses its own state field.
     */
    DeviceSession(Context context, EmvSwipeController.EmvSwipeListener listener, EmvStateMachine deviceState) {
        this(context, (EmvSwipeControllerCore.EmvSwipeControllerCoreListener) null);
        DeviceSession.listener = listener;
    }

    /**
     * Runs the listener call only when a core listener exists, so every event method below does
     * nothing for a session built without one.
     */
    private void core(Consumer<EmvSwipeControllerCore.EmvSwipeControllerCoreListener> call) {
        if (coreListener != null) {
            call.accept(coreListener);
        }
    }

    /**
     * Joins the reader's streams: commands are written to output, and input is read by an
     * InputReader that hands the bytes to the channel's ReaderLink.
     */
    void attach(InputStream input, OutputStream output) {
        // The writer and the reader share channel.link, so outgoing commands and incoming bytes
        // pass through the same ReaderLink.
        channel.attach(new StreamWriter(channel.link, output), new InputReader(channel.link, input));
    }

    /**
     * getSessionState and isDeviceHere both read channel.isAttached, so their answers follow
     * whatever this call leaves in the channel.
     */
    void detach() {
        channel.detach();
    }

    void notifyEvent(EmvStateMachine.EmvEvent event) {
        // Events go into the same state machine that the DeviceCallback was built with.
        state.dispatch(event);
    }

    EmvStateMachine getInfo() {
        return state;
    }

    /**
     * 1 while a reader's streams are attached, else 0.
     */
    int getSessionState() {
        return channel.isAttached() ? 1 : 0;
    }

    void log(String message) {
        DebugLog.log(message);
    }

    /****************************** COMMANDS ****************************/

    void getDeviceInfo() {
        // The task object is not kept after execute, so commands share progress only through
        // deviceCallback, deviceState and channel.
        new DeviceInfoTask(deviceCallback, deviceState, channel).execute();
    }

    void checkCardWithData(Hashtable<String, Object> data) {
        // The option table goes to the task unchanged, and its keys are read there.
        new CheckCardTask(deviceCallback, deviceState, channel).executeWithOptions(data);
    }

    void cancelCheckCard() {
        new CancelTask(deviceCallback, deviceState, channel).execute();
    }

    void startEmv(Hashtable<String, Object> data) {
        new StartEmvCommand(deviceCallback, deviceState, channel).startEmv(data);
    }

    /**
     * Sends the amount (9F02, with currency and transaction type as StartEmvCommand encodes
     * them) and the cashback amount as the two tags of a two-tag command. False when the amount
     * data does not encode.
     */
    boolean setAmount(Hashtable<String, Object> data) {
        // This one-element array is passed to both encode calls below, so whatever they put in it
        // is shared between the amount and the cashback encode.
        int[] status = new int[1];
        // Note the argument order. This six-argument encode takes null for the tag and puts the
        // currency exponent last, unlike the five-argument cashback call, which names tag 9F03.
        String amount = HexUtil.encode(data.get("amount"), null, data.get("currencyCode"), data.get("transactionType"), status, data.get("currencyExponent"));
        // A null result means the amount did not encode. The error goes to deviceCallback.onError
        // rather than the core listener, and no command is sent.
        if (amount == null) {
            deviceCallback.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid amount");
            return false;
        }
        Object cashback = data.get("cashbackAmount");
        // Cashback is optional. A missing key gives an empty string, and a cashback that fails to
        // encode (null) is turned into an empty string in the next line. A bad cashback therefore
        // never fails the call, unlike a bad amount. For example, data holding only amount and
        // currencyCode ends in sendTwoTagData(amount, "").
        String cashbackTlv = cashback == null ? "" : HexUtil.encode(cashback, "9F03", data.get("currencyCode"), data.get("currencyExponent"), status);
        new TwoTagDataCommand(deviceCallback, deviceState, channel).sendTwoTagData(amount, cashbackTlv == null ? "" : cashbackTlv);
        // True only means the command was built and handed to TwoTagDataCommand, not that the
        // reader accepted it.
        return true;
    }

    /**
     * Index 0 also sends the name of the first application offered, as hex.
     */
    void selectApplication(int index) {
        // Any index below the list size sends that entry through stringToHex; for example, index 1
        // of [A, B] sends the hex of B. An index at or past the size sends an empty name. A
        // negative index passes the size check, so ArrayList.get throws IndexOutOfBoundsException.
        // The index itself is always sent.
        String name = index < applicationList.size() ? DeviceDataUtil.stringToHex(applicationList.get(index)) : "";
        new OptionCommand(deviceCallback, deviceState, channel).sendOption(index, name);
    }

    void selectApplication(ArrayList<String> appList) {
        // Null becomes an empty list, so the index lookup never meets a null. The caller's list is
        // kept by reference, so later changes to it show up in the lookup.
        applicationList = appList == null ? new ArrayList<String>() : appList;
        // The core listener sees the same list that selectApplication(int) later resolves indexes
        // against.
        core(l -> l.onRequestSelectApplication(applicationList));
    }

    void sendOnlineProcessResult(String tlv) {
        new OnlineDataCommand(deviceCallback, deviceState, channel).sendOnlineData(tlv);
    }

    void sendFinalConfirmResult(boolean isConfirmed) {
        new FlagCommand(deviceCallback, deviceState, channel).sendFlag(isConfirmed);
    }

    void getEmvReport(String applicationIndex) {
        new SendTlvCommand(deviceCallback, deviceState, channel).execute(applicationIndex);
    }

    void startPrint(int numOfData, int reprintTimeout) {
        // Both numbers go through toHex4 before they are sent as the two values of
        // SendTwoTlvCommand.
        new SendTwoTlvCommand(deviceCallback, deviceState, channel).execute(DeviceDataUtil.toHex4(numOfData), DeviceDataUtil.toHex4(reprintTimeout));
    }

    void sendPrintData(byte[] data) {
        // The raw print bytes are turned into a hex string first, because the command takes hex
        // text.
        new SendHexDataCommand(deviceCallback, deviceState, channel).execute(DeviceDataUtil.bytesToHex(data));
    }

    /**
     * Sends one block of a firmware image (an over-the-air update) as the DF24 payload of a
     * FIRMWARE_BLOCK command.
     */
    void sendFirmwareBlock(byte[] block) {
        // The command is stored in the static DeviceState.lastCommand before it is sent. That
        // field is shared by every session and is overwritten by each send.
        DeviceState.lastCommand = new ApduCommand(CommandCodes.FIRMWARE_BLOCK, (byte) 0, (byte) 0,
                DeviceDataUtil.hexToBytes(DeviceDataUtil.buildTlv("DF24", DeviceDataUtil.bytesToHex(block))));
        channel.send(DeviceState.lastCommand);
    }

    /**
     * Sends a queued command (hex) as the DF59 payload of an APDU command.
     */
    void sendCommand(String command) {
        // This follows the same pattern as sendFirmwareBlock but uses APDU_COMMAND and tag DF59.
        // The command must already be hex, because it goes into buildTlv and hexToBytes without
        // conversion.
        DeviceState.lastCommand = new ApduCommand(CommandCodes.APDU_COMMAND, (byte) 0, (byte) 0,
                DeviceDataUtil.hexToBytes(DeviceDataUtil.buildTlv("DF59", command)));
        channel.send(DeviceState.lastCommand);
    }

    boolean isSessionInitialized() {
        // Always true, whatever the channel state.
        return true;
    }

    boolean detectDeviceChange() {
        // Always false. setDetectDeviceChange only logs, so nothing changes this answer.
        return false;
    }

    void isDeviceHere() {
        // Answers from the channel's attach state at the time of the call; the reader is not
        // queried.
        core(l -> l.onDeviceHere(channel.isAttached()));
    }

    /****************************** EVENTS ****************************/

    void handleApduResult(boolean success, String response, int length) {
        core(l -> l.onReturnApduWithLength(success, response, length));
    }

    void handleAutoConfigCompleted(boolean success, String message) {
        core(l -> l.onAutoConfigCompleted(success, message));
    }

    void handleAutoConfigError(EmvSwipeController.EmvInterruptReason reason) {
        core(l -> l.onAutoConfigError(reason));
    }

    void handleBatchData(String data) {
        core(l -> l.onReturnBatchData(data));
    }

    void handleBatchDataBytes(byte[] response) {
        core(l -> l.onReturnBatchDataByteArray(response));
    }

    void handleBatchExchangeResult(Hashtable<Integer, String> data) {
        core(l -> l.onReturnViposBatchExchangeApduResult(data));
    }

    void handleBatteryLow(EmvSwipeController.BatteryLevel batteryLevel) {
        core(l -> l.onBatteryLow(batteryLevel));
    }

    void handleCancelCheckCardResult(boolean isSuccess) {
        core(l -> l.onReturnCancelCheckCardResult(isSuccess));
    }

    void handleCapkDetail(CapkData capkData) {
        core(l -> l.onReturnCAPKDetail(capkData));
    }

    void handleCapkList(List<CapkData> list) {
        core(l -> l.onReturnCAPKList(list));
    }

    void handleCapkLocation(String info) {
        core(l -> l.onReturnCAPKLocation(info));
    }

    void handleCapkUpdate(boolean success) {
        core(l -> l.onReturnUpdateCAPKResult(success));
    }

    void handleCheckCardResult(EmvSwipeController.SwipeStatus status, Hashtable<String, String> data) {
        core(l -> l.onReturnCheckCardResult(status, data));
    }

    void handleDebugLog(Hashtable<String, Object> debugLog) {
        core(l -> l.onReturnDebugLog(debugLog));
    }

    /**
     * Forwarded as onReturnVasResult, whatever the handler's name suggests.
     */
    void handleDeviceEvent(EmvSwipeController.VasResult result, Hashtable<String, Object> payload) {
        core(l -> l.onReturnVasResult(result, payload));
    }

    void handleDeviceInfo(Hashtable<String, String> deviceInfo) {
        core(l -> l.onReturnDeviceInfo(deviceInfo));
    }

    void handleDeviceReset(boolean success, BBDeviceController.DeviceResetReason reason) {
        core(l -> l.onDeviceReset(success, reason));
    }

    void handleDeviceResetAlert(int reason) {
        core(l -> l.onDeviceResetAlert(reason));
    }

    void handleDisplayMessage(EmvSwipeController.DisplayMessage message, String detail) {
        core(l -> l.onRequestDisplayText(message, detail));
    }

    void handleEmvCardBalance(boolean success, String data) {
        core(l -> l.onReturnEmvCardBalance(success, data));
    }

    void handleEmvCardData(boolean success, String encryptedCardData) {
        core(l -> l.onReturnEmvCardDataResult(success, encryptedCardData));
    }

    void handleEmvCardNumber(boolean success, String cardNumber) {
        core(l -> l.onReturnEmvCardNumber(success, cardNumber));
    }

    void handleEmvLoadLog(String[] response) {
        core(l -> l.onReturnEmvLoadLog(response));
    }

    void handleEmvReport(String report) {
        core(l -> l.onReturnEmvReport(report));
    }

    void handleEmvReportList(Hashtable<String, String> reports) {
        core(l -> l.onReturnEmvReportList(reports));
    }

    void handleEmvTransactionLog(String[] lines) {
        core(l -> l.onReturnEmvTransactionLog(lines));
    }

    void handleEncryptData(boolean success, Hashtable<String, String> encryptedData) {
        core(l -> l.onReturnEncryptDataResult(success, encryptedData));
    }

    void handleEncryptPin(boolean success, Hashtable<String, String> result) {
        core(l -> l.onReturnEncryptPinResult(success, result));
    }

    /**
     * Reader errors reach the listener here, while setAmount reports its own input error through
     * deviceCallback.onError.
     */
    void handleError(EmvSwipeController.ErrorCode errorCode, String message) {
        core(l -> l.onError(errorCode, message));
    }

    void handleIntegrityCheck(boolean success) {
        core(l -> l.onReturnIntegrityCheckResult(success));
    }

    void handleKeyExchangeResult(boolean success, Hashtable<String, String> data) {
        core(l -> l.onReturnKeyExchangeResult(success, data));
    }

    /**
     * Device info from this reply is merged through mergeDeviceInfo instead of being reported as a
     * fresh onReturnDeviceInfo.
     */
    void handleKsn(Hashtable<String, String> deviceInfo) {
        core(l -> l.mergeDeviceInfo(deviceInfo));
    }

    void handleNfcDataExchange(boolean success, Hashtable<String, String> response) {
        core(l -> l.onReturnNfcDataExchangeResult(success, response));
    }

    void handleNfcDetectCardResult(EmvSwipeController.CardDetectionState state, Hashtable<String, Object> payload) {
        core(l -> l.onReturnNfcDetectCardResult(state, payload));
    }

    void handleOnlineProcessBytes(byte[] response) {
        core(l -> l.onRequestOnlineProcessByteArray(response));
    }

    void handlePowerConnected(BBDeviceController.PowerSource source, BBDeviceController.BatteryStatus batteryStatus) {
        core(l -> l.onPowerConnected(source, batteryStatus));
    }

    void handlePowerDisconnected(BBDeviceController.PowerSource source) {
        core(l -> l.onPowerDisconnected(source));
    }

    void handlePowerOffIcc(boolean isSuccess) {
        core(l -> l.onReturnPowerOffIccResult(isSuccess));
    }

    void handlePowerOnIcc(boolean success, String atr, String atrInfo, int atrLength) {
        core(l -> l.onReturnPowerOnIccResult(success, atr, atrInfo, atrLength));
    }

    void requestPrintData(int index, boolean isReprint) {
        core(l -> l.onRequestPrintData(index, isReprint));
    }

    void printDataEnd() {
        core(l -> l.onPrintDataEnd());
    }

    void handlePinEntryResult(DeviceController.PinEntryResult result, Hashtable<String, String> data) {
        core(l -> l.onReturnPinEntryResult(result, data));
    }

    void handlePrintResult(DeviceController.PrintResultType result) {
        core(l -> l.onReturnPrintResult(result));
    }

    void handleReadAid(Hashtable<String, Object> aidSettings) {
        core(l -> l.onReturnReadAIDResult(aidSettings));
    }

    void handleReadTerminalSetting(Hashtable<String, Object> debugInfo) {
        core(l -> l.onReturnReadTerminalSettingResult(debugInfo));
    }

    void handleReversalBytes(byte[] bytes) {
        core(l -> l.onReturnReversalDataByteArray(bytes));
    }

    void handleReversalData(String data) {
        core(l -> l.onReturnReversalData(data));
    }

    void handleSessionError(EmvSwipeController.SessionError error, String message) {
        core(l -> l.onSessionError(error, message));
    }

    void handleSettingsResult(boolean success, Hashtable<String, String> result) {
        // Settings results reach the listener as onTransactionComplete.
        core(l -> l.onTransactionComplete(success, result));
    }

    void handleTerminalSettingResult(EmvSwipeController.SettingResult result) {
        core(l -> l.onReturnUpdateTerminalSettingResult(result));
    }

    void handleTerminalSettingValue(EmvSwipeController.SettingResult status, String message) {
        // Uses the two-argument onReturnReadTerminalSettingResult overload, while
        // handleReadTerminalSetting uses the one-argument form.
        core(l -> l.onReturnReadTerminalSettingResult(status, message));
    }

    void handleTransactionResult(EmvSwipeController.TransactionResult result, Hashtable<String, String> payload) {
        core(l -> l.onReturnTransactionResultWithData(result, payload));
    }

    void handleTransactionResultWithValue(EmvSwipeController.TransactionResult result, String message) {
        core(l -> l.onReturnTransactionResult(result, message));
    }

    void handleUpdateAid(Hashtable<String, EmvSwipeController.SettingResult> results) {
        core(l -> l.onReturnUpdateAIDResult(results));
    }

    void handleUpdateTerminalSettings(Hashtable<String, EmvSwipeController.SettingResult> results) {
        core(l -> l.onReturnUpdateTerminalSettingsResult(results));
    }

    void handleVerifyId(String response) {
        core(l -> l.onRequestVerifyID(response));
    }

    void handleViposExchange(String data) {
        core(l -> l.onReturnViposExchangeApduResult(data));
    }

    void handleWaitingForCard(EmvSwipeController.CardInputMode mode) {
        core(l -> l.onWaitingForCard(mode));
    }

    void notifyUsbDisconnected() {
        core(l -> l.onUsbDisconnected());
    }

    void enterStandbyMode() {
        core(l -> l.onEnterStandbyMode());
    }

    void powerButtonPressed() {
        core(l -> l.onPowerButtonPressed());
    }

    void powerDown() {
        core(l -> l.onPowerDown());
    }

    void requestAmountConfirm(Hashtable<String, String> info) {
        core(l -> l.onRequestAmountConfirm(info));
    }

    void requestClearDisplay() {
        core(l -> l.onRequestClearDisplay());
    }

    void requestFinalConfirm() {
        core(l -> l.onRequestFinalConfirm());
    }

    void requestOnlineProcess(String request) {
        core(l -> l.onRequestOnlineProcess(request));
    }

    void requestPinEntry() {
        core(l -> l.onRequestPinEntry());
    }

    void requestSelectAccountType() {
        core(l -> l.onRequestSelectAccountType());
    }

    void requestSetAmount() {
        core(l -> l.onRequestSetAmount());
    }

    void requestStartEmv() {
        core(l -> l.onRequestStartEmv());
    }

    void requestTerminalTime() {
        core(l -> l.onRequestTerminalTime());
    }

    void sessionInitialized() {
        core(l -> l.onSessionInitialized());
    }

    /**
     * Makes the same listener call as isDeviceHere, but reports the caller's value instead of the
     * channel's attach state.
     */
    void setDeviceHere(boolean here) {
        core(l -> l.onDeviceHere(here));
    }

    void usbConnected() {
        core(l -> l.onUsbConnected());
    }

    void handleAutoConfigProgress(double progress) {
        // Progress is only forwarded; the static autoConfigProgress field is not updated here.
        core(l -> l.onAutoConfigProgressUpdate(progress));
    }

    void batchDataDetected() {
        // From here to the end, each method only writes a log line naming itself. None sends
        // anything to the reader or calls the core listener, so callers get no result callback.
        DebugLog.log("[DeviceSession] [batchDataDetected] not supported by this reader");
    }

    void noDeviceDetected() {
        DebugLog.log("[DeviceSession] [noDeviceDetected] not supported by this reader");
    }

    void onlineProcessDataDetected() {
        DebugLog.log("[DeviceSession] [onlineProcessDataDetected] not supported by this reader");
    }

    void releaseUsbDevice() {
        DebugLog.log("[DeviceSession] [releaseUsbDevice] not supported by this reader");
    }

    void reversalDataDetected() {
        DebugLog.log("[DeviceSession] [reversalDataDetected] not supported by this reader");
    }

    void stopAudio() {
        DebugLog.log("[DeviceSession] [stopAudio] not supported by this reader");
    }

    void startAudio() {
        DebugLog.log("[DeviceSession] [startAudio] not supported by this reader");
    }

    void bypassPinEntry() {
        DebugLog.log("[DeviceSession] [bypassPinEntry] not supported by this reader");
    }

    void cancelAutoConfig() {
        DebugLog.log("[DeviceSession] [cancelAutoConfig] not supported by this reader");
    }

    void cancelPinEntry() {
        DebugLog.log("[DeviceSession] [cancelPinEntry] not supported by this reader");
    }

    void cancelSelectAccountType() {
        DebugLog.log("[DeviceSession] [cancelSelectAccountType] not supported by this reader");
    }

    void cancelSelectApplication() {
        DebugLog.log("[DeviceSession] [cancelSelectApplication] not supported by this reader");
    }

    void cancelSetAmount() {
        DebugLog.log("[DeviceSession] [cancelSetAmount] not supported by this reader");
    }

    void checkCard() {
        DebugLog.log("[DeviceSession] [checkCard] not supported by this reader");
    }

    void deleteEmvSwipeController() {
        DebugLog.log("[DeviceSession] [deleteEmvSwipeController] not supported by this reader");
    }


    void getCapkList() {
        DebugLog.log("[DeviceSession] [getCapkList] not supported by this reader");
    }

    void getEmvCardData() {
        DebugLog.log("[DeviceSession] [getEmvCardData] not supported by this reader");
    }

    void getEmvCardNumber() {
        DebugLog.log("[DeviceSession] [getEmvCardNumber] not supported by this reader");
    }

    void getEmvReportList() {
        DebugLog.log("[DeviceSession] [getEmvReportList] not supported by this reader");
    }

    void getKsn() {
        DebugLog.log("[DeviceSession] [getKsn] not supported by this reader");
    }

    void internalFunction3() {
        DebugLog.log("[DeviceSession] [internalFunction3] not supported by this reader");
    }

    void powerOffIcc() {
        DebugLog.log("[DeviceSession] [powerOffIcc] not supported by this reader");
    }

    void powerOnIcc() {
        DebugLog.log("[DeviceSession] [powerOnIcc] not supported by this reader");
    }

    void resetConfig() {
        DebugLog.log("[DeviceSession] [resetConfig] not supported by this reader");
    }

    void resetSession() {
        DebugLog.log("[DeviceSession] [resetSession] not supported by this reader");
    }

    void startAutoConfig() {
        DebugLog.log("[DeviceSession] [startAutoConfig] not supported by this reader");
    }

    void encryptDataWithSettings(Hashtable<String, Object> a) {
        // The arguments of these logging-only methods are ignored.
        DebugLog.log("[DeviceSession] [encryptDataWithSettings] not supported by this reader");
    }

    void encryptPin(Hashtable<String, Object> a) {
        DebugLog.log("[DeviceSession] [encryptPin] not supported by this reader");
    }

    void findCapkLocation(Hashtable<String, String> a) {
        DebugLog.log("[DeviceSession] [findCapkLocation] not supported by this reader");
    }

    void getCapkDetail(String a) {
        DebugLog.log("[DeviceSession] [getCapkDetail] not supported by this reader");
    }

    void getDeviceInfoByKeys(ArrayList<String> a) {
        DebugLog.log("[DeviceSession] [getDeviceInfoByKeys] not supported by this reader");
    }

    void initSession(String a) {
        DebugLog.log("[DeviceSession] [initSession] not supported by this reader");
    }

    void internalFunction2(String a) {
        DebugLog.log("[DeviceSession] [internalFunction2] not supported by this reader");
    }

    void nfcDataExchange(Hashtable<String, Object> a) {
        DebugLog.log("[DeviceSession] [nfcDataExchange] not supported by this reader");
    }

    void readAid(String a) {
        DebugLog.log("[DeviceSession] [readAid] not supported by this reader");
    }

    void readTerminalSetting(String a) {
        DebugLog.log("[DeviceSession] [readTerminalSetting] not supported by this reader");
    }

    void selectAccountType(int a) {
        DebugLog.log("[DeviceSession] [selectAccountType] not supported by this reader");
    }

    void sendApdu(String a, int b) {
        DebugLog.log("[DeviceSession] [sendApdu] not supported by this reader");
    }

    void sendApduWithPkcs7Padding(String a) {
        DebugLog.log("[DeviceSession] [sendApduWithPkcs7Padding] not supported by this reader");
    }

    void sendFinalConfirmResultWithTlv(boolean a, String b) {
        // A confirmation without TLV goes through sendFinalConfirmResult, which does send a flag
        // command.
        DebugLog.log("[DeviceSession] [sendFinalConfirmResultWithTlv] not supported by this reader");
    }

    void sendPinEntryResult(String a) {
        DebugLog.log("[DeviceSession] [sendPinEntryResult] not supported by this reader");
    }

    void sendServerConnectivity(boolean a) {
        DebugLog.log("[DeviceSession] [sendServerConnectivity] not supported by this reader");
    }

    void sendTerminalTime(String a) {
        DebugLog.log("[DeviceSession] [sendTerminalTime] not supported by this reader");
    }

    boolean setAmountWithCashback(String a, String b, String c, EmvSwipeController.TransactionType d) {
        // Always returns false after logging. Amounts with cashback go through setAmount instead,
        // which reads a cashbackAmount key from its table.
        DebugLog.log("[DeviceSession] [setAmountWithCashback] not supported by this reader");
        return false;
    }

    void setAutoConfig(String a) {
        DebugLog.log("[DeviceSession] [setAutoConfig] not supported by this reader");
    }

    void setDetectDeviceChange(boolean a) {
        // Logs only, so detectDeviceChange keeps returning false.
        DebugLog.log("[DeviceSession] [setDetectDeviceChange] not supported by this reader");
    }

    void startNfcDetection(Hashtable<String, Object> a) {
        DebugLog.log("[DeviceSession] [startNfcDetection] not supported by this reader");
    }

    void stopNfcDetection(Hashtable<String, Object> a) {
        DebugLog.log("[DeviceSession] [stopNfcDetection] not supported by this reader");
    }

    void updateAid(Hashtable<String, String> a) {
        DebugLog.log("[DeviceSession] [updateAid] not supported by this reader");
    }

    void updateCapk(CapkData a) {
        DebugLog.log("[DeviceSession] [updateCapk] not supported by this reader");
    }

    void updateTerminalSetting(String a) {
        DebugLog.log("[DeviceSession] [updateTerminalSetting] not supported by this reader");
    }

}
