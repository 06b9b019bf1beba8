package com.bbpos.bbdevice;

/**
 * The one table of command codes. Each outgoing command is two bytes, the category and the
 * command that CommandFactory.createBluetoothCommand puts at the head of a frame; each one-byte
 * code is the command byte of the reply a handler sends back through
 * CommandFactory.createBluetoothResponse. Every value here is distinct, and a reader on the far
 * end of the link tells the commands apart by these same values.
 */
final class CommandCodes {
    // Outgoing commands: {category, command}
    static final byte[] APDU_COMMAND = {0x10, 0x01};
    /**
     * The arrays stay writable despite final. Code must only read them, since a change would alter
     * that code in every later frame.
     */
    static final byte[] WRAPPER_COMMAND = {0x10, 0x02};
    static final byte[] DEFAULT_COMMAND = {0x20, 0x01};
    static final byte[] SERIAL_WISE_COMMAND = {0x20, 0x02};
    static final byte[] CANCEL_COMMAND = {0x20, 0x03};
    static final byte[] CANCEL = {0x20, 0x04};
    static final byte[] START_EMV = {0x30, 0x01};
    static final byte[] SEND_ONLINE_DATA = {0x30, 0x02};
    static final byte[] SEND_FLAG = {0x30, 0x03};
    static final byte[] SEND_OPTION = {0x30, 0x04};
    static final byte[] SEND_TWO_TAG_DATA = {0x30, 0x05};
    static final byte[] SEND_TRANSACTION_DATA = {0x30, 0x06};
    static final byte[] SET_TERMINAL_ID = {0x30, 0x07};
    static final byte[] TRANSACTION_DATA = {0x30, 0x08};
    static final byte[] PIN_DATA = {0x30, 0x09};
    static final byte[] GET_DEVICE_INFO = {0x40, 0x01};
    static final byte[] CARD_CODE = {0x40, 0x02};
    static final byte[] KEY_LOAD_CONFIG = {0x40, 0x03};
    static final byte[] LOAD_SESSION_KEY = {0x40, 0x04};
    static final byte[] LOAD_WORKING_KEYS = {0x40, 0x05};
    static final byte[] POWER_SAVE = {0x40, 0x06};
    static final byte[] USB_MODE = {0x40, 0x07};
    static final byte[] POLLING = {0x40, 0x08};
    static final byte[] READ_BLOCK = {0x50, 0x01};
    static final byte[] SEND_HEX_DATA = {0x50, 0x02};
    static final byte[] SEND_TLV = {0x50, 0x03};
    static final byte[] SEND_TWO_TLV = {0x50, 0x04};
    static final byte[] SEND_TWO_TLV_WITH_TAG = {0x50, 0x05};
    /**
     * Categories run from 0x10 to 0x50, and command bytes count up from 0x01 within each category.
     */
    static final byte[] FIRMWARE_BLOCK = {0x50, 0x06};

    // Query payloads, sent inside a DF59 TLV of an APDU_COMMAND (or WRAPPER_COMMAND)
    static final byte[] DEVICE_INFO_COMMAND = {0x60, 0x01};
    static final byte[] CONFIG_QUERY_COMMAND = {0x60, 0x02};
    static final byte[] INFO_QUERY_COMMAND = {0x60, 0x03};
    static final byte[] MODE_QUERY_COMMAND = {0x60, 0x04};
    static final byte[] STATUS_QUERY_COMMAND = {0x60, 0x05};
    static final byte[] VERSION_QUERY_COMMAND = {0x60, 0x06};
    static final byte[] POLL_COMMAND = {0x60, 0x07};
    static final byte[] KEY_CHECK_VALUE = {0x60, 0x08};
    static final byte[] KEY_CHECK_DEFAULT = {0x60, 0x09};

    // Reply codes the handlers acknowledge with
    static final byte CARD_RESPONSE = (byte) 0x81;
    static final byte CARD_ENTRY_MODE = (byte) 0x82;
    static final byte BUTTON_PRESS = (byte) 0x83;
    static final byte CARD_NUMBER = (byte) 0x84;
    static final byte CHECK_RESULT = (byte) 0x85;
    static final byte MAGNETIC_CARD = (byte) 0x86;
    static final byte OPTION_LIST = (byte) 0x87;
    static final byte PHONE_NUMBER = (byte) 0x88;
    static final byte PRINT = (byte) 0x89;

    /**
     * Private: the class holds only constants and has no instances.
     */
    private CommandCodes() {
    }
}
