package com.bbpos.bbdevice;

import java.util.ArrayList;

/**
 * The read and update modes of the exchange in progress, as the handlers ask for them. The mode
 * is the one the state machine was last set to (EmvStateMachine.setAidMode).
 */
class AidSettings {
    enum AidReadMode {
        READ_AID_DIRECTLY
    }

    private final EmvStateMachine state;
    AidReadMode readMode;
    int majorVersion;
    int minorVersion;
    /**
     * getKeyList hands out this list itself, not a copy, so a change by any caller is seen by all
     * callers.
     */
    ArrayList<String> keyList = new ArrayList<String>();

    AidSettings(EmvStateMachine state) {
        this.state = state;
    }

    AidReadMode getReadMode() {
        return readMode;
    }

    int getMajorVersion() {
        return majorVersion;
    }

    int getMinorVersion() {
        return minorVersion;
    }

    /**
     * Asks the state machine on each call. This is not readMode, and the two need not agree.
     */
    DeviceCommandType.AidReadMode getMode() {
        return state.getAidMode();
    }

    ArrayList<String> getKeyList() {
        return keyList;
    }
}
