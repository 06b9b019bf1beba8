package com.bbpos.bbdevice;

import java.util.ArrayList;

/**
 * The command state shared by the tasks and the handlers: the lock every command is built under,
 * the commands last sent, and the flags of the exchange in progress. setResult acknowledges a
 * reply to the device through the channel.
 */
class DeviceState {
    /**
     * The command fields below are static, so this one lock guards them for every DeviceState;
     * tasks build and send under it.
     */
    static final Object lock = new Object();
    static ApduCommand lastCommand;
    static ApduCommand currentCommand;
    static ApduCommand pendingCommand;
    static ApduCommand pendingApdu;
    static ApduCommand command;
    static ApduCommand previousCommand;
    static int retryCount;
    static int sequenceNumber;
    static int status;
    static boolean wisePath, checkPending, aborted, online, awaitingData, awaitingResponse, keyLoadEnabled;
    static boolean ackPending, commandPending, newProtocol, deviceInfoParsed, deviceInfoReceived;
    static boolean cardReadPending, detectingSwipe, waitingForPin, encryptionEnabled, pollingEnabled, sequenceVerifyPending;
    static String amountBuffer = "";
    static int[] batteryLevels = {3400, 3500};
    static ArrayList<String> optionList = new ArrayList<String>();

    /**
     * The channel acknowledgements go to; set when the channel is made.
     */
    CommandCallback channel;
    int usbMode;
    Object usbParam;

    DeviceController.ConnectionType getConnectionType() {
        return channel.connectionType;
    }

    /**
     * Always true, so a task that checks it always goes on to send.
     */
    static boolean isReady() {
        return true;
    }

    /**
     * Does nothing while channel is unset, so a reply acknowledged before the channel exists is
     * dropped.
     */
    void setResult(byte code, byte result) {
        if (channel != null) {
            channel.sendAck(code, result);
        }
    }

    /**
     * extra is not used; only code and result are acknowledged.
     */
    void setState(byte code, byte result, byte[] extra) {
        setResult(code, result);
    }
}
