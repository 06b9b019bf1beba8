/*
 * Singleton entry point: getInstance builds one controller whose constructor creates the session,
 * and every public command method forwards to that session, one of them returning its answer
 * directly. A Bluetooth connection is opened on a worker thread that hands the socket's streams to
 * the session, guarded by the same lock disconnectBT takes. Results flow back through the
 * package-private notify methods, most wrapping one listener call in post so it lands on the main
 * thread; some reach only listeners that also implement CardDataListener, and device info and
 * firmware block results also reach an optional OTAReplyListener. The static helpers decodeTlv and
 * getImageCommand convert data without touching the session.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The public class of the card-reader library. getInstance creates the core: a DeviceSession
 * that owns the command tasks and the response handlers, joined to this controller through
 * ControllerListenerAdapter. Commands go from here to the session; every callback comes back
 * through handlers -> DeviceEventLogger -> DeviceSession -> ControllerListenerAdapter -> the
 * notify methods below -> the listener, on the main thread.
 */
public class BBDeviceController {
    /**
     * Only one controller exists per process; getInstance is synchronized on the class, so two
     * first calls from different threads cannot both construct one.
     */
    private static BBDeviceController instance;
    /**
     * Starts null, so isDeviceModel returns false for every model and getDeviceModel returns null
     * until this field is assigned.
     */
    private static DeviceModel deviceModel = null;

    /**
     * Not final because a later getInstance call swaps it; the posted lambdas read this field when
     * they run, not when they are posted, so a call queued before a swap reaches the new listener.
     */
    private BBDeviceControllerListener listener;
    /**
     * Created once in the constructor and never replaced; every command method forwards to it, and
     * getInstance exposes it statically as commandSender and its state machine as stateMachine.
     */
    private final DeviceSession session;
    /**
     * Bound to the main looper, so anything post queues here runs on the UI thread in the order it
     * was posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The serial port profile, the RFCOMM service a card reader offers.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The device of the latest connectBT call, or null after disconnectBT; the connect thread
     * compares against it to learn whether its attempt is still wanted.
     */
    private BluetoothDevice connectedDevice;
    /**
     * Set only by a connect thread whose device is still current, and cleared by disconnectBT
     * after closing it.
     */
    private BluetoothSocket socket;
    /**
     * False until setDetectAudioDevicePlugged(true); while false, notifyAudioDevicePlugged and
     * notifyAudioDeviceUnplugged drop their events.
     */
    private boolean detectAudioDevicePlugged;

    private BBDeviceController(Context context, BBDeviceControllerListener listener) {
        this.listener = listener;
        // The adapter receives this controller so that session callbacks can reach the notify
        // methods below; the session must exist before getInstance reads its state.
        this.session = new DeviceSession(context, new ControllerListenerAdapter(this));
        // Static hook set when the controller is built; the constructor is private and runs only
        // from getInstance, so this holds the singleton.
        CommandFactory.deviceController = this;
    }

    /**
     * Creates the controller on the first call; a later call only replaces the listener.
     */
    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        // First call: context and listener both go into the new controller. Later calls ignore the
        // context argument and replace only the listener.
        if (instance == null) {
            instance = new BBDeviceController(context, listener);
            // Filled after construction from the new session; later calls leave these as first
            // set.
            instance.stateMachine = instance.session.state;
            // commandSender is static and stays null until this first call, so anything reading it
            // before getInstance sees null.
            commandSender = instance.session;
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * The main-thread handler ResponseTimeoutTask schedules on, the session its queued commands
     * go through, the state machine it waits on, and the queue.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    static DeviceSession commandSender;
    EmvStateMachine stateMachine;
    /**
     * Lock-free thread-safe queue, so command strings can be offered and polled from different
     * threads without holding the controller lock.
     */
    final Queue<String> commandQueue = new ConcurrentLinkedQueue<String>();

    /**
     * The version of this library's interface, as passed to the WisePOS service.
     */
    public static String getApiVersion() {
        // A constant; it does not depend on the connected reader or its firmware.
        return "1.0";
    }

    static boolean isDeviceModel(DeviceModel model) {
        // Enum identity comparison; with deviceModel null every model gives false.
        return deviceModel == model;
    }

    void handleBarcodeReaderConnected() {
        // Barcode events take the same main-thread route as the other callbacks.
        post(() -> listener.onBarcodeReaderConnected());
    }

    void handleBarcodeReaderDisconnected() {
        post(() -> listener.onBarcodeReaderDisconnected());
    }

    void handleBarcodeResult(String barcode) {
        post(() -> listener.onReturnBarcode(barcode));
    }

    static DeviceModel getDeviceModel() {
        return deviceModel;
    }

    void logDebug(String message) {
        // Goes only to DebugLog; the listener's onReturnDebugLog is reached through notifyDebugLog
        // instead.
        DebugLog.log(message);
    }

    /****************************** COMMANDS ****************************/

    /**
     * Opens an RFCOMM (serial port profile) socket to the reader, off the main thread, and joins
     * its streams to the session's InputReader and StreamWriter; the listener hears
     * onBTConnected, or onError when the socket does not connect.
     */
    public void connectBT(BluetoothDevice device) {
        // Recorded before the thread starts so that a disconnectBT or another connectBT issued
        // while this attempt is still connecting changes it, which the thread detects below.
        connectedDevice = device;
        // connect blocks until the link is up or fails, so it must not run on the caller's thread,
        // which is often the main thread.
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                // Looks up the serial port profile service on the remote device; this and connect
                // can both throw IOException, handled below.
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                // Inside the lambda this is the controller, so this lock is the one disconnectBT
                // holds; the check and the attach cannot interleave with a disconnect.
                synchronized (this) {
                    // A disconnect (which nulled the field) or a newer connectBT with a different
                    // device object happened meanwhile: the freshly opened socket is closed and no
                    // callback is sent.
                    if (connectedDevice != device) {
                        s.close();
                        return;
                    }
                    socket = s;
                    // getInputStream and getOutputStream can throw IOException too, which ends in
                    // the catch and onError.
                    session.attach(s.getInputStream(), s.getOutputStream());
                }
                // Reached only when the socket was stored; the lock is released before the
                // callback is posted.
                post(() -> listener.onBTConnected(device));
            } catch (IOException e) {
                try {
                    // s is null when createRfcommSocketToServiceRecord itself threw; otherwise the
                    // half-opened socket is closed, and a failure to close is ignored.
                    if (s != null) s.close();
                } catch (IOException ignored) {
                }
                // Failures of the Bluetooth link are reported as COMM_ERROR through onError, not
                // through onBTDisconnected.
                post(() -> listener.onError(Error.COMM_ERROR, "Bluetooth connection failed"));
            }
        }).start();
    }

    /**
     * Stops the session's workers and closes the socket; the listener hears onBTDisconnected.
     */
    public synchronized void disconnectBT() {
        // Nothing connected or connecting: returns without detaching the session or calling the
        // listener, so a second disconnectBT is silent.
        if (connectedDevice == null) {
            return;
        }
        // Clearing the device first makes a connect thread still inside connect close its socket
        // when it reaches its check.
        connectedDevice = null;
        session.detach();
        // socket is still null while a connection is being opened; the session is detached but
        // there is nothing to close here.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        // Sent whenever a device had been recorded, even if its socket had not finished
        // connecting.
        post(() -> listener.onBTDisconnected());
    }

    public void setDetectAudioDevicePlugged(boolean detect) {
        // Only gates the plugged and unplugged callbacks; it starts no detection of its own.
        detectAudioDevicePlugged = detect;
    }

    public void getDeviceInfo() {
        // Command methods like this return at once; the reader's answer comes back later through
        // the notify methods.
        session.getDeviceInfo();
    }

    public void checkCard(Hashtable<String, Object> data) {
        session.checkCardWithData(data);
    }

    public void cancelCheckCard() {
        session.cancelCheckCard();
    }

    public void startEmv(Hashtable<String, Object> data) {
        session.startEmv(data);
    }

    public boolean setAmount(Hashtable<String, Object> data) {
        // Unlike the other commands this returns the session's answer to the caller directly.
        return session.setAmount(data);
    }

    public void selectApplication(int index) {
        session.selectApplication(index);
    }

    public void sendOnlineProcessResult(String tlv) {
        session.sendOnlineProcessResult(tlv);
    }

    public void sendFinalConfirmResult(boolean isConfirmed) {
        session.sendFinalConfirmResult(isConfirmed);
    }

    public void getEmvReport(String applicationIndex) {
        session.getEmvReport(applicationIndex);
    }

    public void startPrint(int numOfData, int reprintOrPrintNextTimeout) {
        session.startPrint(numOfData, reprintOrPrintNextTimeout);
    }

    public void sendPrintData(byte[] data) {
        session.sendPrintData(data);
    }

    /**
     * What BBDeviceOTAController waits for while it updates the reader: the device info the
     * reader reports, and the reader's answer to each firmware block.
     */
    public interface OTAReplyListener {
        void onDeviceInfo(Hashtable<String, String> deviceInfo);

        void onFirmwareBlockResult(boolean isSuccess);
    }

    /**
     * volatile so a listener set on one thread is seen by the thread that delivers reader replies.
     */
    private volatile OTAReplyListener otaReplyListener;

    public void setOTAReplyListener(OTAReplyListener l) {
        // Replaces any earlier OTA listener; null stops the OTA callbacks.
        otaReplyListener = l;
    }

    /**
     * Sends one block of a firmware image to the reader; its answer goes to the OTAReplyListener.
     */
    public void sendFirmwareBlock(byte[] block) {
        session.sendFirmwareBlock(block);
    }

    void notifyFirmwareBlockResult(boolean isSuccess) {
        // Read once into a local so a concurrent setOTAReplyListener(null) cannot clear it between
        // the null check and the call.
        OTAReplyListener l = otaReplyListener;
        if (l != null) {
            // Called on the current thread, not posted to the main thread like the app listener
            // callbacks.
            l.onFirmwareBlockResult(isSuccess);
        }
    }

    /****************************** STATIC HELPERS ****************************/

    /**
     * Splits a TLV hex string into its tags, each under its upper-case and its lower-case name,
     * and adds the derived keys: maskedPAN (C4, else 5A masked), cardholderName (5F20, left in
     * hex, which the card dialog decodes), encTrack2Eq (C2), track2EqKsn (C0), onlinePinKsn
     * (C1), epb (C7) and mac (C5).
     */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        Hashtable<String, String> tags = TlvParser.parse(tlv);
        for (String tag : tags.keySet()) {
            // Tags containing letters are stored twice, e.g. 5f20 and 5F20; an all-digit tag such
            // as 95 has one spelling and is stored once.
            result.put(tag.toUpperCase(), tags.get(tag));
            result.put(tag.toLowerCase(), tags.get(tag));
        }
        // The lookups below use upper-case names, so the derived keys appear only when the
        // parser's keys are upper case.
        String pan = tags.get("5A");
        // C4 is taken as the masked PAN as given and wins over 5A.
        if (tags.get("C4") != null) {
            result.put("maskedPAN", tags.get("C4"));
        } else if (pan != null) {
            // Trailing F nibbles are removed first, e.g. 5A = 1234567890123456F becomes
            // 1234567890123456 before masking.
            pan = pan.replaceAll("[Ff]+$", "");
            StringBuilder masked = new StringBuilder(pan);
            // Keeps the first six and last four digits: 1234567890123456 becomes 123456XXXXXX3456.
            // A PAN of ten digits or fewer has nothing in between and is returned unmasked.
            for (int i = 6; i < pan.length() - 4; i++) {
                masked.setCharAt(i, 'X');
            }
            result.put("maskedPAN", masked.toString());
        }
        if (tags.get("5F20") != null) {
            result.put("cardholderName", tags.get("5F20"));
        }
        // Each pair maps a tag to an extra key; a missing tag adds no key, so callers must expect
        // any of these to be absent.
        String[][] derived = {{"C2", "encTrack2Eq"}, {"C0", "track2EqKsn"}, {"C1", "onlinePinKsn"}, {"C7", "epb"}, {"C5", "mac"}};
        for (String[] d : derived) {
            if (tags.get(d[0]) != null) {
                result.put(d[1], tags.get(d[0]));
            }
        }
        return result;
    }

    /**
     * Printer raster bytes for a bitmap: GS v 0, the row width in bytes and the height (both
     * little-endian), then one bit per pixel, most significant bit first, set where the pixel's
     * luminance is below threshold (dark pixels print). Transparent pixels stay blank.
     */
    public static byte[] getImageCommand(Bitmap bitmap, int threshold) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: width 380 gives (380 + 7) / 8 = 48 bytes, the last 4
        // bits of each row left zero.
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        // The byte after GS v 0 is the mode byte, sent as 0.
        out.write(0x00);
        // Only the low 16 bits of the row byte count and of the height are sent, low byte first; a
        // height of 300 is written as 2C 01.
        out.write(rowBytes & 0xFF);
        out.write((rowBytes >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        // Pixels are read one by one with getPixel, so the cost grows with width times height.
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int p = bitmap.getPixel(x, y);
                        // Integer luma with weights 299, 587 and 114 per thousand: white gives
                        // 255, pure red gives 255 * 299 / 1000 = 76, which prints when threshold
                        // is 128.
                        int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                        // Pixels with alpha 127 or less count as transparent and never print,
                        // whatever their colour.
                        if (Color.alpha(p) > 127 && lum < threshold) {
                            // The leftmost pixel of a group takes bit 7: x = 9 lies in byte 1 at
                            // bit 1, so it sets 0x40.
                            b |= 0x80 >> bit;
                        }
                    }
                }
                // Written for every byte of the row, including padding positions past width, which
                // stay 0.
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /****************************** CALLBACKS ****************************/

    /**
     * Runs a listener call on the main thread: at once when already there, otherwise posted.
     */
    private void post(Runnable call) {
        // Already on the main thread, the call runs before post returns; otherwise it is queued
        // behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    private CardDataListener cardDataListener() {
        // Listeners that also implement CardDataListener get the extra byte-array, key and
        // settings callbacks; for the rest those notify methods do nothing.
        return listener instanceof CardDataListener ? (CardDataListener) listener : null;
    }

    /**
     * Hashtable rejects null values, so a null value leaves the table empty instead of throwing.
     */
    private static Hashtable<String, Object> table(String key, Object value) {
        Hashtable<String, Object> t = new Hashtable<String, Object>();
        if (value != null) {
            t.put(key, value);
        }
        return t;
    }

    void notifyAidResult(Hashtable<String, Object> data) { post(() -> listener.onReturnReadAIDResult(data)); }
    void notifyAmount(double amount) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        // The double goes out in Java's decimal form, e.g. 12.5 as "12.5" and 10 as "10.0".
        data.put("amount", "" + amount);
        post(() -> listener.onReturnAmount(data));
    }
    void notifyAmountConfirm(Hashtable<String, String> data) { post(() -> listener.onRequestAmountConfirm(data)); }
    void notifyApduResponse(boolean success, Hashtable<String, Object> data) { post(() -> listener.onReturnApduResult(success, data)); }
    void notifyAudioAutoConfigError(AudioAutoConfigError error) { post(() -> listener.onAudioAutoConfigError(error)); }
    void notifyBatchData(String tlv) { post(() -> listener.onReturnBatchData(tlv)); }
    void notifyBatteryStatus(BatteryStatus status) { post(() -> listener.onBatteryLow(status)); }
    /**
     * The CardDataListener is captured when the notify runs, whereas the plain listener calls read
     * the field when the posted lambda runs.
     */
    void notifyIntegrityCheckResult(boolean isSuccess) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onReturnIntegrityCheckResult(isSuccess)); }
    void notifyEmvCardBalance(boolean success, String data) { post(() -> listener.onReturnControlLEDResult(success, data)); }
    void notifyKeyExchangeResult(boolean isSuccess, Hashtable<String, String> data) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onReturnKeyExchangeResult(isSuccess, data)); }
    void notifyBatchDataBytes(byte[] data) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onReturnBatchDataByteArray(data)); }
    void notifyOnlineProcessBytes(byte[] data) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onRequestOnlineProcessByteArray(data)); }
    void notifyReversalDataBytes(byte[] data) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onReturnReversalDataByteArray(data)); }
    void notifySettingsResult(boolean isSuccess, Hashtable<String, String> data) { CardDataListener l = cardDataListener(); if (l != null) post(() -> l.onReturnSettingsResult(isSuccess, data)); }
    void notifyCancelCheckCardResult(boolean success) { post(() -> listener.onReturnCancelCheckCardResult(success)); }
    void notifyCapk(CAPK capk) { post(() -> listener.onReturnCAPKDetail(capk)); }
    void notifyCapkList(List<CAPK> list) { post(() -> listener.onReturnCAPKList(list)); }
    void notifyCapkLocation(String location) { post(() -> listener.onReturnCAPKLocation(location)); }
    void notifyNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> data) { post(() -> listener.onReturnNfcDetectCardResult(result, data)); }
    void notifyWaitingForCard(CheckCardMode mode) { post(() -> listener.onWaitingForCard(mode)); }
    void notifyClearDisplay() { post(() -> listener.onRequestClearDisplay()); }
    void notifyDebugLog(Hashtable<String, Object> data) { post(() -> listener.onReturnDebugLog(data)); }
    void notifyBatchExchangeResult(Hashtable<Integer, String> data) {
        // Keys are rewritten from Integer to String, e.g. 1 to "1", so the result fits
        // onReturnDebugLog's table type.
        Hashtable<String, Object> t = new Hashtable<String, Object>();
        for (Integer key : data.keySet()) {
            t.put("" + key, data.get(key));
        }
        notifyDebugLog(t);
    }
    /**
     * This and the next three reuse onReturnDebugLog, each under a single key; a null argument
     * gives an empty table.
     */
    void notifyEmvLoadLog(String[] data) { notifyDebugLog(table("data", data)); }
    void notifyEmvTransactionLog(String[] lines) { notifyDebugLog(table("lines", lines)); }
    void notifyRequestVerifyId(String data) { notifyDebugLog(table("event", data)); }
    void notifyViposExchangeResult(String data) { notifyDebugLog(table("terminalInfo", data)); }
    void notifyDeviceHere(boolean here) { post(() -> listener.onDeviceHere(here)); }
    /**
     * Unless already on the main thread, the app listener's call is queued while the OTA listener
     * runs at once, so the OTA side sees the info first.
     */
    void notifyDeviceInfo(Hashtable<String, String> info) { post(() -> listener.onReturnDeviceInfo(info)); OTAReplyListener l = otaReplyListener; if (l != null) l.onDeviceInfo(info); }
    /**
     * Device info that came without its KSN is held by the adapter until complete; there is
     * nothing to report yet.
     */
    void notifyDeviceInfoIncomplete() { }
    void notifyDeviceReset(boolean success, DeviceResetReason reason) { post(() -> listener.onDeviceReset(success, reason)); }
    void notifyDeviceResetAlert(int alert) { post(() -> listener.onDeviceResetAlert(alert)); }
    /**
     * A restart request is reported as a failed reset with reason UNKNOWN; it has no callback of
     * its own.
     */
    void notifyDeviceRestartRequest() { post(() -> listener.onDeviceReset(false, DeviceResetReason.UNKNOWN)); }
    void notifyAudioAutoConfigCompleted(boolean success, String message) { post(() -> listener.onAudioAutoConfigCompleted(success, message)); }
    void notifyDeviceDisplayingPrompt() { post(() -> listener.onDeviceDisplayingPrompt()); }
    /**
     * Reports KEYPAD as the source for every PIN entry request.
     */
    void notifyRequestPinEntry() { post(() -> listener.onRequestPinEntry(PinEntrySource.KEYPAD)); }
    void notifyDisplayMessage(DisplayText text, String detail) { post(() -> listener.onRequestDisplayText(text, detail)); }
    void notifyEmvCardData(boolean success, String data) { post(() -> listener.onReturnEmvCardDataResult(success, data)); }
    void notifyEmvCardNumber(boolean success, String number) { post(() -> listener.onReturnEmvCardNumber(success, number)); }
    void notifyEmvReport(String tlv) { post(() -> listener.onReturnEmvReport(tlv)); }
    void notifyEmvReportList(Hashtable<String, String> list) { post(() -> listener.onReturnEmvReportList(list)); }
    void notifyEncryptDataResult(boolean success, Hashtable<String, String> data) { post(() -> listener.onReturnEncryptDataResult(success, data)); }
    void notifyEncryptPinResult(boolean success, Hashtable<String, String> data) { post(() -> listener.onReturnEncryptPinResult(success, data)); }
    void notifyEnterStandbyMode() { post(() -> listener.onEnterStandbyMode()); }
    void notifyError(Error error, String message) { post(() -> listener.onError(error, message)); }
    void notifyFinalConfirm() { post(() -> listener.onRequestFinalConfirm()); }
    /**
     * Dropped unless detection was turned on with setDetectAudioDevicePlugged(true).
     */
    void notifyAudioDevicePlugged(boolean plugged) { if (detectAudioDevicePlugged) post(() -> listener.onAudioDevicePlugged()); }
    void notifyAudioDeviceUnplugged() { if (detectAudioDevicePlugged) post(() -> listener.onAudioDeviceUnplugged()); }
    void notifyNfcDataExchangeResult(boolean success, Hashtable<String, String> data) { post(() -> listener.onReturnNfcDataExchangeResult(success, data)); }
    void notifyOnlineProcess(String tlv) { post(() -> listener.onRequestOnlineProcess(tlv)); }
    void notifyPowerButtonPressed() { post(() -> listener.onPowerButtonPressed()); }
    void notifyPowerConnected(PowerSource source, BatteryStatus status) { post(() -> listener.onPowerConnected(source, status)); }
    void notifyPowerDisconnected(PowerSource source) { post(() -> listener.onPowerDisconnected(source)); }
    void notifyPowerDown() { post(() -> listener.onPowerDown()); }
    void notifyPowerOffIccResult(boolean success) { post(() -> listener.onReturnPowerOffIccResult(success)); }
    void notifyPowerOnIccResult(boolean success, String atr, String info, int length) { post(() -> listener.onReturnPowerOnIccResult(success, atr, info, length)); }
    void notifyReversalData(String tlv) { post(() -> listener.onReturnReversalData(tlv)); }
    void notifySelectAccountType() { post(() -> listener.onRequestSelectAccountType()); }
    void notifySelectApplication(ArrayList<String> apps) { post(() -> listener.onRequestSelectApplication(apps)); }
    void notifySessionError(SessionError error, String message) { post(() -> listener.onSessionError(error, message)); }
    void notifySessionInitialized() { post(() -> listener.onSessionInitialized()); }
    void notifySetAmount() { post(() -> listener.onRequestSetAmount()); }
    void notifyReadTerminalSettingResult(TerminalSettingStatus status, String value) { post(() -> listener.onReturnReadTerminalSettingResult(status, value)); }
    void notifyUpdateTerminalSettingResult(TerminalSettingStatus status) { post(() -> listener.onReturnUpdateTerminalSettingResult(status)); }
    void notifyStartEmv() { post(() -> listener.onRequestStartEmv()); }
    void notifyWaitingReprintOrPrintNext() { post(() -> listener.onWaitingReprintOrPrintNext()); }
    void notifyCheckCardResult(CheckCardResult result, Hashtable<String, String> data) { post(() -> listener.onReturnCheckCardResult(result, data)); }
    void notifyTerminalTime() { post(() -> listener.onRequestTerminalTime()); }
    void notifyTransactionResult(TransactionResult result, String message) { post(() -> listener.onReturnTransactionResult(result)); }
    void notifyTransactionResultTable(TransactionResult result, Hashtable<String, String> data) { post(() -> listener.onReturnTransactionResult(result)); }
    void notifyUpdateAidResult(Hashtable<String, TerminalSettingStatus> data) { post(() -> listener.onReturnUpdateAIDResult(data)); }
    void notifyUpdateCapkResult(boolean success) { post(() -> listener.onReturnUpdateCAPKResult(success)); }
    void notifyUpdateTerminalSettingsResult(Hashtable<String, TerminalSettingStatus> data) { post(() -> listener.onReturnUpdateTerminalSettingsResult(data)); }
    void notifyUsbConnected() { post(() -> listener.onUsbConnected()); }
    void notifyUsbDisconnected() { post(() -> listener.onUsbDisconnected()); }
    void notifyVasResult(VASResult result, Hashtable<String, Object> data) { post(() -> listener.onReturnVasResult(result, data)); }
    void notifyPinEntryResult(PinEntryResult result, Hashtable<String, String> data) { post(() -> listener.onReturnPinEntryResult(result, data)); }
    void notifyPrintResult(PrintResult result) { post(() -> listener.onReturnPrintResult(result)); }
    void notifyRequestPrintData(int index, boolean isReprint) { post(() -> listener.onRequestPrintData(index, isReprint)); }
    void notifyPrintDataEnd() { post(() -> listener.onPrintDataEnd()); }

    /****************************** TYPES ****************************/

    public enum AccountSelectionResult {
        CANCEL, INVALID_SELECTION, SUCCESS, TIMEOUT
    }

    public enum AmountInputType {
        AMOUNT_AND_CASHBACK, AMOUNT_AND_TIPS, AMOUNT_AND_TIPS_IN_PERCENTAGE, AMOUNT_ONLY, CASHBACK_ONLY, TIPS_ONLY
    }

    public enum AudioAutoConfigError {
        INTERRUPTED, PHONE_NOT_SUPPORTED
    }

    public enum BatteryStatus {
        CRITICALLY_LOW, LOW
    }

    public enum CardScheme {
        MASTER, UNIONPAY, VISA
    }

    public enum CheckCardMode {
        INSERT, INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE, SWIPE, SWIPE_OR_INSERT, SWIPE_OR_INSERT_OR_TAP, SWIPE_OR_TAP, TAP
    }

    public enum CheckCardResult {
        BAD_SWIPE, INSERTED_CARD, MAG_HEAD_FAIL, MANUAL_PAN_ENTRY, MSR, NOT_ICC, NO_CARD, TAP_CARD_DETECTED, USE_ICC_CARD
    }

    public enum ContactlessStatus {
        CARD_READ_SUCCESS, IDLE, NOT_READY, PROCESSING, PROCESSING_ERROR_OR_CARD_NOT_REMOVED, READY_TO_READ
    }

    public enum ContactlessStatusTone {
        ALERT, SUCCESS
    }

    public enum CurrencyCharacter {
        A, B, C, D, DIRHAM, DOLLAR, DONG, DOT, E, EURO, F, FORINT, G, H, I, J, K, KRONA, KRONE, L, LEI, M, N, NEW_SHEKEL, O, P, PESO, POUND, Q, R, REAL, RIYAL, RIYAL_2, RUPEE, RUPIAH, S, SLASH_AND_DOT, SOL, SPACE, T, U, V, W, WON, X, Y, YEN, YUAN, Z, ZLOTY
    }

    public enum DeviceModel {
        WisePOSPlus, WisePOS_SEVEN
    }

    public enum DeviceResetReason {
        UNKNOWN
    }

    public enum DisplayPromptIcon {
        CHECK_MARK, CROSS_MARK, EXCLAMATION_MARK
    }

    public enum DisplayPromptOption {
        DISPLAY_ONLY, DISPLAY_ONLY_WITHOUT_TIMEOUT, DISPLAY_WITH_CONFIRM_BUTTONS
    }

    public enum DisplayPromptResult {
        BUTTON_CONFIRMATION_TIMEOUT, CANCELLED_BY_COMMAND, CANCEL_BUTTON_PRESSED, CONFIRM_BUTTON_PRESSED, DISPLAY_END
    }

    public enum DisplayText {
        APPLICATION_EXPIRED, APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, CARD_ERROR, CARD_INSERTED, CARD_REMOVED, CTL_APP_NOT_SUPPORTED, CTL_NO_EMV_APPS, CTL_TRANSACTION_LIMIT_EXCEEDED, DECLINED, ENTER_AMOUNT, ENTER_PIN, FINAL_CONFIRM, INCORRECT_PIN, INSERT_CARD, INSERT_OR_SWIPE_CARD, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, INVALID_INPUT, LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, NOT_ICC_CARD, NO_EMV_APPS, PIN_OK, PIN_TRY_LIMIT_EXCEEDED, PLEASE_WAIT, PRESENT_CARD, PRESENT_CARD_AGAIN, PROCESSING, REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD, SELECT_ACCOUNT, SHOW_THANK_YOU, TIMEOUT, TOO_MANY_TAPS, TRANSACTION_TERMINATED, TRY_AGAIN, USE_MAG_STRIPE
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    public enum EncryptionKeySource {
        BOTH, BY_DEVICE_16_BYTES_RANDOM_NUMBER, BY_DEVICE_8_BYTES_RANDOM_NUMBER, BY_SERVER_16_BYTES_WORKING_KEY, BY_SERVER_8_BYTES_WORKING_KEY, STORED_IN_DEVICE_16_BYTES_KEY
    }

    public enum EncryptionKeyUsage {
        TAK, TEK, TPK
    }

    public enum EncryptionMethod {
        AES_CBC, AES_CMAC, AES_ECB, MAC_ANSI_X9_19, MAC_ANSI_X9_9, MAC_METHOD_1, MAC_METHOD_2, TDES_CBC, TDES_ECB
    }

    public enum EncryptionPaddingMethod {
        PKCS7, ZERO_PADDING
    }

    /**
     * COMM_ERROR is what connectBT reports when the socket cannot be opened.
     */
    public enum Error {
        CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, COMM_ERROR, COMM_LINK_UNINITIALIZED, DEVICE_BUSY, FAIL_TO_START_AUDIO, INPUT_INVALID, INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, UNKNOWN, USB_DEVICE_NOT_FOUND, USB_DEVICE_PERMISSION_DENIED, USB_NOT_SUPPORTED, VOLUME_WARNING_NOT_ACCEPTED
    }

    public enum FunctionKey {
        F1, F2, F3, F4
    }

    public enum LEDMode {
        DEFAULT, FLASH, OFF, ON
    }

    public enum NfcDetectCardResult {
        CARD_DETECTED, CARD_NOT_SUPPORTED, CARD_REMOVED, MULTIPLE_CARD_DETECTED, TIMEOUT, WAITING_CARD_REMOVAL, WAITING_FOR_CARD
    }

    public enum PhoneEntryResult {
    }

    public enum PinEntryOrientation {
        ROTATION_0, ROTATION_180, ROTATION_270, ROTATION_90
    }

    public enum PinEntryResult {
        BYPASS, CANCEL, ENTERED, TIMEOUT
    }

    public enum PinEntrySource {
        KEYPAD
    }

    public enum PowerSource {
    }

    public enum PrintResult {
        SUCCESS, NO_PAPER_OR_COVER_OPENED, WRONG_PRINTER_COMMAND, OVERHEAT, PRINTER_ERROR
    }

    public enum ReadNdefRecord {
        READ_1ST, READ_NEXT
    }

    public enum SPoCError {
        APP_DECOMMISSIONED, ATTESTATION_FAILED, COTS_DEVICE_NOT_SUPPORTED, DEBUG_MODE_IS_ENABLED, NO_NETWORK_CONNECTION, PINPAD_LOST_FOCUS, REQUIRED_FIRMWARE_UPDATE, REQUIRED_SDK_UPDATE, SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH, SCRP_DEVICE_TAMPERED, SECURE_CHANNEL_ERROR, SERVER_COMM_ERROR, SETUP_ERROR, UNKNOWN
    }

    public enum SessionError {
        FIRMWARE_NOT_SUPPORTED, INVALID_SESSION, INVALID_VENDOR_TOKEN, SESSION_NOT_INITIALIZED
    }

    public enum TerminalSettingStatus {
        BOOTLOADER_NOT_SUPPORT, INVALID_VALUE, LENGTH_INCORRECT, SUCCESS, TAG_NOT_ALLOWED_TO_ACCESS, TAG_NOT_FOUND, TAG_NOT_WRITTEN_CORRECTLY, TLV_INCORRECT, USER_DEFINED_DATA_NOT_ENALBLED
    }

    public enum TransactionResult {
        APPLICATION_BLOCKED, APPROVED, CANCELED, CANCELED_OR_TIMEOUT, CAPK_FAIL, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, DECLINED, ICC_CARD_REMOVED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NOT_ICC, NO_EMV_APPS, TERMINATED, TIMEOUT
    }

    public enum TransactionType {
        CASH, CASHBACK, GOODS, INQUIRY, PAYMENT, REFUND, REVERSAL, SERVICES, TRANSFER, VOID
    }

    public enum VASResult {
        INCORRECT_COMMAND_DATA, NON_VAS_CARD_DETECTED, SUCCESS, UNSUPPORTED_APP_VERSION, USER_INTERVENTION_REQUIRED, VAS_DATA_NOT_ACTIVATED, VAS_DATA_NOT_FOUND
    }

    public enum VASTerminalMode {
        DUAL, PAYMENT, SINGLE, VAS
    }

    /**
     * Each call this class makes on the listener goes through post, so implementations run on the
     * main thread and may touch views.
     */
    public interface BBDeviceControllerListener {
        void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode);
        void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult);
        void onBTConnected(BluetoothDevice bluetoothDevice);
        void onBTDisconnected();
        void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnPrintResult(BBDeviceController.PrintResult printResult);
        void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus status, String value);
        void onReturnDeviceInfo(Hashtable<String, String> decodeData);
        void onReturnBatchData(String tlv);
        void onReturnPinEntryResult(BBDeviceController.PinEntryResult tr, Hashtable<String, String> hashtable);
        void onReturnAmount(Hashtable<String, String> data);
        void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable);
        void onReturnUpdateGprsSettingsResult(boolean success, Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable);
        void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus updateTerminalSettingResult);
        void onReturnUpdateWiFiSettingsResult(boolean success, Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable);
        void onReturnReadAIDResult(Hashtable<String, Object> resultHashtable);
        void onReturnReadGprsSettingsResult(boolean success, Hashtable<String, Object> resultHashtable);
        void onReturnReadWiFiSettingsResult(boolean success, Hashtable<String, Object> resultHashtable);
        void onReturnEnableAccountSelectionResult(boolean isSuccess);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnCAPKLocation(String location);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnEmvReportList(Hashtable<String, String> data);
        void onReturnEmvReport(String tlv);
        void onReturnDisableAccountSelectionResult(boolean isSuccess);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult result, String phoneNumber);
        void onReturnEmvCardDataResult(boolean isSuccess, String data);
        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> hashtable);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnPowerOnIccResult(boolean isSuccess, String atr, String atrInfo, int atrLength);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> data);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestSetAmount();
        void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource);
        void onRequestOnlineProcess(String tlv);
        void onRequestTerminalTime();
        void onRequestDisplayText(BBDeviceController.DisplayText displayText, String displayText2);
        void onRequestDisplayAsterisk(int count);
        void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus status);
        void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone tone);
        void onRequestClearDisplay();
        void onRequestFinalConfirm();
        void onRequestPrintData(int index, boolean isDuplicate);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus);
        void onAudioDevicePlugged();
        void onAudioDeviceUnplugged();
        void onError(BBDeviceController.Error error, String message);
        void onSessionInitialized();
        void onAudioAutoConfigCompleted(boolean isConfigured, String deviceKsn);
        void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError error);
        void onAudioAutoConfigProgressUpdate(double percentage);
        void onBTRequestPairing();
        void onBTReturnScanResults(List<BluetoothDevice> devices);
        void onDeviceDisplayingPrompt();
        void onDeviceResetAlert(int alert);
        void onEnterStandbyMode();
        void onHardwareFunctionalTestResult(int arg0, int arg1, String arg2);
        void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus);
        void onPowerDisconnected(BBDeviceController.PowerSource powerSource);
        void onRequestAmountConfirm(Hashtable<String, String> data);
        void onRequestKeypadResponse();
        void onRequestOtherAmount(BBDeviceController.AmountInputType amountInputType);
        void onRequestSelectAccountType();
        void onRequestStartEmv();
        void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult accountSelectionResult, int selectedAccount);
        void onReturnAmountConfirmResult(boolean confirmResult);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKList(List<CAPK> capkArrayList);
        void onReturnControlLEDResult(boolean isSuccess, String message);
        void onReturnDebugLog(Hashtable<String, Object> data);
        void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult result);
        void onReturnFunctionKey(BBDeviceController.FunctionKey functionKey);
        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult result, Hashtable<String, Object> data);
        void onReturnReadDisplaySettingsResult(boolean isSuccess, Hashtable<String, Object> data);
        void onReturnReadDisplayStringResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnReadTerminalSettingResult(Hashtable<String, Object> data);
        void onReturnRemoveCAPKResult(boolean isSuccess);
        void onReturnReversalData(String tlv);
        void onReturnSetPinPadButtonsResult(boolean isSuccess);
        void onReturnSetPinPadOrientationResult(boolean isSuccess);
        void onReturnUpdateDisplaySettingsProgress(double percentage);
        void onReturnUpdateDisplaySettingsResult(boolean isSuccess, String message);
        void onReturnUpdateDisplayStringResult(boolean isSuccess, String message);
        void onReturnUpdateTerminalSettingsResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable);
        void onReturnVasResult(BBDeviceController.VASResult result, Hashtable<String, Object> data);
        void onSerialConnected();
        void onSerialDisconnected();
        void onSessionError(BBDeviceController.SessionError error, String message);
        void onUsbConnected();
        void onUsbDisconnected();
        void onWaitingReprintOrPrintNext();
        void onDeviceReset(boolean isSuccess, BBDeviceController.DeviceResetReason deviceResetReason);
        void onDeviceHere(boolean isHere);
        void onPowerDown();
        void onPowerButtonPressed();
        void onBarcodeReaderConnected();
        void onBarcodeReaderDisconnected();
        /**
         * Receives the string passed to handleBarcodeResult unchanged.
         */
        void onReturnBarcode(String barcode);    }
}
