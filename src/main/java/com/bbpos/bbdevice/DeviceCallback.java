/*
 * Forwards what the response handlers produce to the ReaderEventListener, mostly one listener call
 * per method with the arguments unchanged. Only three methods do more. sendAck and sendBytes write
 * to the device through the session's command channel (device.channel), and onOptionList converts
 * the application names before reporting them. The awaiting-response flag it sets and clears is
 * the static DeviceState.awaitingResponse. CommandCallback.replyReceived and
 * CommandCallback.onComplete act on the same DeviceState statics, so every instance shares one
 * value.
 */
package com.bbpos.bbdevice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The reader side as the response handlers see it (ReaderLink hands each reply to the handler
 * of its code): each handler result is passed on to the ReaderEventListener
 * (DeviceEventLogger), which reports it to the session.
 */
class DeviceCallback extends DeviceController {
    final Context context;
    /**
     * The read and update modes of the exchange.
     */
    final AidSettings aidConfig;
    private boolean waitingForPowerUp;

    DeviceCallback(Context context, DeviceSession device, EmvStateMachine deviceState, ReaderEventListener readerEventListener) {
        super(device, deviceState, readerEventListener);
        this.context = context;
        // The same state machine handed to the superclass, so AidSettings and the command tasks
        // work on one object.
        this.aidConfig = new AidSettings(deviceState);
    }

    /****************************** HANDLER RESULTS ****************************/

    void reset() {
        // awaitingResponse is static, so clearing it here also clears it for any other
        // DeviceCallback and for the CommandCallback that set it.
        DeviceState.awaitingResponse = false;
        waitingForPowerUp = false;
    }

    void setResponsePending(boolean pending) {
        DeviceState.awaitingResponse = pending;
    }

    void setWaitingForPowerUp(boolean waiting) {
        waitingForPowerUp = waiting;
    }

    void logMessage(String message) {
        DebugLog.log(message);
    }

    void handleIoError() {
        // The fixed message means every write failure looks the same to the listener, reported as
        // COMM_ERROR through onError.
        onError(ErrorCode.COMM_ERROR, "Write failed");
    }

    void sendAck(boolean success) {
        // The reply is framed by CommandFactory.createBluetoothResponse with code CARD_RESPONSE
        // and result byte 0 on success or 12 otherwise.
        device.channel.sendAck(CommandCodes.CARD_RESPONSE, success ? (byte) 0 : (byte) 12);
    }

    /**
     * Sends the parameter bytes and payload of a card command, as hex.
     */
    void sendBytes(String hex, boolean secure) {
        // The hex must hold at least two bytes, the two parameter bytes; with fewer, copyOfRange
        // gets from 2 > length and throws IllegalArgumentException.
        byte[] body = DeviceDataUtil.hexToBytes(hex);
        byte[] data = Arrays.copyOfRange(body, 2, body.length);
        // For "0102AABB": the parameters are 0x01 and 0x02, and the data is {0xAA, 0xBB}.
        // channel.send records the command as DeviceState.previousCommand, resets the retry count
        // and starts a ResponseWatcher for it.
        device.channel.send(new ApduCommand(CommandCodes.CARD_CODE, body[0], body[1], data));
    }

    void notifyDeviceInfo(Hashtable<String, String> deviceInfo) {
        readerEventListener.onReturnDeviceInfo(deviceInfo);
    }

    void onAidValues(Hashtable<String, Object> aidValues) {
        readerEventListener.onReturnReadAIDResult(aidValues);
    }

    void onConfigValues(Hashtable<String, Object> config) {
        readerEventListener.onReturnReadTerminalSettingResult(config);
    }

    void onGprsSettings(boolean isSuccess, Hashtable<String, Object> settings) {
        readerEventListener.onReturnReadGprsSettingsResult(isSuccess, settings);
    }

    void onWifiSettings(boolean isSuccess, Hashtable<String, Object> settings) {
        readerEventListener.onReturnReadWiFiSettingsResult(isSuccess, settings);
    }

    /**
     * Goes to the two-argument onReturnReadTerminalSettingResult overload, not the Hashtable one
     * that onConfigValues uses.
     */
    void onTagResult(TagResultCode result, String value) {
        readerEventListener.onReturnReadTerminalSettingResult(result, value);
    }

    void reportAidSettings(Hashtable<String, TagResultCode> result) {
        readerEventListener.onReturnUpdateAIDResult(result);
    }

    void reportTerminalSettings(Hashtable<String, TagResultCode> result) {
        readerEventListener.onReturnUpdateTerminalSettingsResult(result);
    }

    void reportGprsSettings(boolean isSuccess, Hashtable<String, TagResultCode> result) {
        readerEventListener.onReturnUpdateGprsSettingsResult(isSuccess, result);
    }

    void reportWifiSettings(boolean isSuccess, Hashtable<String, TagResultCode> result) {
        readerEventListener.onReturnUpdateWiFiSettingsResult(isSuccess, result);
    }

    void reportBooleanResult(boolean result) {
        readerEventListener.onReturnBooleanResult(result);
    }

    void reportBooleanData(boolean result, String data) {
        readerEventListener.onReturnBooleanData(result, data);
    }

    void reportCardReadMode(CardReadMode mode) {
        readerEventListener.onWaitingForCard(mode);
    }

    void onReturnCheckCardResult(CardStatus status, Hashtable<String, String> data) {
        readerEventListener.onReturnCheckCardResult(status, data);
    }

    /**
     * The same name as the method above, but a single card number goes to
     * onReturnMagStripeCardNumber; the overload is picked by the type of the second argument.
     */
    void onReturnCheckCardResult(CardStatus status, String cardNumber) {
        readerEventListener.onReturnMagStripeCardNumber(status, cardNumber);
    }

    void onReturnTransactionResult(boolean approved) {
        // The only codes this path can produce are APPROVED and DECLINED.
        readerEventListener.onReturnTransactionResult(approved ? TransactionCode.APPROVED : TransactionCode.DECLINED);
    }

    void onPinResult(PinEntryResult result, Hashtable<String, String> data) {
        readerEventListener.onReturnPinEntryResult(result, data);
    }

    /**
     * Reported as a cancel-check-card result; reportBooleanResult is the one that reaches
     * onReturnBooleanResult.
     */
    void onBooleanResult(boolean result) {
        readerEventListener.onReturnCancelCheckCardResult(result);
    }

    void onConfirm(boolean confirmed) {
        readerEventListener.onReturnAmountConfirmResult(confirmed);
    }

    void onButtonEvent(ButtonEvent event) {
        readerEventListener.onReturnButtonEvent(event);
    }

    void onFunctionKey(FunctionKeyCode key) {
        readerEventListener.onReturnFunctionKey(key);
    }

    void onCardNumber(boolean isSuccess, String cardNumber) {
        readerEventListener.onReturnEmvCardNumber(isSuccess, cardNumber);
    }

    /**
     * The encrypted data goes to onReturnEmvCardDataResult, while the plain number in onCardNumber
     * goes to onReturnEmvCardNumber.
     */
    void onEncryptedCardNumber(boolean isSuccess, String cardData) {
        readerEventListener.onReturnEmvCardDataResult(isSuccess, cardData);
    }

    void onEncryptedKeyResult(boolean isSuccess, Hashtable<String, String> data) {
        readerEventListener.onReturnKeyExchangeResult(isSuccess, data);
    }

    /**
     * The applications' names come as the hex of their text (DF7F); the listener gets the text,
     * which selectApplication turns back into hex for DF0A.
     */
    void onOptionList(String[] options) {
        // Each option is hex text, for example "414243" becomes "ABC". The list keeps the reader's
        // order, so an index in it matches the index in options.
        ArrayList<String> names = new ArrayList<String>();
        for (String option : options) {
            names.add(DeviceDataUtil.hexToAscii(option));
        }
        // The timeout flag is always false on this path.
        readerEventListener.onRequestSelectApplication(names, false);
    }

    void onPhoneNumber(PhoneNumberType type, String phoneNumber) {
        readerEventListener.onReturnPhoneNumber(type, phoneNumber);
    }

    void onPrintResult(PrintResultType result) {
        readerEventListener.onReturnPrintResult(result);
    }

    /**
     * The end of printing is reported apart from onPrintResult's outcome code.
     */
    void onFinished() {
        readerEventListener.onPrintDataEnd();
    }

    void onSequenceVerifyResult(String sequence) {
        readerEventListener.onReturnSequenceVerifyResult(sequence);
    }
}
