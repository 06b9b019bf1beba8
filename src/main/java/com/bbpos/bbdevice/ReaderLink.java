package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The receive side of a link: InputReader (or PassThroughWorker) hands every received chunk to
 * onData, which gathers the bytes of a frame (0xAA ... 0xBB, 0xCC escapes) un-escaped in
 * outputBuffer; a PollThread started with the frame drops it when the rest does not come in
 * time. A whole frame has its checksum and length checked, its TLV payload parsed and handed to
 * the handler for its code. StreamWriter reports write failures to controller.
 *
 * A frame from the reader is headed by one of the handlers' reply codes (CommandCodes.
 * CARD_RESPONSE ... PRINT) and a zero; by the EMV category (the first byte of START_EMV) and
 * one of the events below; or by the two bytes of the command it answers.
 */
class ReaderLink {
    /**
     * When false on the Payfun platform, StreamWriter collects garbage after each write.
     */
    static boolean skipGcAfterWrite = true;

    // What the reader tells during a transaction, after the EMV category.
    static final byte WAITING_FOR_CARD = 0x11;
    static final byte REQUEST_SET_AMOUNT = 0x12;
    static final byte REQUEST_PIN_ENTRY = 0x13;
    static final byte REQUEST_ONLINE_PROCESS = 0x14;
    static final byte TRANSACTION_RESULT = 0x15;
    static final byte REQUEST_FINAL_CONFIRM = 0x16;
    /**
     * onReply only routes events from WAITING_FOR_CARD to REQUEST_PRINT_DATA, so a new event must
     * fall in that range or the range test must change.
     */
    static final byte REQUEST_PRINT_DATA = 0x17;

    /**
     * A transaction result (tag DE of TRANSACTION_RESULT) is the index of its code here.
     */
    static final DeviceController.TransactionCode[] RESULTS = {
            DeviceController.TransactionCode.APPROVED, DeviceController.TransactionCode.TERMINATED,
            DeviceController.TransactionCode.DECLINED, DeviceController.TransactionCode.CANCELED,
            DeviceController.TransactionCode.CANCELED_OR_TIMEOUT, DeviceController.TransactionCode.NOT_ICC,
            DeviceController.TransactionCode.NO_EMV_APPS, DeviceController.TransactionCode.CARD_BLOCKED,
            DeviceController.TransactionCode.APPLICATION_BLOCKED, DeviceController.TransactionCode.CARD_NOT_SUPPORTED,
            DeviceController.TransactionCode.ICC_CARD_REMOVED, DeviceController.TransactionCode.DEVICE_ERROR };

    final DeviceCallback controller;
    private final CommandCallback channel;
    /**
     * The frame being gathered from its 0xAA, its escapes already removed; empty between frames.
     */
    final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    /**
     * Replaced by a new thread at each frame start and stopped when that frame ends.
     */
    PollThread pollThread;
    /**
     * Set after a 0xCC, so the next byte is stored as data even when it is 0xAA, 0xBB or 0xCC.
     */
    private boolean escaped;

    ReaderLink(DeviceCallback controller, CommandCallback channel) {
        this.controller = controller;
        this.channel = channel;
    }

    /**
     * Takes bytes one at a time. A chunk may hold several frames or part of one, and each frame
     * found is handled before the next byte is read.
     */
    void onData(byte[] data) {
        for (byte b : data) {
            byte[] frame = null;
            // Locked per byte, since the PollThread may drop the frame from another thread.
            synchronized (outputBuffer) {
                if (outputBuffer.size() == 0) {
                    // bytes outside a frame are noise; a frame starts at 0xAA
                    if (b == (byte) 0xAA) {
                        outputBuffer.write(b);
                        // Cleared at each start, so an escape left from a dropped frame does not
                        // carry over.
                        escaped = false;
                        pollThread = new PollThread(this);
                        new Thread(pollThread).start();
                    }
                    continue;
                }
                if (escaped) {
                    escaped = false;
                } else if (b == (byte) 0xCC) {
                    escaped = true;
                    continue;
                } else if (b == (byte) 0xBB) {
                    frame = outputBuffer.toByteArray();
                    outputBuffer.reset();
                    if (pollThread != null) {
                        pollThread.stop();
                    }
                }
                if (frame == null) {
                    outputBuffer.write(b);
                }
            }
            // Handled outside the lock, so the handlers run without holding outputBuffer.
            if (frame != null) {
                onFrame(frame);
            }
        }
    }

    /**
     * The audio transport's start of a frame.
     */
    void onStart() {
        // Drops whatever partial frame was gathered.
        outputBuffer.reset();
    }

    /**
     * The audio transport's end of a frame: the bits have already gone to onData.
     */
    void onFrame() {
    }

    /**
     * f: 0xAA, category, command, two length bytes, data, checksum (un-escaped). A frame whose
     * checksum or length is wrong is dropped, and the command it answers is sent again when its
     * time is up (ResponseWatcher).
     */
    private void onFrame(byte[] f) {
        // n is the index of the checksum, the last byte.
        int n = f.length - 1;
        // Fewer than five bytes before the checksum cannot hold 0xAA, category, command and the
        // two length bytes.
        if (n < 5) {
            return;
        }
        // body runs from category to the end of the data, without 0xAA and the checksum; the
        // checksum covers it.
        byte[] body = new byte[n - 1];
        System.arraycopy(f, 1, body, 0, body.length);
        // Big-endian: 0x00 0x03 gives 3.
        int length = ((f[3] & 0xff) << 8) | (f[4] & 0xff);
        // The length must equal the bytes between the header and the checksum. E.g. a 9-byte frame
        // has n = 8 and carries 3 data bytes.
        if (XorChecksum.computeChecksum(body) != f[n] || length != n - 5) {
            controller.logMessage("dropped frame: " + DeviceDataUtil.bytesToHex(f));
            return;
        }
        // Reached only by a frame that passed both checks.
        channel.replyReceived();
        byte[] payload = new byte[length];
        System.arraycopy(f, 5, payload, 0, length);
        String tlv = DeviceDataUtil.bytesToHex(payload);
        onReply(f[1], f[2], tlv, TlvParser.parseTags(tlv));
    }

    /**
     * Routes a checked frame by its header; a frame that matches no branch is ignored.
     */
    private void onReply(byte category, byte command, String tlv, List<HexTlvItem> tags) {
        DeviceController.ReaderEventListener events = controller.readerEventListener;
        DeviceState state = controller.device.deviceState;
        // Handler replies have command 0 and the high bit of category set; such a category with no
        // handler below is ignored.
        if (command == 0 && (category & 0x80) != 0) {
            if (category == CommandCodes.CARD_RESPONSE) {
                new CardResponseProcessor(controller, state, channel).processResponse(tags, false);
            } else if (category == CommandCodes.MAGNETIC_CARD) {
                new MagneticCardResponseHandler(controller, state, channel).handleResponse(tags, false);
            } else if (category == CommandCodes.PRINT) {
                new PrintResultHandler(controller, state, channel).handleResult(tags, false);
            } else if (category == CommandCodes.CHECK_RESULT) {
                new CheckResultHandler(controller, state, channel).handleResult(tags, false);
            } else if (category == CommandCodes.OPTION_LIST) {
                new OptionListResponseHandler(controller, state, channel).handleResponse(tags, false);
            } else if (category == CommandCodes.BUTTON_PRESS) {
                new ButtonPressResponseHandler(controller, state, channel).handleResponse(tags, false);
            } else if (category == CommandCodes.PHONE_NUMBER) {
                new PhoneNumberHandler(controller, state, channel).handleResult(tags, false);
            } else if (category == CommandCodes.CARD_NUMBER) {
                new CardNumberResponseHandler(controller, state, channel).handleResponse(tags, false);
            } else if (category == CommandCodes.CARD_ENTRY_MODE) {
                new CardEntryModeParser(controller, state, channel).parseResponse(tags, false);
            }
        } else if (category == CommandCodes.START_EMV[0] && command >= WAITING_FOR_CARD && command <= REQUEST_PRINT_DATA) {
            onEmvEvent(command, tlv, tags, events);
        } else if (is(category, command, CommandCodes.GET_DEVICE_INFO) || is(category, command, CommandCodes.APDU_COMMAND)) {
            new DeviceInfoHandler(controller, state, channel).processDeviceInfo(tags, false, DeviceState.lastCommand);
        } else if (is(category, command, CommandCodes.CANCEL_COMMAND) || is(category, command, CommandCodes.CANCEL)) {
            // True only for DE 00; a missing DE gives a null value and so reports false.
            events.onReturnCancelCheckCardResult("00".equals(TlvParser.find(tags, "DE").value));
        } else if (is(category, command, CommandCodes.SEND_TLV)) {
            events.onReturnEmvReport(tlv);
        } else if (is(category, command, CommandCodes.FIRMWARE_BLOCK)) {
            // the reader's answer to a block of an over-the-air update: DE 00 taken
            CommandFactory.deviceController.notifyFirmwareBlockResult("00".equals(TlvParser.find(tags, "DE").value));
        }
    }

    /**
     * An event outside the cases is ignored.
     */
    private void onEmvEvent(byte event, String tlv, List<HexTlvItem> tags, DeviceController.ReaderEventListener events) {
        switch (event) {
            case WAITING_FOR_CARD:
                new CardEntryModeParser(controller, controller.device.deviceState, channel).parseResponse(tags, false); // the mode asked, in DF0E
                break;
            case REQUEST_SET_AMOUNT:
                events.onRequestSetAmount();
                break;
            case REQUEST_PIN_ENTRY:
                events.onRequestPinEntry(DeviceController.PinEntryType.ONLINE);
                break;
            case REQUEST_ONLINE_PROCESS:
                events.onRequestOnlineProcess(tlv);
                break;
            case TRANSACTION_RESULT:
                String result = TlvParser.find(tags, "DE").value;
                // DE is a hex index into RESULTS. A missing DE or an index out of range reports
                // DEVICE_ERROR; e.g. DE 02 gives DECLINED.
                int i = result == null ? -1 : Integer.parseInt(result, 16);
                events.onReturnTransactionResult(i >= 0 && i < RESULTS.length ? RESULTS[i] : DeviceController.TransactionCode.DEVICE_ERROR);
                break;
            case REQUEST_FINAL_CONFIRM:
                events.onRequestFinalConfirm();
                break;
            case REQUEST_PRINT_DATA:
                String index = TlvParser.find(tags, "DF74").value;
                // DF74 is the print index in hex; without it the index is 0.
                events.onRequestPrintData(index == null ? 0 : Integer.parseInt(index, 16), false);
                break;
        }
    }

    /**
     * Matches the two bytes of a command code against the frame's category and command.
     */
    private static boolean is(byte category, byte command, byte[] code) {
        return code[0] == category && code[1] == command;
    }
}
